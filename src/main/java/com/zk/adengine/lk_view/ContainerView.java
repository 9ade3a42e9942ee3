/*
 * Builds a view tree from template XML and keeps each view's properties in step with the
 * template's variables. parseAttributes turns attributes into nine Expressions bound to this view,
 * and parseChildren walks the element's direct children: it creates a subclass for each known tag,
 * collects Trigger elements and skips others. When a variable changes, the expressions that use it
 * call onValueChanged, which reapplies the matching properties from the current expression values
 * plus any offset. Measurement sizes a view from w and h or from its children's translated
 * extents, and fire and onTouchEvent run triggers by action name.
 */
package com.zk.adengine.lk_view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zk.adengine.lk_command.Trigger;
import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.interfaces.AdView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Base of the template's views. An element's attributes are expressions (x, y, w, h, alpha 0-255,
 * rotation, pivotX, pivotY, visibility); a view follows the variables they use. Children are laid
 * out at their x and y inside their parent; a view without w and h spans its children where they stand.
 */
public class ContainerView extends FrameLayout implements AdView {
    public EngineContext engine;
    public String viewName;
    public Expression xExpression, yExpression, widthExpression, heightExpression, alphaExpression,
            rotationExpression, pivotXExpression, pivotYExpression, visibilityExpression;
    /**
     * Kept at 0,0 and the view's current size by onSizeChanged; subclasses draw into it.
     */
    public Rect contentRect = new Rect();
    /**
     * Added to the x and y expressions by setOffset and setPosition.
     */
    public float offsetX, offsetY;
    /**
     * 0 or less means the side is not set, and onMeasure then sizes that side from the children.
     */
    public float sizeWidth, sizeHeight;
    public ArrayList<Trigger> triggers = new ArrayList<Trigger>();

    public ContainerView(EngineContext context) {
        super(context.context);
        engine = context;
        // FrameLayout skips onDraw by default, and subclasses such as BitmapView draw there.
        setWillNotDraw(false);
        // Children that are translated outside this view's bounds are still drawn.
        setClipChildren(false);
    }

    /**
     * Parses the element whose start tag is current, through its end tag named tag.
     */
    public boolean parse(XmlPullParser parser, String tag) {
        return parseElement(parser, tag);
    }

    public boolean parseElement(XmlPullParser parser, String tag) {
        return parseContainer(parser, tag);
    }

