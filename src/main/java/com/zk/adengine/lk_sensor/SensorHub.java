/*
 * Routes Android sensor events to per-sensor trackers that write readings into the engine's
 * variables. startTracking resolves a lowercase sensor name such as "gyroscope" to its
 * Sensor.TYPE_ constant. It then builds the matching tracker on a new thread and, when asked,
 * registers this hub as that tracker's listener. registerAll and unregisterAll switch registration
 * on or off for each stored tracker. onSensorChanged hands each event to every tracker whose
 * sensorType matches the event's sensor type. The trackers map is locked both while a tracker is
 * inserted and while events are dispatched.
 */
package com.zk.adengine.lk_sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zk.adengine.lk_sdk.EngineContext;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SensorHub implements SensorEventListener {

    /**
     * Keyed by sensor name, so tracking the same name again replaces the earlier tracker in the
     * map.
     */
    public HashMap<String, SensorTracker> trackers;
    public SensorManager sensorManager;
    public EngineContext engine;
    public Context context;

    public SensorHub(Context context, EngineContext engine) {
        trackers = new HashMap<String, SensorTracker>();
        this.engine = engine;
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Maps lowercase names taken from Sensor's TYPE_ fields to their int values; loadSensorTypes
     * fills it on first use.
     */
    public HashMap sensorTypes;

    /**
     * Unknown names give 0; this must run after loadSensorTypes, because before that the map is
     * null and the lookup throws.
     */
    public final int typeOf(String sensorName) {
        Integer type = (Integer) sensorTypes.get(sensorName);
        if (type == null) {
            return 0;
        }
        return type.intValue();
    }

    public final void loadSensorTypes() {
        // The reflection runs only once; later calls return while the map is non-empty.
        if (sensorTypes != null && sensorTypes.size() > 0) {
            return;
        }
        sensorTypes = new HashMap();
        try {
            Field[] fields = Sensor.class.getFields();
            for (int idx = 0; idx < fields.length; idx++) {
                Field f = fields[idx];
                String name = f.getName();
                if (name.startsWith("TYPE_")) {
                    try {
                        // TYPE_GYROSCOPE becomes "gyroscope", the form of name that callers of
                        // startTracking pass; Locale.US keeps the lowercasing independent of the
                        // device locale.
                        name = name.substring("TYPE_".length()).toLowerCase(Locale.US);
                        sensorTypes.put(name, Integer.valueOf(f.getInt(null)));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void startTracking(final String sensorName, final String[] keys, final boolean registerListener) {
        try {
            loadSensorTypes();

            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager == null) {
                return;
            }
            // Lookup, construction and registration run off the caller's thread, so the tracker
            // may not be in the map yet when startTracking returns.
            new Thread() {
                public void run() {
                  try {
                    // Serializes concurrent startTracking threads against each other and against
                    // dispatch in onSensorChanged.
                    synchronized (trackers) {
                      int sensorType = typeOf(sensorName);
                      // A null sensor here keeps the tracker out of the map below, unless
                      // GyroscopeTracker replaces it with the accelerometer.
                      Sensor sensor = sensorManager.getDefaultSensor(sensorType);
                      SensorTracker tracker = null;


                            if (sensorName.equals("gyroscope")) {
                              tracker = new GyroscopeTracker(engine, sensorName,
                                  sensorType, sensor, keys, sensorManager);
                            } else if (sensorName.equals("accelerometer")) {
                              tracker = new AccelerometerTracker(engine, sensorName,
                                  sensorType, sensor, keys);
                            } else {
                              tracker = new SensorTracker(engine, sensorName,
                                  sensorType, sensor, keys);
                            }

                            // Only trackers that have a sensor are stored; with registerListener
                            // false they are stored unregistered, ready for a later registerAll.
                            if (sensorManager != null && tracker.sensor != null && !tracker.registered) {
                              if (registerListener) {
                                tracker.registered = true;
                                tracker.reset();
                                // Registers at the SENSOR_DELAY_UI rate, and events then arrive in
                                // onSensorChanged.
                                sensorManager.registerListener(SensorHub.this, tracker.sensor,
                                    SensorManager.SENSOR_DELAY_UI);
                              }
                              trackers.put(sensorName, tracker);
                            }

                    }
                  } catch (Throwable e) {
                    e.printStackTrace();
                  }
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clearTrackers() {
        try {
            if (trackers != null && trackers.size() > 0) {
                trackers.clear();
                // Only a non-empty map is cleared and set to null; an empty map is left in place.
                trackers = null;
            }
        } catch (Throwable e) {
        }
    }

    public void registerAll() {
        try {
            if (trackers != null && trackers.size() > 0) {
                Iterator<Map.Entry<String, SensorTracker>> iter = trackers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, SensorTracker> entry = iter.next();
                    SensorTracker tracker = entry.getValue();
                    // The registered flag keeps a tracker from being registered twice. reset runs
                    // first, so a tracker that keeps state starts again from a fresh baseline.
                    if (sensorManager != null && tracker != null && tracker.sensor != null && !tracker.registered) {
                        tracker.registered = true;
                        tracker.reset();
                        sensorManager.registerListener(this, tracker.sensor,
                                SensorManager.SENSOR_DELAY_UI);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public void unregisterAll() {
        try {
            if (trackers != null && trackers.size() > 0) {
                Iterator<Map.Entry<String, SensorTracker>> iter = trackers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, SensorTracker> entry = iter.next();
                    SensorTracker tracker = entry.getValue();
                    // Trackers stay in the map, so registerAll can resume them later.
                    if (sensorManager != null && tracker != null && tracker.sensor != null && tracker.registered) {
                        tracker.registered = false;
                        sensorManager.unregisterListener(this, tracker.sensor);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (engine == null) {
            return;
        }

        try {
            if (trackers != null && trackers.size() > 0) {
                // Held as the startTracking threads hold it while they insert.
                synchronized (trackers) {
                    Iterator<Map.Entry<String, SensorTracker>> iter = trackers.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, SensorTracker> entry = iter.next();
                        SensorTracker tracker = entry.getValue();
                        // Matching is by type, so every tracker whose sensorType equals the
                        // event's type receives it, including a GyroscopeTracker that fell back to
                        // the accelerometer.
                        if (tracker != null && event.sensor.getType() == tracker.sensorType) {
                            tracker.handleEvent(event);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
