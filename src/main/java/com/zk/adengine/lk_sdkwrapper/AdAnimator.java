/*
 * Plays a circular-reveal animation on a view laid over an activity's decor view, then hides that
 * view and runs a shared end step. In reveal mode, show builds an AdContainer and starts the
 * animation only when its engine reports anim_end. Otherwise it moves the given AdWebView onto the
 * decor view and animates it at once. The end step refreshes a FloatingAdContainer and destroys
 * the web view when params.mode equals currentState.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;

@SuppressLint("NewApi")
public class AdAnimator {

    public static int MODE_REVEAL = 1;
    /**
     * Starts at 0 and is compared with params.mode in the end step of show.
     */
    public static int currentState = 0;

    /**
     * Options for one show call; only url, mode, geometry and scale are read in this class.
     */
    public static class AnimParams {

        public String url;
        public String geometry;
        public float scale = 1.0f;
        public int mode;
        public boolean keepAlive;
        public boolean modal;
        public boolean dismissOnTap;
        public int state;
        public boolean blocking;
    }

    public static AdAnimator sInstance;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static AdAnimator getInstance() {
        if (sInstance == null) {
            sInstance = new AdAnimator();
        }
        return sInstance;
    }

    /**
     * 执行反转相关动画
     *
     * @param view 目标view
     */
    public void reveal(final View view, final AnimParams params, final Runnable endRunnable) {
        try {
            applyCircularReveal(view, params.geometry, params.scale, endRunnable);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void applyCircularReveal(final View view, String geometry, float scale, final Runnable endRunnable) {
        // These defaults apply when geometry is empty or has other than five fields: they shrink
        // the clip from radius 2500 to 0 at the top-left corner over 1000 ms.
        int cx = 0, cy = 0, sr = 0, er = 2500;
        int duration = 1000;
        try {
            if (!TextUtils.isEmpty(geometry)) {
                String[] arr = geometry.split(",");
                if (arr != null && arr.length == 5) {
                    try {
                        // Fields are cx, cy, start radius, end radius and duration; positions are
                        // scaled and rounded, e.g. "100,200,800,0,500" at scale 1.5 gives 150,
                        // 300, 1200, 0 and 500 ms. A bad number keeps the fields parsed before it
                        // and the defaults for the rest.
                        cx = (int) (scale * Integer.parseInt(arr[0]) + 0.5f);
                        cy = (int) (scale * Integer.parseInt(arr[1]) + 0.5f);
                        er = (int) (scale * Integer.parseInt(arr[2]) + 0.5f);
                        sr = (int) (scale * Integer.parseInt(arr[3]) + 0.5f);
                        duration = Integer.parseInt(arr[4]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, er, sr);
            reveal.setInterpolator(new AccelerateDecelerateInterpolator());
            reveal.setDuration(duration);
            reveal.setStartDelay(0);
            view.setVisibility(View.VISIBLE);
            reveal.start();
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        view.setVisibility(View.INVISIBLE);
                        if (endRunnable != null) {
                            endRunnable.run();
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public void show(final AdWebView webview, Context context, Activity activity, final AnimParams params) {
        try {
            final ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            final FloatingAdContainer floating = new FloatingAdContainer(context, contentView, params.url);
            Runnable endRunnable = new Runnable() {
                public void run() {
                    if (floating != null) {
                        floating.refresh();
                    }

                    if (params.mode == currentState && webview != null) {
                        webview.destroy();
                    }
                };
            };
            if (params.mode == AdAnimator.MODE_REVEAL) {
                // Its constructor loads the ad and attaches the container to the decor view; the
                // reveal waits for the anim_end event.
                final AdContainer container = new AdContainer(context, contentView, params.url);
                container.setAnimEndRunable(new Runnable() {
                    @Override
                    public void run() {
                        AdAnimator.this.reveal(container, params, endRunnable);
                    }
                });
                container.onResume();
            } else if (webview != null) {
                // A view that still has a parent cannot be added to another, so the web view is
                // detached first.
                ViewParent parentView = webview.getParent();
                if (parentView != null) {
                    ((ViewGroup) parentView).removeView(webview);
                }
                contentView.addView(webview);
                AdAnimator.this.reveal(webview, params, endRunnable);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
