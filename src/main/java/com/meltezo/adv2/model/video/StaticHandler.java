/*
 * Main-thread singleton handler that delivers download-not-installed events to a single
 * rewarded-video listener. Both setting the listener and delivering the event go through messages,
 * so they run on the main thread in queue order. The listener is held weakly, and an event that
 * arrives with no listener set, or after it was collected, is dropped.
 */
package com.meltezo.adv2.model.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.model.ApkEntity;

import content.AdLog;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 用于处理静态回调事件 {@link RewardVideoAdListener#onDownloadNotInstall(ApkEntity)}
 **/
public class StaticHandler extends Handler {
    /**
     * The marker argument is ignored; the constructor only delegates to the private one.
     */
    public StaticHandler(DefaultConstructorMarker marker) {
        this();
    }

    private StaticHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
        super(Looper.getMainLooper());
    }

    public static StaticHandler getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class makes the singleton lazily on first getInstance call.
     */
    public static class Holder {
        static final StaticHandler INSTANCE = new StaticHandler(null);

        private Holder() {
        }
    }

    public static final int MSG_DOWNLOAD_NOT_INSTALL = 1;
    public static final int MSG_SET_LISTENER = 2;

    /**
     * Weak, so the handler does not keep a listener alive; starts empty.
     */
    private WeakReference<RewardVideoAdListener> listenerRef = new WeakReference<>(null);

    @Override
    public void handleMessage(Message msg) {
        RewardVideoAdListener listener = listenerRef.get();
        AdLog.logDebug("StaticHandler", "handleMessage: " + msg.what + ", listener: " + listener);
        switch (msg.what) {
            case MSG_DOWNLOAD_NOT_INSTALL:
                if (listener != null) {
                    // msg.obj must be an ApkEntity, or the cast throws.
                    listener.onDownloadNotInstall((ApkEntity) msg.obj);
                }
                break;
            case MSG_SET_LISTENER:
                // A newer set message replaces the old listener; a null obj clears it.
                listenerRef = new WeakReference<>((RewardVideoAdListener) msg.obj);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
