/*
 * Base tracker that copies each value of a sensor event into the engine variable named by the key
 * at the same index, skipping null keys; its reset does nothing and is overridden by trackers that
 * keep state.
 */
package com.zk.adengine.lk_sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.zk.adengine.lk_sdk.EngineContext;

public class SensorTracker {

    public EngineContext engine;
    public int sensorType;
    public Sensor sensor;
    public boolean registered;
    public String[] keys;

    public SensorTracker(EngineContext engine, String sensorName, int sensorType, Sensor s, String[] keys) {

        this.engine = engine;
        this.sensorType = sensorType;
        this.sensor = s;
        if (keys != null) {
            // Cloned so that later changes to the caller's array do not alter these keys.
            this.keys = (String[]) keys.clone();
        }
    }

    public void reset() {
    }

    public void handleEvent(SensorEvent event) {
        try {
            if (keys != null && keys.length > 0) {
                // Iterates by the event's value count; if the keys array is shorter, the exception
                // is swallowed after the earlier keys were already set.
                for (int idx = 0; idx < event.values.length; idx++) {
                    String key = keys[idx];
                    if (key == null) {
                        continue;
                    }
                    engine.setVariable(key, "" + event.values[idx]);
                }
            }
        } catch (Throwable e) {
        }
    }
}
