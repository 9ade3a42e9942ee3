/*
 * Image view whose corners are rounded through RadiusViewDelegate, which reads the radius
 * attributes in the constructor. After every layout the outline is rebuilt so it fits the new
 * size.
 */
package com.velvidex.base.library.widget.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvidex.base.library.widget.delegate.RadiusViewDelegate;

/**
 * An {@link ImageView} with the rounded corners of {@link RadiusViewDelegate}.
 */
public class RadiusImageView extends ImageView {

    private final RadiusViewDelegate delegate;

    public RadiusImageView(Context context) {
        // With null attrs the delegate keeps its defaults: radius 0 and no clipping.
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RadiusViewDelegate(this, context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radius follows the laid-out height for pill ends: a 48 px tall view gets radius 24.
        if (delegate.getRadiusHalfHeightEnable())
            delegate.setRadius(getHeight() / 2);
        // Reinstalls the outline provider so the current radius and size take effect.
        delegate.init();
    }
}
