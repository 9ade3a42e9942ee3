/*
 * Watches one content URI; on a matching change it reads the response through RequestExecutor,
 * passes it with the stored params to the callback, and then unregisters itself. All instances
 * receive changes on one shared background HandlerThread, which is created lazily under a lock and
 * recreated if it has died.
 */
package framework;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;

import generator.RequestExecutor;

import java.util.Map;

/**
 * 功能描述: URI监听者
 */
public class UriCallbackObserver extends ContentObserver {
    public static HandlerThread handlerThread;
    public static Handler handler;
    public static final Object lock = new Object();
    public Context context;
    public Map params;
    public Callback callback;
    public Uri uri;

    public static Handler getHandler() {
        synchronized (lock) {
            // Recreating the thread once it is dead stops new observers from being bound to a
            // looper that has quit.
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                // getLooper returns null if the thread could not run; the fallback new Handler()
                // then binds to the calling thread's looper.
                if (looper == null) {
                    handler = new Handler();
                } else {
                    handler = new Handler(looper);
                }
            }
            return handler;
        }
    }

    public UriCallbackObserver(Context context, Map params, Callback callback, Uri uri) {
        super(getHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument form carries no URI, so it forwards this observer's own URI; when none
        // is set, the observer just unregisters.
        if (uri != null) {
            onChange(selfChange, uri);
        } else {
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes for any other URI are ignored, and the observer stays registered.
        if (this.uri != null && this.uri.equals(uri)) {
            if (context != null) {
                if (callback != null) {
                    String response = RequestExecutor.readResponse(context, uri);
                    callback.onResponse(params, response);
                }
                // Unregisters even when there is no callback, so the observer stops listening
                // after its first matching change.
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }
}
