/*
 * Wraps one template, rendered by its own AdEngine, as a frame laid over the activity. Every piece
 * of data reaches the template as a variable through setVariable, which both sets the variable and
 * runs the triggers whose action is that name. The frame starts invisible; show attaches it and
 * resumes the template. A main-thread handler drives the countdown until release clears it.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wrapper.ZkViewSDK;
import com.zk.adengine.lk_sdk.AdManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An ad view of AdViewFactory: the template folder url rendered by its own AdEngine, shown over
 * the activity's content. storage and args become template variables, as do the count down
 * ("countdown", lowered once a second after startCountDown) and the range ("range_from",
 * "range_num").
 */
public class AdWebView extends FrameLayout {
    public Activity activity;
    public String url;
    public int orientation;
    public int nType;
    public ZkViewSDK.Callback adapter;
    public AdEngine engine;
    public View contentView;
    public int countDownTime;
    public Handler handler = new Handler(Looper.getMainLooper());

    public AdWebView(Activity activity, Context context, int orientation, String url, HashMap storage, int nType,
                     Map args, ZkViewSDK.Callback adapter) {
        super(context);
        this.activity = activity;
        this.url = url;
        this.orientation = orientation;
        this.nType = nType;
        this.adapter = adapter;
        engine = new AdEngine(context, nType, 0, 0);
        // When this gives null, the frame stays empty, and later variable updates go through
        // AdManager.sendEvent, which does nothing while it has no engine context.
        contentView = engine.createView(url, null);
        if (contentView != null) {
            addView(contentView);
        }
        updateData(storage);
        // args are applied after storage, so an args key overrides the same key in storage.
        updateData(args);
        setVisibility(INVISIBLE);
    }

    public String getViewId() {
        return url;
    }

    public void setLocation(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * Adds the view to the activity's content on first show, and resumes the template.
     */
    public void show() {
        // The frame is attached only once, and never when there is no activity.
        if (getParent() == null && activity != null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
        }
        setVisibility(VISIBLE);
        engine.resume();
    }

    public View findView(String viewId) {
        AdManager manager = engine.getAdManager();
        // Returns null when the template did not load or after destroy, because engineContext is
        // then null.
        return manager.engineContext == null ? null : manager.engineContext.findViewByName(viewId);
    }

    public void update() {
        engine.resume();
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
        // Because this goes through sendEvent, every update also runs the triggers whose action is
        // "countdown".
        setVariable("countdown", "" + countDownTime);
    }

    public void startCountDown() {
        // Clears any earlier chain first, so a second call does not make the count drop twice a
        // second.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starting from 3, the variable becomes 2, 1 and 0 at one, two and three seconds,
                // and the chain then stops.
                if (countDownTime > 0) {
                    setCountDownTime(countDownTime - 1);
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public void loadRange(int from, int num) {
        setVariable("range_from", "" + from);
        setVariable("range_num", "" + num);
    }

    public void updateData(Map data) {
        if (data == null) {
            return;
        }
        for (Iterator i = data.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            // String.valueOf turns a null key or value into the text "null".
            setVariable(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    public final void setVariable(String name, String value) {
        engine.getAdManager().sendEvent(name, value);
    }

    public void setVideoMute(boolean muted) {
        engine.setMuted(muted);
    }

    public void release() {
        // Drops a pending countdown tick, so no variable is set on the engine after it is
        // released.
        handler.removeCallbacksAndMessages(null);
        engine.release();
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        release();
    }
}
