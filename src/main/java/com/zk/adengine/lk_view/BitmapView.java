/*
 * Draws an Image element's bitmap. The bitmap is loaded from the template folder through
 * EngineContext, and EngineContext redraws this view when the bitmap arrives. Without w or h, the
 * view measures to the image. With a nested Mask, it draws the masked bitmap instead.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * An Image element: draws the image src of the template folder into its bounds, sized to the
 * image unless w and h are given. A nested Mask element masks it.
 */
public class BitmapView extends ContainerView {
    public BitmapSource source;
    public MaskView mask;

    public BitmapView(EngineContext context) {
        super(context);
    }

    /**
     * Fails when src is missing or its file does not exist.
     */
    @Override
    public boolean parseElement(XmlPullParser parser, String tag) {
        try {
            parseAttributes(parser);
            // Attributes are read first, so a bad expression fails before any load. With src
            // missing, the path ends in "null", which is not a file, and the load throws.
            source = engine.loadImage(parser.getAttributeValue(null, "src"), this, 3);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return parseChildren(parser, tag);
    }

    @Override
    public boolean parseChild(XmlPullParser parser, String tag) throws Exception {
        if (tag.equals("Mask")) {
            mask = new MaskView(engine, this);
            // The Mask element is read through its own end tag, so parseChildren then goes on with
            // the next sibling.
            return mask.parse(parser, tag);
        }
        return super.parseChild(parser, tag);
    }

    @Override
    public void setSource(String path) {
        try {
            // A failed load only prints the error and keeps the earlier source.
            source = engine.loadImage(path, this, 3);
            requestLayout();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap() {
        return source == null ? null : source.getBitmap();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each missing side falls back to the image: with w=100, no h and a 40x30 image, the view
        // measures 100x30.
        if (source != null && (sizeWidth <= 0 || sizeHeight <= 0)) {
            setMeasuredDimension(sizeWidth > 0 ? (int) sizeWidth : Math.max(0, source.getWidth()),
                    sizeHeight > 0 ? (int) sizeHeight : Math.max(0, source.getHeight()));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mask != null) {
            mask.drawMask();
            if (mask.getMaskedBitmap() != null) {
                // The masked bitmap is drawn unscaled at the origin, while a plain bitmap below is
                // scaled into contentRect.
                canvas.drawBitmap(mask.getMaskedBitmap(), 0, 0, null);
            }
            return;
        }
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, contentRect, null);
        }
    }
}
