package com.velvidex.base.library.widget.delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.velvidex.base.R;

/**
 * Rounds a view's corners: the radius (or half the height), the stroke inset and whether the
 * content is clipped come from the layout's RadiusView attributes.
 */
public class RadiusViewDelegate {

    private final View view;
    private float radius;
    private final float strokeWidth;
    private final boolean clip;
    private final boolean radiusHalfHeightEnable;
    private final boolean widthHeightEqualEnable;

    public RadiusViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusView);
        radius = a.getDimension(R.styleable.RadiusView_rv_radius, 0);
        strokeWidth = a.getDimension(R.styleable.RadiusView_rv_strokeWidth, 0);
        clip = a.getBoolean(R.styleable.RadiusView_rv_clip, false);
        radiusHalfHeightEnable = a.getBoolean(R.styleable.RadiusView_rv_radiusHalfHeightEnable, false);
        widthHeightEqualEnable = a.getBoolean(R.styleable.RadiusView_rv_widthHeightEqualEnable, false);
        a.recycle();
    }

    public boolean isClip() {
        return clip;
    }

    public boolean getRadiusHalfHeightEnable() {
        return radiusHalfHeightEnable;
    }

    public boolean getWidthHeightEqualEnable() {
        return widthHeightEqualEnable;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** Gives the view a rounded outline at the current radius; it clips to it when clip is set. */
    public void init() {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(clip);
    }

    public void setSelected(boolean selected) {
        init();
    }
}