    public boolean parseContainer(XmlPullParser parser, String tag) {
        try {
            parseAttributes(parser);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return parseChildren(parser, tag);
    }

    /**
     * A bad expression throws IllegalArgumentException.
     */
    public void parseAttributes(XmlPullParser parser) {
        viewName = parser.getAttributeValue(null, "name");
        if (viewName != null) {
            // A later view with the same name replaces the earlier one in the engine's map.
            engine.views.put(viewName, this);
        }
        xExpression = expression(parser, "x", "x", 0);
        yExpression = expression(parser, "y", "y", 0);
        widthExpression = expression(parser, "w", "width", 0);
        heightExpression = expression(parser, "h", "height", 0);
        // The defaults make a view with no attributes fully opaque (alpha 255) and visible
        // (visibility 1).
        alphaExpression = expression(parser, "alpha", "alpha", 255);
        rotationExpression = expression(parser, "rotation", "rotation", 0);
        pivotXExpression = expression(parser, "pivotX", "pivotX", 0);
        pivotYExpression = expression(parser, "pivotY", "pivotY", 0);
        visibilityExpression = expression(parser, "visibility", "visibility", 1);
        String clickable = parser.getAttributeValue(null, "clickable");
        if (clickable != null) {
            applyClickable(clickable);
        }
        // onValueChanged reads both expressions of a pair, for example y when x changes, so this
        // loop must run only after all nine are assigned. The value argument is ignored, which is
        // why 0 is passed.
        for (String name : new String[]{"x", "y", "width", "height", "alpha", "rotation", "pivotX", "pivotY", "visibility"}) {
            onValueChanged(name, 0);
        }
    }

    private Expression expression(XmlPullParser parser, String attribute, String name, float defaultValue) {
        return new Expression(engine, name, parser.getAttributeValue(null, attribute), defaultValue, this, false);
    }

    /**
     * Reads the child elements through the end tag named tag; false if one fails or the document
     * ends first. Unknown elements are skipped.
     */
    public boolean parseChildren(XmlPullParser parser, String tag) {
        try {
            // A child's parse consumes its own nested elements, so this loop sees only direct
            // children. Elements nested inside an unknown tag, which is not consumed, are seen
            // here as direct children.
            for (int evt = parser.next(); evt != XmlPullParser.END_DOCUMENT; evt = parser.next()) {
                if (evt == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return true;
                }
                if (evt == XmlPullParser.START_TAG && !parseChild(parser, parser.getName())) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception while reading, or the document ending before the end tag, both count as
        // failure.
        return false;
    }

    public boolean parseChild(XmlPullParser parser, String tag) throws Exception {
        View child;
        if (tag.equals("Image")) {
            child = new BitmapView(engine);
        } else if (tag.equals("Frame")) {
            child = new TouchableView(engine);
        } else if (tag.equals("Text")) {
            child = new LabelView(engine);
        } else if (tag.equals("ImageNumber")) {
            child = new NumberView(engine);
        } else if (tag.equals("Group")) {
            child = new GroupView(engine);
        } else if (tag.equals("Video")) {
            // A Video element is parsed and added on its own path rather than through the cast
            // below.
            AdVideoView video = new AdVideoView(engine);
            if (!video.parse(parser, tag)) {
                return false;
            }
            addView(video);
            return true;
        } else if (tag.equals("Trigger")) {
            Trigger trigger = new Trigger(engine);
            triggers.add(trigger);
            return trigger.parse(parser, tag);
        } else {
            // An unknown tag is accepted without being read.
            return true;
        }
        // parse runs before addView, so a child that fails to parse is never attached.
        if (!((ContainerView) child).parse(parser, tag)) {
            return false;
        }
        addView(child);
        return true;
    }

    /**
     * Runs this view's triggers for action, then those of its child views.
     */
    public void fire(String action) {
        // The order is depth-first: this view's triggers run before any child's. Children that are
        // not ContainerViews are skipped.
        for (Trigger trigger : triggers) {
            if (action.equals(trigger.action)) {
                trigger.execute();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ContainerView) {
                ((ContainerView) getChildAt(i)).fire(action);
            }
        }
    }

    public void onValueChanged(String name, float value) {
        if (name.equals("x") || name.equals("y")) {
            // Both axes are reapplied when either one changes: x=10 with offsetX=5 gives a
            // translationX of 15.
            setTranslationX(xExpression.getValue() + offsetX);
            setTranslationY(yExpression.getValue() + offsetY);
        } else if (name.equals("width") || name.equals("height")) {
            setSize(widthExpression.getValue(), heightExpression.getValue());
        } else if (name.equals("alpha")) {
            // The alpha expression is clamped to 0 to 255 and then scaled: 128 gives about 0.5,
            // and 300 gives 1.
            setAlpha(Math.max(0, Math.min(255, alphaExpression.getValue())) / 255f);
        } else if (name.equals("rotation")) {
            setRotation(rotationExpression.getValue());
        } else if (name.equals("pivotX") || name.equals("pivotY")) {
            setPivotX(pivotXExpression.getValue());
            setPivotY(pivotYExpression.getValue());
        } else if (name.equals("visibility")) {
            // This goes through setVisibility(float): 0 gives INVISIBLE, which still takes up
            // layout space, and any other value gives VISIBLE.
            setVisibility(visibilityExpression.getValue());
        }
    }

    public void setSize(float width, float height) {
        sizeWidth = width;
        sizeHeight = height;
        requestLayout();
    }

    public void applyClickable(String clickable) {
        // Only the exact text "true" makes the view clickable; "TRUE" or "1" makes it unclickable.
        setClickable("true".equals(clickable));
    }

    public void setParentGroup(GroupView group) {
        group.addView(this);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children are measured at their own size and placed by translation, not by gravity or
        // margins.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The extent includes the child's translation: a child at translationX 20 and 50 wide
            // makes this view at least 70 wide. A negative translation never shrinks the view
            // below FrameLayout's measure.
            width = Math.max(width, (int) (child.getTranslationX() + child.getMeasuredWidth()));
            height = Math.max(height, (int) (child.getTranslationY() + child.getMeasuredHeight()));
        }
        // A positive w or h from the template wins over the measured extent.
        width = sizeWidth > 0 ? (int) sizeWidth : width;
        height = sizeHeight > 0 ? (int) sizeHeight : height;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentRect.set(0, 0, w, h);
    }

    /**
     * A click on a view with triggers runs its "click" triggers; a click on a named view is
     * reported to the listener as an event of that name.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view with no triggers and no name leaves the touch to FrameLayout.
        if (triggers.isEmpty() && viewName == null) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_UP acts. Every event is consumed, so this view gets the ACTION_UP after
        // taking the ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Trigger trigger : triggers) {
                if ("click".equals(trigger.action)) {
                    trigger.execute();
                }
            }
            if (viewName != null) {
                engine.delegate.onEvent(viewName, MotionEvent.ACTION_UP, engine.resourcePath);
            }
        }
        return true;
    }

    @Override
    public void clear() {
        setOffset(0, 0);
    }

    @Override
    public void setOffset(float xOffset, float yOffset) {
        offsetX = xOffset;
        offsetY = yOffset;
        // Passing "x" reapplies both axes with the new offset.
        onValueChanged("x", 0);
    }

    @Override
    public void setSource(String source) {
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public EngineUtil getEngineUtil() {
        return engine;
    }

    @Override
    public void setActive(float active) {
        // Any nonzero value enables the view.
        setEnabled(active != 0);
    }

    @Override
    public void setExtraAlpha(float extraAlpha) {
        // Sets the view's alpha directly on the 0 to 1 scale. This replaces the alpha expression's
        // value until that expression next changes.
        setAlpha(extraAlpha);
    }

    @Override
    public void setExtraRotation(float extraRotation) {
        // Adds to the rotation expression: rotation 30 plus 15 gives 45.
        setRotation(rotationExpression.getValue() + extraRotation);
    }

    @Override
    public void setExtraRotationX(float extraRotationX) {
        setRotationX(extraRotationX);
    }

    @Override
    public void setExtraRotationY(float extraRotationY) {
        setRotationY(extraRotationY);
    }

    @Override
    public void setVisibility(float visibility) {
        // Zero hides the view with INVISIBLE, not GONE.
        setVisibility(visibility != 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setScale(float xScale, float yScale) {
        setScaleX(xScale);
        setScaleY(yScale);
    }

    @Override
    public void setPosition(float x, float y) {
        // Bypasses the x and y expressions until one of their variables next changes, which
        // reapplies the expression values.
        setTranslationX(x + offsetX);
        setTranslationY(y + offsetY);
    }
}
