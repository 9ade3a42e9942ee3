/*
 * Turns gyroscope or accelerometer events into engine variables: up to three per-axis values and,
 * when a fourth key is given, a single tilt angle in degrees. The constructor falls back to the
 * default accelerometer when no sensor was passed in, and sensorType then selects which branch of
 * handleEvent and processEvent runs. For the accelerometer, the first sample after reset becomes a
 * baseline, and later offsets from it are scaled to degrees. For the gyroscope, angular rate is
 * integrated over event timestamps into accumulated angles.
 */
package com.zk.adengine.lk_sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.zk.adengine.lk_sdk.EngineContext;

public class GyroscopeTracker extends SensorTracker {

    /**
     * Per-axis low-pass state for accelerometer readings; it is allocated only once a sensor has
     * been found.
     */
    public float[] smoothed;

    /**
     * Cleared by reset so that the next accelerometer sample becomes the new baseline in firstX
     * and firstY.
     */
    public boolean firstSample = false;
    public float firstX = 0, firstY = 0;

    /**
     * Running rotation per axis in degrees, summed from gyroscope deltas; reset does not clear
     * these.
     */
    public float angleX, angleY, angleZ;
    public long lastTimestamp;
    public boolean integrated;

    /**
     * Window, measured from the second gyroscope event, during which a step above 3 degrees on any
     * axis is discarded until one step has been accepted.
     */
    public static int quietPeriodMs = 250;
    public long lastStillTime = 0;

    public GyroscopeTracker(EngineContext engine, String sensorName, int sensorType, Sensor s,
            String[] keys, SensorManager sensorMgr) {
        super(engine, sensorName, sensorType, s, keys);
        try {
            // 没有陀螺仪时退回到加速度计
            if (sensor == null) {
                this.sensorType = Sensor.TYPE_ACCELEROMETER;
                sensor = sensorMgr.getDefaultSensor(this.sensorType);
                if (sensor == null) {
                    return;
                }
            }
            smoothed = new float[3];
        } catch (Throwable e) {
        }
    }

    @Override
    public void reset() {
        super.reset();
        firstSample = false;
        lastStillTime = 0;
    }

    @Override
    public void handleEvent(SensorEvent event) {
        try {
            // Expects at least three keys and three event values; anything shorter throws, and the
            // rest of the event is dropped without notice.
            for (int idx = 0; idx < 3; idx++) {
                String key = keys[idx];
                if (key == null) {
                    continue;
                }
                if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                    // Exponential smoothing keeps 85% of the previous value: starting from 0 with
                    // a steady 9.8 input, the first output is 1.47 and the second about 2.72.
                    smoothed[idx] = smoothed[idx] * 0.85f + event.values[idx] * 0.15f;
                    engine.setVariable(key, "" + smoothed[idx]);
                } else {
                    // Gyroscope rates are published multiplied by ten, with no smoothing.
                    engine.setVariable(key, "" + (event.values[idx] * 10));
                }
            }
            if (keys.length > 3) {
                processEvent(event);
            }
        } catch (Throwable e) {
        }
    }

    public final void processEvent(SensorEvent event) {
        try {
            if (sensor == null) {
                return;
            }
            else if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                final float x = event.values[0];
                final float y = event.values[1];
                final float z = event.values[2];

                // 以首次采样为基准，把偏移换算成角度（9.8 对应 90 度）
                if (!firstSample) {
                    firstX = x;
                    firstY = y;
                    firstSample = true;
                } else {
                    if (keys.length > 3) {

                        float xValue = Math.abs(firstX - x);

                        // When z is negative, the x offset is taken as |baseline| - |x| + 19.6
                        // instead; for example, a baseline of 2 and a current value of 3 give
                        // 18.6.
                        if (z < 0) {
                            float xValue2 = Math.abs(firstX);
                            float x2 = Math.abs(x);

                            xValue = Math.abs(Math.abs(xValue2) - Math.abs(x2) + 19.6f);
                        }

                        float yValue = Math.abs(firstY - y);


                        // The larger of the two axis offsets becomes the angle, with 9.8 mapping
                        // to 90 degrees, so an offset of 4.9 publishes 45.
                        float d = Math.max(xValue, yValue);

                        float normal = d / 9.8f;

                        float deg = normal * 90;

                        engine.setVariable(keys[3], "" + deg);
                    }
                }
            }
            else if (sensorType == Sensor.TYPE_GYROSCOPE) {
                // 对角速度积分得到累计转角
                if (lastTimestamp != 0) {
                    // The first event only records its timestamp; the second one starts the
                    // quiet-period clock.
                    if (lastStillTime == 0) {
                        lastStillTime = System.currentTimeMillis();
                    }
                    // Sensor timestamps are in nanoseconds, so a 20 ms gap gives a dT of 0.02 s;
                    // the rate in rad/s times dT is then converted to degrees.
                    final float dT = (event.timestamp - lastTimestamp) * 1e-9f;

                    float dX = (float) Math.toDegrees(event.values[0] * dT);
                    float dY = (float) Math.toDegrees(event.values[1] * dT);
                    float dZ = (float) Math.toDegrees(event.values[2] * dT);
                    // A discarded step returns before lastTimestamp is updated, so the next
                    // accepted delta spans the skipped interval as well.
                    if (!integrated && (Math.abs(dX) > 3 || Math.abs(dY) > 3 || Math.abs(dZ) > 3)
                            && System.currentTimeMillis() - lastStillTime <= quietPeriodMs) {
                        return;
                    }

                    angleX += dX;
                    angleY += dY;
                    angleZ += dZ;

                    if (keys.length > 3) {
                        float x1 = Math.abs(angleX);
                        float y1 = Math.abs(angleY);
                        float z1 = Math.abs(angleZ);
                        // Publishes the largest absolute accumulated angle across the three axes.
                        float maxAngle = Math.max(Math.max(x1, y1), z1);

                        engine.setVariable(keys[3], "" + maxAngle);
                    }

                    integrated = true;
                }
                lastTimestamp = event.timestamp;
            }
        } catch (Exception e) {
        }
    }
}
