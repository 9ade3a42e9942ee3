/*
 * Builds the views of one unlock element from XML and then drives them as one set. parseUntil
 * walks parser events and hands each start tag with an entry in parsers to a callback. That
 * callback creates the matching view, lets it parse itself, and attaches it to parentView, or to
 * the root group when parentView is null. Every view that parses is also kept in views, so show,
 * dismiss and offset act on all of them together. A parsed Trigger is kept apart and run by show.
 * setParentView has to be called before parseUntil for views to be nested under a group.
 */
package com.zk.adengine.lk_unlock;

import com.zk.adengine.lk_command.Trigger;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdk.interfaces.Callback;
import com.zk.adengine.lk_sdk.interfaces.AdView;
import com.zk.adengine.lk_view.BitmapView;
import com.zk.adengine.lk_view.GroupView;
import com.zk.adengine.lk_view.NumberView;
import com.zk.adengine.lk_view.RootGroup;
import com.zk.adengine.lk_view.LabelView;
import com.zk.adengine.lk_view.TouchableView;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class UnlockBuilder {
    /**
     * Set to true by show and to false by dismiss; isActive reports it.
     */
    public boolean active;
    public EngineContext context;
    /**
     * Maps an XML tag name to the Callback that builds it; the constructor fills it once through
     * registerParsers.
     */
    public HashMap parsers;
    public RootGroup root;
    /**
     * When non-null, newly parsed views attach to this group instead of the root group; only views
     * parsed after setParentView see a change.
     */
    public GroupView parentView;
    /**
     * Holds at most one trigger: a later Trigger tag replaces an earlier one, and a failed parse
     * leaves null.
     */
    public Trigger trigger;
    /**
     * Views whose parse returned true, in document order; views whose parse returns false are
     * never added or attached.
     */
    public ArrayList views;

    public UnlockBuilder(EngineContext context) {
        this.context = context;
        this.root = context.rootGroup;
        this.views = new ArrayList();
        // parseUntil looks tags up in this map, so it is built here before any parsing can happen.
        this.registerParsers();
    }

    public final void parseFrame(XmlPullParser parser) {
        TouchableView view = new TouchableView(this.context);
        // The view is attached and kept only when its parse returns true; on false it is simply
        // discarded.
        if (view.parse(parser, "Frame")) {
            GroupView parent = this.parentView;
            if (parent != null) {
                view.setParentGroup(parent);
            } else {
                // With no parent group set, the view goes straight into the root group.
                this.root.addView(view);
            }

            this.views.add(view);
        }

    }

    public final void parseGroup(XmlPullParser parser) {
        GroupView group = new GroupView(this.context);
        // Same attach-or-root rule as parseFrame, applied to a GroupView.
        if (group.parse(parser, "Group")) {
            GroupView parent = this.parentView;
            if (parent != null) {
                group.setParentGroup(parent);
            } else {
                this.root.addView(group);
            }

            this.views.add(group);
        }

    }

    public final void parseImage(XmlPullParser parser) {
        BitmapView view = new BitmapView(this.context);
        if (view.parse(parser, "Image")) {
            GroupView parent = this.parentView;
            if (parent != null) {
                view.setParentGroup(parent);
            } else {
                this.root.addView(view);
            }

            this.views.add(view);
        }

    }

    public final void parseImageNumber(XmlPullParser parser) {
        NumberView view = new NumberView(this.context);
        // Identical to parseImage apart from the view type and the tag name passed to parse.
        if (view.parse(parser, "ImageNumber")) {
            GroupView parent = this.parentView;
            if (parent != null) {
                view.setParentGroup(parent);
            } else {
                this.root.addView(view);
            }

            this.views.add(view);
        }

    }

    public final void parseText(XmlPullParser parser) {
        LabelView view = new LabelView(this.context);
        if (view.parse(parser, "Text")) {
            GroupView parent = this.parentView;
            if (parent != null) {
                view.setParentGroup(parent);
            } else {
                this.root.addView(view);
            }

            this.views.add(view);
        }

    }

    public final void parseTrigger(XmlPullParser parser) {
        // The new Trigger replaces any earlier one before it parses, so a failed parse also drops
        // the previous trigger.
        this.trigger = new Trigger(this.context);
        if (!this.trigger.parse(parser, "Trigger")) {
            this.trigger = null;
        }

    }

    public final void registerParsers() {
        this.parsers = new HashMap();
        // Each callback casts its argument to XmlPullParser and returns null; parseUntil ignores
        // the returned value.
        this.parsers.put("Image", new Callback() {
            @Override
            public Object invoke(Object o) {
                return parse((XmlPullParser) o);
            }

            public Void parse(XmlPullParser parser) {
                UnlockBuilder.this.parseImage(parser);
                return null;
            }
        });
        this.parsers.put("Frame", new Callback() {
            @Override
            public Object invoke(Object o) {
                return parse((XmlPullParser) o);
            }

            public Void parse(XmlPullParser parser) {
                UnlockBuilder.this.parseFrame(parser);
                return null;
            }
        });
        this.parsers.put("Text", new Callback() {
            @Override
            public Object invoke(Object o) {
                return parse((XmlPullParser) o);
            }

            public Void parse(XmlPullParser parser) {
                UnlockBuilder.this.parseText(parser);
                return null;
            }
        });
        this.parsers.put("ImageNumber", new Callback() {
            @Override
            public Object invoke(Object o) {
                return parse((XmlPullParser) o);
            }

            public Void parse(XmlPullParser parser) {
                UnlockBuilder.this.parseImageNumber(parser);
                return null;
            }
        });
        this.parsers.put("Group", new Callback() {
            @Override
            public Object invoke(Object o) {
                return parse((XmlPullParser) o);
            }

            public Void parse(XmlPullParser parser) {
                UnlockBuilder.this.parseGroup(parser);
                return null;
            }
        });
        // Registered like the view tags, but the result is stored in trigger rather than in views.
        this.parsers.put("Trigger", new Callback() {
            @Override
            public Object invoke(Object o) {
                return parse((XmlPullParser) o);
            }

            public Void parse(XmlPullParser parser) {
                UnlockBuilder.this.parseTrigger(parser);
                return null;
            }
        });
    }

    public void dismiss(boolean hide) {
        // Only views are touched here; the trigger is left as it is.
        for (AdView view : (ArrayList<AdView>) this.views) {
            // true selects view.hide and false selects view.clear; either way, active and
            // visibility are then both set to 0.
            if (hide) {
                view.hide();
            } else {
                view.clear();
            }

            view.setActive(0.0F);
            view.setVisibility(0.0F);
        }

        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

    public void offset(float dx, float dy) {
        // Applies the same dx and dy to each kept view, so their positions relative to each other
        // do not change.
        for (AdView view : (ArrayList<AdView>) this.views) {
            view.setOffset(dx, dy);
        }

    }

    // Dispatches each start tag to its registered parser until the given end tag.
    public boolean parseUntil(XmlPullParser parser, String endTag) {
        try {
            while (true) {
                // Each next() advances one event; text and the end tags of other elements fall
                // through to continue.
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    return false;
                }

                if (event != XmlPullParser.START_TAG) {
                    // Only an end tag whose name equals endTag stops the loop with true; for
                    // example, with endTag Unlock, an end tag of Image is passed over.
                    if (event != XmlPullParser.END_TAG || !parser.getName().equals(endTag)) {
                        continue;
                    }
                    return true;
                }

                // A tag with no entry is ignored, but the loop still reaches any start tags nested
                // inside it.
                Callback callback = (Callback) this.parsers.get(parser.getName());
                if (callback != null) {
                    callback.invoke(parser);
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the parser or a callback, including a failed cast, is printed and
            // turned into false.
            e.printStackTrace();
        }
        return false;
    }

    public void setParentView(GroupView parentView) {
        this.parentView = parentView;
    }

    public void show() {
        // Each view is made active and visible before its own show call.
        for (AdView view : (ArrayList<AdView>) this.views) {
            view.setActive(1.0F);
            view.setVisibility(1.0F);
            view.show();
        }

        // The trigger runs only after all views have been shown, and active becomes true after
        // that.
        Trigger currentTrigger = this.trigger;
        if (currentTrigger != null) {
            currentTrigger.execute();
        }

        this.active = true;
    }
}
