/*
 * A RelativeLayout that creates a RadiusViewDelegate in its constructor and hands radius, enabled
 * and selected handling to it. When the delegate reports clipping, onSizeChanged rebuilds the
 * shared clipPath from the delegate's radius and stroke width, and onDraw sets the canvas clip to
 * that path. onLayout can set the radius to half the height and then re-runs delegate.init().
 * onMeasure can force a square size, but only once the view already has a non-zero size.
 */
package com.velvidex.base.library.widget.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvidex.base.library.widget.delegate.RadiusViewDelegate;

/**
 * 使用的相对布局{@link RadiusRelativeLayout}
 * <p>
 * 对原{@link RelativeLayout}进行加宽高和圆角属性管理委托
 */
public class RadiusRelativeLayout extends RelativeLayout {

    /**
     * 控制圆角的Helper
     */
    private RadiusViewDelegate delegate;

    /**
     * 裁剪大小
     */
    private RectF clipRectF;

    /**
     * 矩形路径
     */
    private Path clipPath = new Path();

    /**
     * 默认构造一个
     */
    public RadiusRelativeLayout(Context context) {
        // Passes null attributes to the two-argument constructor, so the delegate is still
        // created.
        this(context, null);
    }

    /**
     * 默认构造两个
     */
    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate is assigned after super(...) returns, so delegate is null until this line;
        // the null checks in later overrides allow for that.
        delegate = new RadiusViewDelegate(this, context, attrs);
    }

    /**
     * 获取控制圆角的Helper
     *
     * @return 得到 {@link RadiusViewDelegate}
     */
    public RadiusViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The clip is set after super.onDraw, so it limits drawing done on this canvas later in
        // the same pass, not this view's own onDraw output.
        if (delegate.isClip())
            canvas.clipPath(clipPath);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (delegate != null) {
            // 开启高度的圆角回调更新
            if (delegate.getRadiusHalfHeightEnable())
                delegate.setRadius(getHeight() / 2);

            // Runs after the optional radius update, so init() executes with the current radius on
            // every layout pass.
            delegate.init();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth() and getHeight() are 0 before the first layout, so the first measure always
        // uses the parent's specs.
        if (delegate != null && delegate.getWidthHeightEqualEnable() &&
                getWidth() > 0 && getHeight() > 0) {
            // Both dimensions become EXACTLY the larger current side: a 120×80 view is measured as
            // 120×120.
            int newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
            super.onMeasure(newWidthMeasureSpec, newWidthMeasureSpec);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The path is rebuilt only while clipping is on; otherwise clipPath keeps whatever it held
        // before.
        if (getDelegate().isClip()) {
            float strokeWidth = delegate.getStrokeWidth();
            float radius = getDelegate().getRadius();

            float lineStart = strokeWidth;
            clipPath.reset();
            // Insets every side by the stroke width: with w=200 and strokeWidth=2, lineStart is 2
            // and lineEnd is 198.
            float lineEnd = (w - strokeWidth);

            // 初始左上角的圆角
            clipRectF = new RectF(lineStart, lineStart, lineStart + 2 * radius, lineStart + 2 * radius);
            // Each corner arc sits in a 2*radius square; with radius 10 and stroke 2 the top-left
            // square spans 2 to 22 on both axes, and the sweep from 180 goes from the left edge to
            // the top edge.
            clipPath.arcTo(clipRectF, 180, 90);
            // 初始右上角的圆角
            clipRectF.set(w - 2 * radius - strokeWidth, strokeWidth, w - strokeWidth, strokeWidth + 2 * radius);
            // arcTo on a non-empty path first draws a straight line from the last point, so
            // consecutive corners are joined along the edges.
            clipPath.arcTo(clipRectF, 270, 90);
            // 初始右下角的圆角
            clipRectF.set(w - 2 * radius - strokeWidth, h - 2 * radius - strokeWidth, lineEnd, h - strokeWidth);
            clipPath.arcTo(clipRectF, 0, 90);
            // 初始左下角的圆角
            clipRectF.set(lineStart, h - 2 * radius - strokeWidth, lineStart + 2 * radius, h - strokeWidth);
            clipPath.arcTo(clipRectF, 90, 90);

            // 连接四个角
            clipPath.moveTo(radius + strokeWidth, lineStart);
            clipPath.lineTo(w - radius - strokeWidth, lineStart);

            clipPath.moveTo(lineEnd, radius + strokeWidth);
            clipPath.lineTo(lineEnd, h - radius - strokeWidth);

            clipPath.moveTo(w - radius - strokeWidth, h - strokeWidth);
            clipPath.lineTo(radius + strokeWidth, h - strokeWidth);

            clipPath.moveTo(lineStart, h - radius);
            clipPath.lineTo(lineStart, radius + strokeWidth);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled runs first, so isEnabled() already returns the new value when init()
        // executes.
        super.setEnabled(enabled);

        if (delegate != null)
            delegate.init();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The delegate receives the selected value after the view's own selected state has been
        // updated.
        if (delegate != null)
            delegate.setSelected(selected);
    }

}
