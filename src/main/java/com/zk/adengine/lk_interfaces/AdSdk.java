/*
 * Declares what the engine asks of its host. EngineContext uses it to load bitmaps, AdManager uses
 * it for sensors and life-cycle events, and ContainerView uses it for click events.
 */
package com.zk.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * The host services a template calls back: bitmaps, sounds, vibration, sensors, activities and
 * the events passed on to the ad's listener.
 */
public interface AdSdk {
    void startActivity(Intent intent);

    BitmapSource createBitmap(int width, int height, Bitmap.Config config);

    /**
     * EngineContext.loadImage passes the full file path, a density of 1 and its quality argument
     * as priority. A null return makes loadImage throw FileNotFoundException.
     */
    BitmapSource loadBitmap(String url, float density, int priority);

    void onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY);

    void onDrag(String viewId, int action, int distanceX, int distanceY, Map result);

    void onTouchUp(MotionEvent e, int REC, int PRC);

    void onFling(String viewId, int action, int velocityX, int velocityY, Map result);

    void onTouchDown(MotionEvent e, int TIC, int MCC);

    void onDragStart(String viewId, int action, int startX, int startY, Map result);

    void vibrate(long duration);

    void onScriptCall(String viewId, String[] names, String field, String[] fields, String id, String value, String[] args, String[] values);

    void onTouchMove(MotionEvent e, int HVDC, int RVC);

    void loadSound(String path);

    void playSound(String path, float balance, boolean loop, boolean mix);

    /**
     * ContainerView calls this when a touch lifts on a named view. The action is
     * MotionEvent.ACTION_UP and resourcePath is the template folder, ending in a slash.
     */
    void onEvent(String viewId, int action, String resourcePath);

    void onEventResult(String viewId, int action, int timeout, Map result);

    /**
     * AdManager.createView passes the root view and an empty map. It then runs the "load" triggers
     * and only after that calls onLoaded.
     */
    void onViewCreated(View view, Map configMap);

    void onLoaded();

    void onClosed();

    /**
     * AdManager.bind passes a sensor binder's type and its axis variable names, indexed 0 to 3.
     */
    void registerSensors(String viewId, String[] sensors);

    void onHidden();

    void clearCache();
}
