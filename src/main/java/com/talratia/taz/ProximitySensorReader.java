package com.talratia.taz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talratia.taz.text.Messages;

public class ProximitySensorReader {

    private SensorManager sensorManager = null;
    private final static float NO_VALUE = -1;
    /**
     * Written from the sensor callback and read by getDistance() on any thread, hence volatile.
     */
    private volatile float distance;
    private ProximityListener listener = new ProximityListener();
    private final Object lock = new Object();

    public float getDistance() {

        return distance;
    }

    public ProximitySensorReader(Context context) {
        if (context != null)
            sensorManager = (SensorManager) context.getSystemService(Messages.SENSOR_SERVICE_NAME.get());
    }

    private void unregister() {

        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    private boolean register() {

        // Reset on every start, before any checks, so getDistance() returns -1 when there is no
        // manager or sensor, when registration fails, or until the first reading arrives.
        distance = NO_VALUE;
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            if (sensor != null) {
                if (!sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)) {
                    Log2.debug(Messages.SENSOR_REGISTER_FAILED.get());
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public boolean stop() {

        synchronized (lock) {
            unregister();
        }
        // Always returns true, whether or not a listener was registered.
        return true;
    }

    public boolean start() {

        synchronized (lock) {
            return register();
        }
    }

    private class ProximityListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                distance = event.values[0];

                // a reading below the maximum range means something is near; stop listening
                if (event.values[0] < event.sensor.getMaximumRange()) {
                    // The listener removes itself after the first near reading, so distance keeps
                    // that value until start() is called again. This call runs outside lock.
                    unregister();
                    Log2.debug(Messages.PROXIMITY_NEAR.get() + " -> " + String.format("%+.2f", event.values[0]));
                }
            }
        }
    }
}
