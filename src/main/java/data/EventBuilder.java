/*
 * Collects one analytics event as a name plus a JSON property bag, filled through chained put
 * calls and sent by track. Track first stamps a fixed set of default properties, then hands the
 * event to the shared analytics instance; trackAsync runs the same path on a shared parallel
 * executor. The debug flag is read once at construction and, when set, forces an immediate flush
 * after tracking.
 */
package data;

import com.meltezo.adv2.loader.HttpManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import cookie.AdSdkManager;

import creator.V2Log;

import custom.AdSdkContext;

import default_.AdConstants;

import decode.ServerTimeUtils;
import decode.ThreadUtils;

import deploy.ContextAttacher;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {
    public final String eventName;
    public final JSONObject properties;
    public final boolean debug;

    public EventBuilder(String eventName) {
        this.eventName = eventName;
        this.properties = new JSONObject();
        // Evaluated once per builder, so a later change to the app's debug state does not affect a
        // builder already created.
        this.debug = HttpManager.isDebugable(ContextAttacher.getApplication());
    }

    /**
     * Static accessor used by trackAsync so the background task passes the flag captured at
     * construction.
     */
    public static boolean isDebug(EventBuilder builder) {
        return builder.debug;
    }

    public static EventBuilder create(String eventName){
        return new EventBuilder(eventName);
    }

    public EventBuilder putLong(String key, long value){
        try {
            // A null key raises JSONException, which is printed and swallowed; the builder is
            // still returned, so the chain continues without that property.
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public EventBuilder putString(String key, String value){
        try {
            properties.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Called inside track after all caller puts, so any caller property with one of these keys is
     * overwritten. A JSONException ends the block early, leaving only the defaults written before
     * it.
     */
    public final void putDefaults() {
        try {
            properties.put("userId", AdConstants.userId);
            properties.put("os", "android");
            properties.put("appId", AdSdkContext.getInstance().appId);
            properties.put("os_version", AdSdkContext.getInstance().osVersion);
            properties.put("app_version", AdSdkContext.getInstance().appVersion);
            properties.put("channel", AdSdkContext.getInstance().channel);
            properties.put("product", AdSdkContext.getInstance().appId);
            properties.put("oaid", AdSdkContext.getInstance().oaid);
            properties.put("android_id", AdSdkContext.getInstance().androidId);
            properties.put("sdk_version", AdSdkManager.getAnalytics().getSdkVersion());
            properties.put("timestampClient", ServerTimeUtils.getCurrentServerTimeMillis());
            // A fresh UUID on each call, so every tracked event carries a distinct trace id.
            properties.put("itemTraceId", UUID.randomUUID().toString());
            properties.put("extend7", ServerTimeUtils.getCurrentServerTimeFormated());
            properties.put("extend8", ServerTimeUtils.lastSyncTime);
        } catch (JSONException e) {
            V2Log.info( "adSdk 错误 [putDefault]"+e.getMessage());
        }
    }

    public void trackAsync(){
        ThreadUtils.parallelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The caller of trackAsync returns at once; defaults are added and the event is
                // sent later on the executor thread.
                track(isDebug(EventBuilder.this));
            }
        });
    }

    public void track(boolean debug) {
        putDefaults();
        SensorsDataAPI api = SensorsDataAPI.sharedInstance(ContextAttacher.getApplication());
        // With no analytics instance the event is dropped after logging, even though the defaults
        // were already added.
        if (api == null) {
            V2Log.info("adSdk 空 ");
            return;
        }
        api.track(eventName, properties);
        // Flushing only in debug mode sends the event immediately rather than leaving it to the
        // SDK's own upload schedule.
        if (debug) {
            api.flush();
        }
    }
}
