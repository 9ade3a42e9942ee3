/*
 * Creates, tracks and controls AdWebView instances for a caller that first hands over a context
 * with setContext. Created views are kept in views, keyed by their view id. destroyAll destroys
 * them all and drops the context, after which both create methods return null until a new context
 * is set. The control methods take a plain View, act only when it is an AdWebView, and print and
 * swallow any failure.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wrapper.ZkViewSDK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告视图工厂类
 */
public class AdViewFactory {

    public Context context;
    /**
     * Maps a view id to its AdWebView; a second view with the same id replaces the first entry.
     */
    public HashMap views = new HashMap();

    public View createView(Activity activity, String url, int x, int y, boolean show, final HashMap storage,
                           final ZkViewSDK.Callback adapter, int nType, Map args, int orientation) {
        if (context == null) {
            return null;
        }
        // Built from the activity and the stored context; the view is placed and registered before
        // it is shown.
        final AdWebView webView = new AdWebView(activity,context, orientation,url, storage, nType, args, adapter);

        webView.setLocation(x,y);

        if (views != null) {
            views.put(webView.getViewId(),webView);
        }
        if (show){
            webView.show();
        }

        return webView;
    }

    /**
     * Returns null for anything but an AdWebView, or when the lookup throws.
     */
    public View findView(View view, String viewId) {
        View cachedView = null;
        try {
            if (view != null && view instanceof AdWebView) {
                cachedView = ((AdWebView)view).findView(viewId);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return cachedView;
    }

    public void destroyAll() {
        try {
            if (views != null) {
                Collection collection = views.values();
                // Each registered view is destroyed before the map is cleared; views released
                // earlier through releaseView are no longer in it.
                for (Object object : collection){
                    AdWebView adWebView = (AdWebView)object;
                    adWebView.destroy();
                }
                views.clear();
            }
            context = null;

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void changeView(View view) {
        try {
            if (view != null && view instanceof AdWebView) {
                ((AdWebView)view).update();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The new time is stored first, so the countdown starts from it.
     */
    public void setCountDown(View view, int countDownTime) {
        try {
            if (view != null && view instanceof AdWebView) {
                ((AdWebView)view).setCountDownTime(countDownTime);
                ((AdWebView)view).startCountDown();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void backupView(View view, int from, int num) {
        try {
            if (view != null && view instanceof AdWebView) {
                ((AdWebView)view).loadRange(from, num);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void benchmarkView(View view, HashMap hashMap) {
        try {
            if (view != null && view instanceof AdWebView) {
                ((AdWebView)view).updateData(hashMap);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void setViewMuted(View view, boolean muted) {
        try {
            if (view != null && view instanceof AdWebView) {
                ((AdWebView)view).setVideoMute(muted);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public View createBannerView(final Activity activity, final String url, final int x, final int y, final boolean immediately,
                                 final HashMap storage, final ZkViewSDK.Callback adapter, final int nType, final Map args,final int orientation) {
        if (context == null) {
            return null;
        }
        // The banner is built on the calling thread, but placement, registration and showing are
        // posted to the main thread, so the returned view is not yet in views.
        final AdWebView webView = new AdBannerView(activity,context, orientation,url, storage, nType, args, adapter);
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    // context is checked again because destroyAll may have run between the post
                    // and this run; the banner is then neither placed nor registered.
                    if (webView == null || context == null) {
                        return;
                    }
                    webView.setLocation(x,y);
                    if (views != null) {
                        views.put(webView.getViewId(),webView);
                    }

                    if (immediately){
                        webView.show();
                    }

                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });

        return webView;
    }

    public synchronized void releaseView(View view) {
        try {
            if (view != null && view instanceof AdWebView) {
                ((AdWebView)view).release();
                // The view is released even when it was never registered, and its map entry is
                // removed only if it exists.
                if (views != null && views.containsKey(((AdWebView)view).getViewId())) {
                    views.remove(((AdWebView)view).getViewId());
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Showing goes through the same show call that createView uses when show is true.
     */
    public synchronized void checkView(View view) {
        try {
            if (view != null && view instanceof AdWebView) {
                ((AdWebView)view).show();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
