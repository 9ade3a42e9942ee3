/*
 * Loads a template from a file and turns its Unlocker elements into drag gestures. load opens the
 * file and hands the first start tag to parse, whose children come back through parseChild. Each
 * Unlocker is stored as a name, path and builder triple. onInterceptTouchEvent claims a down touch
 * that lands on one of a triple's views and records the triple and the touch point. onTouchEvent
 * then moves the path by the finger's offset from that point until up or cancel, and a release at
 * the path's end shows the builder and reports the name.
 */
package com.zk.adengine.lk_view;

import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdk.interfaces.Callback;
import com.zk.adengine.lk_unlock.UnlockBuilder;
import com.zk.adengine.lk_unlock.UnlockPath;
import com.zk.adengine.lk_variable.BinderParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The root of a template, sized to the engine's screen size. Beside the views it reads
 * Variable (name, expression) declarations, VariableBinders (content provider and sensor
 * binders) and Unlocker elements: a Path of Positions and the views dragged along it; the
 * Unlocker's Trigger runs when a drag is let go at the path's end, and the Unlocker's name is
 * then reported as an event.
 */
public class RootGroup extends GroupView {
    /**
     * Each entry holds {name String, UnlockPath, UnlockBuilder} at indexes 0, 1 and 2, which is
     * the order that onInterceptTouchEvent and onTouchEvent read them back.
     */
    public ArrayList<Object[]> unlockers = new ArrayList<Object[]>();
    /**
     * The entry under the finger, or null when no drag is in progress; it is set only on
     * ACTION_DOWN and cleared on up or cancel.
     */
    public Object[] dragging;
    /**
     * Each move is measured from this down point, not from the previous move, so the offset passed
     * to moveAlong is the total drag.
     */
    public float downX, downY;

    public RootGroup(EngineContext context) {
        super(context);
    }

    /**
     * Parses the manifest at path; false when it is missing or does not parse.
     */
    public boolean load(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Skips the prolog, comments and whitespace before the root element, so parse starts
            // on the root start tag.
            int evt = parser.next();
            while (evt != XmlPullParser.START_TAG) {
                evt = parser.next();
            }
            // The root tag name is passed so parse can recognise its own closing tag.
            return parse(parser, parser.getName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean parseChild(XmlPullParser parser, String tag) throws Exception {
        if (tag.equals("Variable")) {
            float value = new Expression(engine, null, parser.getAttributeValue(null, "expression"), 0, null, true).getValue();
            // The expression is evaluated once, while parsing, and stored as a string; whole
            // numbers lose their fraction (3.0 becomes "3") and others keep it (2.5 stays "2.5").
            engine.setVariable(parser.getAttributeValue(null, "name"), value == (int) value ? "" + (int) value : "" + value);
            return true;
        } else if (tag.equals("VariableBinders")) {
            return new BinderParser(engine).parse(parser, tag);
        } else if (tag.equals("Unlocker")) {
            return parseUnlocker(parser, tag);
        }
        // Any tag not handled above falls back to the container's own child parsing.
        return super.parseChild(parser, tag);
    }

    public final boolean parseUnlocker(XmlPullParser parser, String tag) throws Exception {
        String name = parser.getAttributeValue(null, "name");
        UnlockPath path = new UnlockPath(engine);
        UnlockBuilder builder = new UnlockBuilder(engine);
        // Scans the events until the Unlocker's own end tag. Path is parsed by UnlockPath, other
        // tags found in builder.parsers are handed the parser, and any remaining tags are skipped.
        for (int evt = parser.next(); evt != XmlPullParser.END_DOCUMENT; evt = parser.next()) {
            if (evt == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                // A path needs at least two positions; with fewer, the whole Unlocker is dropped
                // and parsing fails.
                if (path.points.size() < 2) {
                    return false;
                }
                unlockers.add(new Object[]{name, path, builder});
                // A zero offset places the dragged views at the path's starting output position
                // before any touch arrives.
                moveAlong(path, builder, 0, 0);
                return true;
            }
            if (evt != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("Path")) {
                if (!path.parse(parser, "Path")) {
                    return false;
                }
            } else if (builder.parsers.get(parser.getName()) != null) {
                ((Callback) builder.parsers.get(parser.getName())).invoke(parser);
            }
        }
        // Reached only when the document ends before the Unlocker's end tag.
        return false;
    }

    public final void moveAlong(UnlockPath path, UnlockBuilder builder, float dx, float dy) {
        // The path must update first, because the views are offset to the output position that
        // this update computes.
        path.update(dx, dy, false);
        builder.offset(path.getOutX(), path.getOutY());
    }

    /**
     * True when the drag stands at the far end of the path.
     */
    public final boolean atEnd(UnlockPath path) {
        UnlockPath.Position last = (UnlockPath.Position) path.points.get(path.points.size() - 1);
        // Both axes must lie within 1 pixel of the last position plus the path offsets. For
        // example, with the last position at (300, 40), offset (10, 0) and output (309.5, 40.2),
        // the differences are 0.5 and 0.2, so it returns true.
        return Math.abs(path.getOutX() - last.xExpr.getValue() - path.xOffset.getValue()) < 1
                && Math.abs(path.getOutY() - last.yExpr.getValue() - path.yOffset.getValue()) < 1;
    }

    /**
     * Takes over a touch that starts on a view of an Unlocker.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Events other than down are intercepted only while a drag is in progress, so every other
        // gesture reaches the child views.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return dragging != null;
        }
        // Each new down first drops any earlier drag, so a stale drag never carries over to the
        // next gesture.
        dragging = null;
        for (Object[] unlocker : unlockers) {
            for (Object view : ((UnlockBuilder) unlocker[2]).views) {
                android.graphics.Rect bounds = engine.boundsInRoot((View) view);
                // Views are tested in list order and the first hit wins. Views without bounds
                // (null) are passed over, and the touch point is truncated to whole pixels.
                if (bounds != null && bounds.contains((int) event.getX(), (int) event.getY())) {
                    dragging = unlocker;
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging == null) {
            return super.onTouchEvent(event);
        }
        UnlockPath path = (UnlockPath) dragging[1];
        UnlockBuilder builder = (UnlockBuilder) dragging[2];
        int action = event.getAction();
        // UP also moves the views, so the final finger position is the one atEnd checks.
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            moveAlong(path, builder, event.getX() - downX, event.getY() - downY);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only an UP at the end counts; CANCEL, or an UP anywhere else, sends a zero offset
            // back through moveAlong instead.
            if (action == MotionEvent.ACTION_UP && atEnd(path)) {
                builder.show();
                engine.delegate.onEvent((String) dragging[0], MotionEvent.ACTION_UP, engine.resourcePath);
            } else {
                moveAlong(path, builder, 0, 0);
            }
            dragging = null;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first; only the root's own size is then replaced by the screen
        // size, unless w or h is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeWidth > 0 ? (int) sizeWidth : engine.getScreenWidth(),
                sizeHeight > 0 ? (int) sizeHeight : engine.getScreenHeight());
    }
}
