package com.talratia.taz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talratia.taz.text.Messages;

/**
 * Reports a single shake, then stops the sensor. start must be called again to detect the next
 * one.
 */
public class ShakeDetector
{
	public boolean stop()
	{
		synchronized (lock)
		{
			unregisterSensor();
		}

		return true;
	}

	public boolean start()
	{
		synchronized (lock)
		{
			// Clear shake
			shaking = false;

			return registerSensor();
		}
	}

	/**
	 * Detects a shake when the change of the acceleration vector length
	 * between two readings exceeds the given value divided by 1000.
	 */
	public ShakeDetector(Context context, int milliseconds)
	{
		// For example, 2500 gives a threshold of 2.5 in sensor units (m/s²).
		this.threshold = milliseconds / this.scale;
		if( context != null )
		{
			this.sensorManager = (SensorManager)context.getSystemService(Messages.sensorService.get());
		}
	}

	private SensorManager sensorManager;

	private boolean registerSensor()
	{
		// Reset values
		listener.reset();

		// Register sensor if the sensor manager is valid
		if( sensorManager != null )
		{
			boolean status = sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

			if( !status )
			{
				Log2.log(Messages.registerFailedMessage.get());
			}
			return status;
		}

		return false;
	}

	private void unregisterSensor()
	{
		// Unregister G-sensor if the sensor manager is valid
		if( sensorManager != null ) sensorManager.unregisterListener(listener);
	}

	private volatile boolean shaking = false;
	private float threshold;
	private final float scale = 1000f;
	private AccelListener listener = new AccelListener();
	private final Object lock = new Object();

	public boolean isShaking()
	{
		return shaking;
	}

	public class AccelListener implements SensorEventListener
	{
		private float previous = (float)SensorManager.GRAVITY_EARTH;
		private float current = (float)SensorManager.GRAVITY_EARTH;

		/** {@inheritDoc} */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		/** {@inheritDoc} */
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Only use ACCELEROMETER events
			if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
			{
				previous = current;

				// Compute acceleration vector length
				current = (float)Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);

				// GRAVITY_EARTH marks "no previous reading". A reading of exactly that length is
				// also skipped as a baseline.
				if( previous != (float)SensorManager.GRAVITY_EARTH )
				{
					float delta = Math.abs(current - previous);
					if( delta > threshold )
					{
						shaking = true;

						// Save power and stop the sensor
						unregisterSensor();

						// Reset values
						previous = current = (float)SensorManager.GRAVITY_EARTH;

						// The delta is scaled back by 1000 for the log. For example, 3.1 is
						// printed as +3100.000000.
						Log2.log(Messages.shakeMessage.get()+" -> "+String.format("%+.6f", delta*scale));
					}
				}
			}
		}

		public void reset()
		{
			// Reset saved earth gravity force vector length
			previous = current = (float)SensorManager.GRAVITY_EARTH;
		}
	}
}
