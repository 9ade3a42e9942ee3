/*
 * Declares the callbacks of an ad's listener. Every method here has the same name and parameters
 * as a method of AdSdk, the interface that the engine's views actually call.
 */
package com.zk.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * Receives the events of one ad view that the engine passes on.
 */
public interface AdListener {
    void onLoaded();

    void onViewCreated(View view, Map configMap);

    void loadSound(String viewId);

    void onEvent(String viewId, int action, String resourcePath);

    void onEventResult(String viewId, int action, int timeout, Map result);

    void onScroll(MotionEvent event, MotionEvent e2, float distanceX, float distanceY);

    void onClosed();

    void onDragStart(String viewId, int action, int startX, int startY, Map result);

    void onDrag(String viewId, int action, int distanceX, int distanceY, Map result);

    void onFling(String viewId, int action, int velocityX, int velocityY, Map result);

    void onTouchDown(MotionEvent e, int TIC, int MCC);

    void onTouchUp(MotionEvent e, int REC, int PRC);
}
