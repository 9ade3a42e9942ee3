/*
 * Holds a path of points read from XML and maps a distance onto a position along that path. parse
 * reads x and y offsets from the opening tag and collects each Position child as a pair of
 * expressions. At the end tag, it decides whether the path runs mainly vertically. update then
 * moves along the path from its first point by dx or by dy, depending on that flag. It stores the
 * interpolated point plus the offsets in outX and outY for the getters. The expressions are
 * evaluated again on every call.
 */
package com.zk.adengine.lk_unlock;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineContext;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnlockPath {
    /**
     * One path point; both coordinates are expressions that are read each time the path is
     * interpolated.
     */
    public static class Position {
        public Expression xExpr;

        public Expression yExpr;

        public Position(Expression xExpr, Expression yExpr) {
            this.xExpr = xExpr;
            this.yExpr = yExpr;
        }
    }

    public EngineContext context;
    /**
     * Result of the last update, offsets included; zero before the first call.
     */
    public float outX;
    public float outY;
    /**
     * Position entries in document order; interpolation searches the segments between neighbours
     * in this order.
     */
    public ArrayList points;
    /**
     * Offsets from the path tag's x and y attributes, added to every output; only parse sets them,
     * so update needs parse to have run first.
     */
    public Expression xOffset;
    public Expression yOffset;
    /**
     * Set by parse; when true, update uses interpolateY, and otherwise interpolateX.
     */
    public boolean vertical;

    public UnlockPath(EngineContext context) {
        this.context = context;
        this.points = new ArrayList();
    }

    // Moves along the path by x, interpolating y between the surrounding points.
    public final void interpolateX(float dx, boolean extend) {
        int index = 0;
        // The target x is measured from the first listed point, not from the smaller end; for
        // example, with points at x 100 and 0 and dx -30, x is 70.
        float x = ((Position) this.points.get(0)).xExpr.getValue() + dx;
        Position low = (Position) this.points.get(0);
        float lowX = low.xExpr.getValue();
        Position high = (Position) this.points.get(this.points.size() - 1);
        float highX = high.xExpr.getValue();
        // low and high are the path's two ends ordered by x value, so clamping works whether
        // points are listed left to right or right to left.
        if (lowX > highX) {
            Position swapPoint = high;
            high = low;
            low = swapPoint;
            float swapX = highX;
            highX = lowX;
            lowX = swapX;
        }

        float y;
        // Without extend, a target at or beyond the low end clamps to that end point.
        if (x <= lowX && !extend) {
            this.outX = low.xExpr.getValue() + this.xOffset.getValue();
            y = low.yExpr.getValue();
        } else if (!(x >= highX) || extend) {
            Position from;
            Position to;
            // When extend is true and x is before the low end, the segment at the low end is
            // carried on past it.
            if (x <= lowX && extend) {
                // low == points.get(0) is an identity test: if the low end is the first point, the
                // first segment is extended, otherwise the last one. For example, with points
                // (0,0),(100,50), dx -10 and extend, x is -10 and deltaY = -10/100*50 = -5, so
                // outX is -10 and outY is -5 with zero offsets.
                from = (Position) this.points.get(low == this.points.get(0) ? 0 : this.points.size() - 2);
                to = (Position) this.points.get(low == this.points.get(0) ? 1 : this.points.size() - 1);
            } else if (!(x >= highX) || !extend) {
                from = null;
                to = null;
                // Walks neighbouring pairs until x lies between from and to, inclusive, which a
                // zero or negative product of the two differences shows; if no pair matches, the
                // last pair is used.
                do {
                    if (index >= this.points.size() - 1) {
                        break;
                    }
                    from = (Position) this.points.get(index);
                    index++;
                    to = (Position) this.points.get(index);
                } while (!((x - from.xExpr.getValue()) * (x - to.xExpr.getValue()) <= 0.0F));
            } else {
                // Past the high end with extend, the segment that touches the high end is carried
                // on.
                from = (Position) this.points.get(high == this.points.get(0) ? 0 : this.points.size() - 2);
                to = (Position) this.points.get(high == this.points.get(0) ? 1 : this.points.size() - 1);
            }

            // With points (0,0),(100,50) and dx 40, x is 40, the first pair holds it since
            // 40*(40-100) <= 0, and deltaY = 40/100*50 = 20, giving outX 40 and outY 20 before
            // offsets.
            float deltaY = (x - from.xExpr.getValue())
                    / (to.xExpr.getValue() - from.xExpr.getValue())
                    * (to.yExpr.getValue() - from.yExpr.getValue());
            this.outX = x + this.xOffset.getValue();
            y = from.yExpr.getValue() + deltaY;
        } else {
            // Without extend, a target at or beyond the high end clamps to that end point.
            this.outX = high.xExpr.getValue() + this.xOffset.getValue();
            y = high.yExpr.getValue();
        }
        this.outY = y + this.yOffset.getValue();
    }

    // Moves along the path by y, interpolating x between the surrounding points.
    public final void interpolateY(float dy, boolean extend) {
        int index = 0;
        // Mirrors interpolateX with x and y swapped: dy is measured from the first point's y, and
        // ends are ordered by y.
        float y = ((Position) this.points.get(0)).yExpr.getValue() + dy;
        Position low = (Position) this.points.get(0);
        float lowY = low.yExpr.getValue();
        Position high = (Position) this.points.get(this.points.size() - 1);
        float highY = high.yExpr.getValue();
        if (lowY > highY) {
            Position swapPoint = high;
            high = low;
            low = swapPoint;
            float swapY = highY;
            highY = lowY;
            lowY = swapY;
        }

        Expression endY;
        if (y <= lowY && !extend) {
            this.outX = low.xExpr.getValue() + this.xOffset.getValue();
            endY = low.yExpr;
        } else {
            if (!(y >= highY) || extend) {
                Position from;
                Position to;
                // Same end-segment choice as interpolateX, keyed on y.
                if (y <= lowY && extend) {
                    from = (Position) this.points.get(low == this.points.get(0) ? 0 : this.points.size() - 2);
                    to = (Position) this.points.get(low == this.points.get(0) ? 1 : this.points.size() - 1);
                } else if (!(y >= highY) || !extend) {
                    from = null;
                    to = null;
                    do {
                        if (index >= this.points.size() - 1) {
                            break;
                        }
                        from = (Position) this.points.get(index);
                        index++;
                        to = (Position) this.points.get(index);
                    } while (!((y - from.yExpr.getValue()) * (y - to.yExpr.getValue()) <= 0.0F));
                } else {
                    from = (Position) this.points.get(high == this.points.get(0) ? 0 : this.points.size() - 2);
                    to = (Position) this.points.get(high == this.points.get(0) ? 1 : this.points.size() - 1);
                }

                // For example, with points (0,0),(20,100) and dy 50, deltaX = 50/100*20 = 10, so
                // outX is 10 and outY is 50 before offsets.
                float deltaX = (y - from.yExpr.getValue())
                        / (to.yExpr.getValue() - from.yExpr.getValue())
                        * (to.xExpr.getValue() - from.xExpr.getValue());
                this.outX = from.xExpr.getValue() + deltaX + this.xOffset.getValue();
                this.outY = y + this.yOffset.getValue();
                // Returns early because outY is already set; the clamped branches set it below
                // from the chosen end's y.
                return;
            }
            this.outX = high.xExpr.getValue() + this.xOffset.getValue();
            endY = high.yExpr;
        }
        this.outY = endY.getValue() + this.yOffset.getValue();
    }

    public float getOutX() {
        return this.outX;
    }

    public float getOutY() {
        return this.outY;
    }

    public boolean parse(XmlPullParser parser, String endTag) {
        try {
            // The offsets come from the opening tag, so parse must be called while the parser sits
            // on that start tag.
            this.xOffset = new Expression(this.context, null, parser.getAttributeValue(null, "x"), 0.0F, null, true);
            this.yOffset = new Expression(this.context, null, parser.getAttributeValue(null, "y"), 0.0F, null, true);

            while (true) {
                int event = parser.next();
                // If the document ends before endTag, the result is false.
                if (event == XmlPullParser.END_DOCUMENT) {
                    return false;
                }

                if (event != XmlPullParser.START_TAG) {
                    if (event != XmlPullParser.END_TAG || !parser.getName().equals(endTag)) {
                        continue;
                    }

                    // The path is vertical when it spans further in y than in x.
                    Position first = (Position) this.points.get(0);
                    // Requires at least one Position before the end tag, since the first and last
                    // points are read here.
                    Position last = (Position) this.points.get(this.points.size() - 1);
                    // Only the first and last points count, and a tie stays horizontal; for
                    // example, first (0,0) and last (20,100) give 20 < 100, so the path is
                    // vertical.
                    if (Math.abs(first.xExpr.getValue() - last.xExpr.getValue())
                            < Math.abs(first.yExpr.getValue() - last.yExpr.getValue())) {
                        this.vertical = true;
                    }
                    return true;
                }

                // Other child tags are ignored, but any Position tags nested inside them are still
                // collected.
                if (parser.getName().equals("Position")) {
                    Position point = new Position(
                            new Expression(this.context, null, parser.getAttributeValue(null, "x"), 0.0F, null, true),
                            new Expression(this.context, null, parser.getAttributeValue(null, "y"), 0.0F, null, true));
                    this.points.add(point);
                }
            }
        } catch (XmlPullParserException e) {
            // Parser or read errors are printed and give false, and any points read so far are
            // kept.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * dx is ignored for vertical paths, and dy for horizontal ones.
     */
    public void update(float dx, float dy, boolean extend) {
        if (!this.vertical) {
            this.interpolateX(dx, extend);
        } else {
            this.interpolateY(dy, extend);
        }

    }
}
