/*
 * Builds an AdManager and a BitmapManager sized to the given size or, when either is zero, to the
 * screen. createView fixes the listener that later callbacks reach; pause, resume and release then
 * act on the manager, the sound pool and the sensors together. The resumed flag ties the lifecycle
 * to the sensors: registerSensors passes it on, and resumeSensors registers only while it is true.
 * Sound and sensor objects are made on first use, and release drops them along with the bitmap
 * manager and the cached view.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zk.adengine.bitmap.BitmapManager;
import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_interfaces.AdListener;
import com.zk.adengine.lk_interfaces.AdSdk;
import com.zk.adengine.lk_sdk.AdManager;
import com.zk.adengine.lk_sensor.SensorHub;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Connects AdManager and BitmapManager, passes engine callbacks on to the current AdListener, and
 * owns the sound pool and sensor controller.
 */
public class AdEngine implements AdSdk {

    public AdManager adManager;
    public BitmapManager bitmapManager;
    public AdListener listener;
    public Context context;
    /**
     * Stream id from the last play call; 0 means no stream is tracked, and only the latest stream
     * is kept even when sounds mix.
     */
    public int activeStreamId;
    public SoundPool soundPool;
    /**
     * Maps a sound path to the id that SoundPool.load returned for it.
     */
    public HashMap soundIds;
    public boolean resumed;
    /**
     * The first view created; later createView calls return it until release clears it.
     */
    public View cachedView =null;
    /**
     * Screen size in portrait order, with width never larger than height; zero until
     * computeScreenSize runs with a context.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean muted = false;
    public SensorHub sensorController;

    public AdEngine(Context context, int engineType, int width, int height) {
        this.context = context;
        adManager = new AdManager(context, this);
        adManager.setEngineType(engineType);
        bitmapManager = new BitmapManager();
        // Either dimension being 0 makes both come from the screen, e.g. width 720 with height 0
        // still uses the full screen size.
        if (width == 0 || height == 0){
            computeScreenSize();
            width = screenWidth;
            height = screenHeight;
        }
        bitmapManager.setScreenSize(width, height);
        bitmapManager.archiveMode = false;
        bitmapManager.setEngine(this);
    }

    public synchronized View createView(String url, AdListener listener) {

        // The listener is replaced even when the cached view is returned, so callbacks go to the
        // latest caller. The url only matters on the first call after construction or release.
        this.listener = listener;
        if (cachedView != null){
            return cachedView;
        }
        cachedView = adManager.createView(url, listener);

        return cachedView;
    }

    @Override
    public void startActivity(Intent intent) {
        try{
            context.startActivity(intent);
        }catch (Throwable th){
        }
    }

    public void setMuted(boolean muted){
        // Nothing is stored or sent when adManager is null; otherwise the manager is told and a
        // mute_external event carries "1" or "0".
        try {
            if (adManager != null) {
                this.muted = muted;
                adManager.setMuted(muted);
                adManager.sendEvent("mute_external", muted ? "1" : "0");
            }

            // Muting pauses playing streams at once; unmuting does not resume them here, which
            // waits for resume().
            if (muted && soundPool != null) {
                soundPool.autoPause();
            }
        }catch (Throwable th){
        }
    }

    public void release() {
        try {
            // Teardown runs inside one try block, so an exception silently skips every later step.
            adManager.destroy();
            if (bitmapManager != null) {
                bitmapManager.release();
                bitmapManager = null;
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            if (soundIds != null) {
                soundIds.clear();
                soundIds = null;
            }
            pauseSensors();
            if (null != sensorController){
                sensorController.clearTrackers();
            }
            // Clearing the cached view makes the next createView ask the manager for a new one.
            cachedView = null;
        }catch (Throwable th){
        }
    }

    public void pause() {
        try {
            // Clearing resumed keeps resumeSensors from registering until resume() runs again.
            resumed = false;
            adManager.pause();
            if (soundPool != null) {
                soundPool.autoPause();
            }
            pauseSensors();
        }catch (Throwable th){
        }
    }

    public void resume() {
        try {
            resumed = true;
            adManager.resume();
            // Streams that pause() paused play on, unless muting has paused them.
            if (soundPool != null && !muted) {
                soundPool.autoResume();
            }
            resumeSensors();
        }catch (Throwable th){
        }
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public final void resumeSensors() {
        // Registers only between resume() and the next pause().
        if (resumed && sensorController != null) {
            sensorController.registerAll();
        }
    }

    public final void pauseSensors() {
        if (sensorController != null) {
            sensorController.unregisterAll();
        }
    }

    @Override
    public BitmapSource createBitmap(int width, int height, Bitmap.Config config) {

        // bitmapManager is null after release, and callers then get null.
        if (bitmapManager != null) {
            return bitmapManager.createBuffer(width, height, config);
        }
        return null;
    }

    @Override
    public BitmapSource loadBitmap(String url, float density, int priority) {

        if (bitmapManager != null) {
            return bitmapManager.obtainHandle(url, density, priority);
        }
        return null;
    }

    @Override
    public void onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY) {
        if (listener != null){
            listener.onScroll(e, e2, distanceX, distanceY);
        }
    }

    @Override
    public void onDrag(String viewId, int action, int distanceX, int distanceY, Map result) {
        if (listener != null){
            listener.onDrag(viewId,action,distanceX,distanceY,result);
        }
    }

    @Override
    public void onTouchUp(MotionEvent e, int REC, int PRC) {
        if (listener != null){
            listener.onTouchUp(e,REC,PRC);
        }
    }

    @Override
    public void onFling(String viewId, int action, int velocityX, int velocityY, Map result) {
        if (listener != null){
            listener.onFling(viewId,action,velocityX,velocityY,result);
        }
    }

    @Override
    public void onTouchDown(MotionEvent e, int TIC, int MCC) {
        if (listener != null){
            listener.onTouchDown(e,TIC,MCC);
        }
    }

    @Override
    public void onDragStart(String viewId, int action, int startX, int startY, Map result) {
        if (listener != null){
            listener.onDragStart(viewId,action,startX,startY,result);
        }
    }

    @Override
    public void vibrate(long duration) {
        try{
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(duration);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onScriptCall(String viewId, String[] names, String field, String[] fields, String id, String value, String[] args, String[] values) {

    }

    @Override
    public void onTouchMove(MotionEvent e, int HVDC, int RVC) {

    }

    @Override
    public void loadSound(String path) {
        try {
            if (soundIds == null) {
                soundIds = new HashMap();
            }
            if (soundPool == null) {
                // Created with room for 10 simultaneous streams on the music stream.
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }
            // Loading the same path again stores the new id over the old one.
            Integer soundId = soundPool.load(path, 1);
            soundIds.put(path, soundId);
        }catch (Throwable th){
        }
    }

    @Override
    public void playSound(String path, float balance, boolean loop, boolean mix) {
        try {
            // While muted, nothing plays and the tracked stream is left as it is.
            if (muted) {
                return;
            }
            // A non-mixed sound stops the last tracked stream before it plays.
            if (!mix && activeStreamId != 0) {
                soundPool.stop(activeStreamId);
                activeStreamId = 0;
            }
            // -1 loops until stopped; 0 plays once.
            int loopCount = loop ? -1 : 0;
            // An unknown path is loaded on demand before playing.
            Integer soundId = (Integer) soundIds.get(path);
            if (soundId == null) {
                loadSound(path);
                soundId = (Integer) soundIds.get(path);
            }
            // balance is used as both the left and the right volume; priority 0 and rate 1 are
            // fixed.
            activeStreamId = soundPool.play(soundId, balance, balance, 0, loopCount, 1);
        }catch (Throwable th){
        }
    }

    @Override
    public void onEvent(String viewId, int action, String resourcePath) {
        try {
            // Events without a view id are dropped before they reach the listener.
            if (viewId == null){
                return;
            }
            if (listener != null){
                listener.onEvent(viewId, action,resourcePath);
            }
        }catch (Throwable ex){
        }
    }

    @Override
    public void onEventResult(String viewId, int action, int timeout, Map result) {
        if (listener != null){
            listener.onEventResult(viewId,action,timeout,result);
        }
    }

    @Override
    public void onViewCreated(View view, Map configMap) {
        if (listener != null){
            listener.onViewCreated(view,configMap);
        }
    }

    @Override
    public void onLoaded() {
        if (listener != null){
            listener.onLoaded();
        }
    }

    @Override
    public void onClosed() {
        // On close only the bitmap cache is dropped; the listener's onClosed is not called from here.
        if (bitmapManager != null) {
            bitmapManager.clearCache();
        }
    }

    @Override
    public void registerSensors(String viewId, String[] sensors) {
        try {
            if (sensorController == null) {
                // The controller is built on the first registration from the manager's engine
                // context and reused afterwards; resumed tells it whether the engine is currently
                // resumed.
                sensorController = new SensorHub(context, adManager.engineContext);
            }
            sensorController.startTracking(viewId, sensors, resumed);
        }catch (Throwable th){
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void clearCache() {
        if (bitmapManager == null){
            return;
        }
        bitmapManager.clearCache();
    }

    public final void computeScreenSize() {
        // Without a context the sizes keep their previous values, which are zero on first use.
        if (context == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int widthPixels;
        int heightPixels;
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics give the usable area. getRealSize, looked up by reflection, replaces it with
        // the full display size; if that call fails, the metrics values stay.
        display.getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
        try {
            Point point = new Point();
            Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
            getRealSize.invoke(display, point);
            widthPixels = point.x;
            heightPixels = point.y;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sizes are stored portrait-first: a 1920x1080 reading becomes width 1080 and height 1920.
        if (widthPixels > heightPixels) {
            int temp = widthPixels;
            widthPixels = heightPixels;
            heightPixels = temp;
        }
        screenHeight = heightPixels;
        screenWidth = widthPixels;
    }
}
