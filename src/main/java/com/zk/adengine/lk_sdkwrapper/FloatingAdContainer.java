/*
 * Wraps an ad view produced by AdEngine in a frame that starts hidden and measures and lays out
 * that view at the frame's top-left. The constructor builds the path "<assetPath>/floating/", and
 * loadAd then creates the engine lazily and asks it for a view, passing adListener. When the
 * engine reports onLoaded, the listener reads ad_width, ad_height, ad_x and ad_y from the engine's
 * variables. It then adds the frame to anchorView on the main thread at that size and offset.
 * show() makes the frame visible and resumes the engine through refresh().
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zk.adengine.lk_interfaces.AdListener;

import java.util.Map;

/**
 * Floating ad view. It stays hidden until show() is called, and it attaches itself to the anchor
 * when the engine calls onLoaded() on adListener.
 */
public class FloatingAdContainer extends FrameLayout{

    /**
     * View returned by the engine; it stays null if createView throws or returns null, and
     * onMeasure and onLayout then skip it.
     */
    public View adView = null;
    /**
     * Asset directory passed to createView; once the constructor gets past the path step it ends
     * in "floating/".
     */
    public String adPath = null;

    public Context context = null;
    public AdEngine engine;

    /**
     * Must be a ViewGroup, because onLoaded casts it in order to add this frame as a child.
     */
    public View anchorView;
    public FloatingAdContainer(Context context, View anchorView, String assetPath) {
        super(context);
        this.context = context;
        try {
            // Keeps exactly one separator: both "ads" and "ads/" give "ads/floating/".
            if (assetPath.endsWith("/")) {
                adPath = assetPath + "floating/";
            } else {
                adPath = assetPath + "/floating/";
            }
            this.anchorView = anchorView;
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The frame stays hidden until show(); attaching it to anchorView in onLoaded does not
            // change its visibility.
            setVisibility(GONE);
            // A null assetPath throws at endsWith and is caught, so adPath stays null and init is
            // never reached.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        loadAd();
    }
    /**
     * Only onLoaded acts; every other callback ignores its event.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onClosed() {

        }

        @Override
        public void onViewCreated(View view, Map configMap) {

        }

        @Override
        public void loadSound(String viewId) {

        }

        @Override
        public void onEventResult(String viewId, int action, int timeout, Map result) {
        }

        @Override
        public void onEvent(String viewId, int action, String resourcePath) {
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
        public void onScroll(MotionEvent event, MotionEvent e2, float distanceX, float
                distanceY) {

        }

        @Override
        public void onTouchDown(MotionEvent event, int motionEvent, int delta) {

        }

        @Override
        public void onTouchUp(MotionEvent event, int motionEvent, int delta) {

        }

        @Override
        public void onLoaded() {
            try {
                // The engine variables are strings parsed as floats and truncated toward zero, so
                // "120.7" gives 120 pixels. A value that cannot be parsed throws and is caught
                // here, and the frame is then never attached.
                final int AD_WIDTH = (int) Float.parseFloat(engine.getAdManager().engineContext.variables.getValue("ad_width"));
                final int AD_HEIGHT = (int) Float.parseFloat(engine.getAdManager().engineContext.variables.getValue("ad_height"));
                final int x = (int) Float.parseFloat(engine.getAdManager().engineContext.variables.getValue("ad_x"));
                final int y = (int) Float.parseFloat(engine.getAdManager().engineContext.variables.getValue("ad_y"));
                // 在主线程把自身加入anchorView，并按ad_x/ad_y平移
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The parent check means a repeated onLoaded adds the frame only once.
                            if (FloatingAdContainer.this.getParent() == null) {
                                LayoutParams layoutParams = new LayoutParams(AD_WIDTH, AD_HEIGHT);

                                View anchorView = FloatingAdContainer.this.anchorView;
                                ((ViewGroup) anchorView).addView(FloatingAdContainer.this, layoutParams);
                                // Translation shifts the drawn position by ad_x and ad_y pixels
                                // without changing the size set in the layout params.
                                FloatingAdContainer.this.setTranslationX(x);
                                FloatingAdContainer.this.setTranslationY(y);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 创建引擎并尝试加载广告View
     */
    public synchronized void loadAd() {

        try {
            // The engine is created once and reused, so a later loadAd only asks the same engine
            // for a new view.
            if (engine == null) {
                engine = new AdEngine(context, 1, 0, 0);
            }
            adView = engine.createView(adPath, adListener);

            // The parent check keeps addView from throwing when the engine hands back a view that
            // is already attached elsewhere.
            if (adView != null && adView.getParent() == null) {
                addView(adView);
                invalidate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void refresh() {
        // Does nothing until loadAd has created the engine.
        if (engine == null) {
            return;
        }
        engine.resume();
    }

    /**
     * 显示广告
     */
    public void show() {
        setVisibility(VISIBLE);
        refresh();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adView != null) {
            // Pins the ad view at the frame's top-left, sized by the measurement onMeasure gave
            // it.
            adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            if (adView != null) {
                // The ad view and each of its direct children get this frame's specs. An ad view
                // that is not a ViewGroup fails the cast below, and the exception is caught after
                // the ad view itself was measured.
                adView.measure(widthMeasureSpec, heightMeasureSpec);
                ViewGroup parent = (ViewGroup) adView;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
