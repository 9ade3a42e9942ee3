/*
 * Full-screen FrameLayout that hosts the view of one AdEngine, loaded for a close URL derived from
 * the given URL. The constructor builds that URL and loads the ad, which creates the engine, adds
 * its view and attaches this container to the parent view. The engine reports to the listener
 * field, where an anim_end event runs the runnable set through setAnimEndRunable once. Measuring
 * and layout hand the container's specs straight to that content view.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zk.adengine.lk_interfaces.AdListener;

import java.util.Map;

/**
 * 广告视图容器
 */
@SuppressLint("ViewConstructor")
public class AdContainer extends FrameLayout {

    public Context context;
    public View contentView = null;

    public String closeUrl = null;
    public Runnable animEndRunnable;
    public AdEngine engine;
    public View parentView;

    public AdContainer(Context context, View parentView, String url) {
        super(context);
        this.context = context;
        try {
            // A trailing slash is respected, so "ads/x" and "ads/x/" both become "ads/x/close/". A
            // null url throws here, the exception is printed, and the container is left without
            // content and unattached.
            closeUrl = url.endsWith("/") ? url + "close/" : url + "/close/";
            this.parentView = parentView;
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        loadAd();
    }

    public AdListener listener = new AdListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onViewCreated(View view, Map configMap) {

        }

        @Override
        public void loadSound(String viewId) {

        }

        @Override
        public void onEvent(String viewId, int action, String resourcePath) {
            // The runnable is cleared after it runs, so repeat anim_end events do nothing; the
            // other listener methods ignore their calls.
            if (viewId != null && viewId.equals("anim_end")) {
                if (animEndRunnable != null) {
                    animEndRunnable.run();
                    animEndRunnable = null;
                }
            }
        }

        @Override
        public void onEventResult(String viewId, int action, int timeout, Map result) {

        }

        @Override
        public void onScroll(MotionEvent event, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onDragStart(String viewId, int action, int startX, int startY, Map result) {

        }

        @Override
        public void onDrag(String viewId, int action, int distanceX, int distanceY, Map result) {

        }

        @Override
        public void onFling(String viewId, int action, int velocityX, int velocityY, Map result) {

        }

        @Override
        public void onTouchDown(MotionEvent e, int TIC, int MCC) {

        }

        @Override
        public void onTouchUp(MotionEvent e, int REC, int PRC) {
        }
    };

    /**
     * 显示ZkAd
     */
    public synchronized void loadAd() {
        try {
            if (engine == null) {
                // Type 1 with zero width and height makes the engine size itself from the screen.
                engine = new AdEngine(context, 1, 0, 0);
            }
            // The engine hands back its cached view on later calls, and the parent check stops
            // that view from being added twice.
            contentView = engine.createView(closeUrl, listener);
            if (contentView != null && contentView.getParent() == null) {
                addView(contentView);
                invalidate();
            }
            // Attaches this container to the parent given to the constructor; that parent must be
            // a ViewGroup.
            if (parentView != null) {
                ((ViewGroup) parentView).addView(this);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * 恢复引擎
     */
    public synchronized void resumeEngine() {
        // Does nothing until loadAd has created the engine.
        if (engine == null) {
            return;
        }
        engine.resume();
    }

    /**
     * 设置广告页在前台
     */
    public void onResume() {
        resumeEngine();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            // The content is pinned to the top-left corner at its measured size, whatever bounds
            // this container got.
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            if (contentView != null) {
                // Each direct child of the content gets the same specs as the container. Because
                // of the cast, content that is not a ViewGroup ends in a printed exception after
                // it has itself been measured.
                contentView.measure(widthMeasureSpec, heightMeasureSpec);
                ViewGroup vg = (ViewGroup) contentView;
                for (int index = 0; index < vg.getChildCount(); index++) {
                    vg.getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAnimEndRunable(Runnable runnable) {
        this.animEndRunnable = runnable;
    }
}
