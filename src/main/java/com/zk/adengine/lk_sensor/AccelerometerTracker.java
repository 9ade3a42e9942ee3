package com.zk.adengine.lk_sensor;

import android.hardware.Sensor;

import com.zk.adengine.lk_sdk.EngineContext;

/**
 * Tracker of the accelerometer: writes the x, y and z acceleration to the keys at index 0 to 2.
 */
public class AccelerometerTracker extends SensorTracker {

    public AccelerometerTracker(EngineContext engine, String sensorName, int sensorType, Sensor s, String[] keys) {
        super(engine, sensorName, sensorType, s, keys);
    }
}
