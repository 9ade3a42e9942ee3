/*
 * Draws a single line of template text. parseElement reads the text, color and size into one
 * shared Paint, onMeasure sizes the view from that Paint's metrics unless w or h is given, and
 * onDraw places the baseline so the top of the text meets the top of the view.
 */
package com.zk.adengine.lk_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Text element: draws text in color (#rrggbb or #aarrggbb) at size pixels, sized to the text
 * unless w and h are given.
 */
public class LabelView extends ContainerView {
    /**
     * Never null: a missing text attribute is stored as the empty string, which then measures to
     * zero width.
     */
    public String text = "";
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelView(EngineContext context) {
        super(context);
    }

    @Override
    public boolean parseElement(XmlPullParser parser, String tag) {
        try {
            parseAttributes(parser);
            String value = parser.getAttributeValue(null, "text");
            String color = parser.getAttributeValue(null, "color");
            String size = parser.getAttributeValue(null, "size");
            text = value == null ? "" : value;
            // Color.parseColor throws on a malformed color and Float.parseFloat on a bad size;
            // either one lands in the catch, so the element fails and its children are never
            // parsed.
            paint.setColor(color == null ? Color.WHITE : Color.parseColor(color));
            paint.setTextSize(size == null ? 24 : Float.parseFloat(size));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return parseChildren(parser, tag);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Height is descent minus ascent, and ascent is negative; for example, ascent -22 and
        // descent 6 give 28 pixels.
        setMeasuredDimension(sizeWidth > 0 ? (int) sizeWidth : (int) Math.ceil(paint.measureText(text)),
                sizeHeight > 0 ? (int) sizeHeight : (int) Math.ceil(metrics.descent - metrics.ascent));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing at y = -ascent puts the baseline that far down (22 in the example above), so the
        // tallest glyphs start at y = 0.
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
