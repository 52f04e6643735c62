/*
 * Takes one orientation reading on demand. start clears the stored angles and registers a single
 * listener for the accelerometer and the magnetic field sensor. Once the listener has a value from
 * each, it turns them into azimuth, pitch and roll with SensorManager, stores them, unregisters
 * both sensors, sets ready and signals the condition. getOrientation blocks on that condition off
 * the main thread, and one ReentrantLock guards start, stop, the wait and the store.
 */
package com.talratia.taz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;

import com.talratia.taz.text.Messages;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Reads the orientation of the device from the accelerometer and the
 * magnetic field sensor. All angles are in radians.
 */
public class OrientationSensor
{
	/**
	 * Number of orientation axes.
	 */
	final int axisCount = 3;
	/**
	 * Filled in place by the listener and returned by getOrientation itself, not as a copy, so a
	 * later start zeroes values a caller still holds.
	 */
	private volatile double[] orientation = new double[axisCount];

	// Set when orientation data are available
	private volatile boolean ready = false;

	private SensorManager sensorManager = null;
	private OrientationListener listener = null;
	private final Lock lock = new ReentrantLock();
	
	// Synch object for waiting for sensors data
	private final Condition condition = lock.newCondition();

	/**
	 * Resets the listener so readings from an earlier run are not combined. Both registrations
	 * must succeed: the && skips the magnetic one when the accelerometer fails, and any failure
	 * unregisters the listener from every sensor so none stays half registered.
	 */
	private boolean registerSensors()
	{
		Log2.log(Messages.traceMessage.get());
		listener.reset();

		boolean status = sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
			&& sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);

		if( !status )
		{
			Log2.log(Messages.registerFailedMessage.get());
			sensorManager.unregisterListener(listener);
		}
		return status;
	}

	private void unregisterSensors()
	{
		Log2.log(Messages.traceMessage.get());
		sensorManager.unregisterListener(listener);
	}

	public boolean stop()
	{
		Log2.log(Messages.traceMessage.get());
		lock.lock();
		unregisterSensors();
		lock.unlock();

		return true;
	}

	public boolean start()
	{
		Log2.log(Messages.traceMessage.get());
		lock.lock();

		// Clear angles
		Arrays.fill(orientation, 0);

		// Clear ready flag
		ready = false;

		boolean bStatus = registerSensors();
		lock.unlock();

		return bStatus;
	}

	public double[] getOrientation(int milliseconds) throws InterruptedException
	{
		Log2.log(Messages.traceMessage.get());

		boolean timeout = false;

		lock.lock();

		try
		{
			// On the main thread the method gives null at once instead of blocking, unless a
			// reading is already ready.
			while( !ready )
			{
				// Waiting on the main thread is not allowed
				if( Looper.getMainLooper().getThread() == Thread.currentThread() )
				{
					Log2.log(Messages.mainThreadMessage.get());
					timeout = true;
					break;
				}

				// Each wait lasts up to the given milliseconds; false means it ended without a
				// signal, and the method gives null. Waking with ready still false loops to wait
				// again.
				if( !condition.await(milliseconds, TimeUnit.MILLISECONDS) )
				{
					Log2.log(Messages.timeoutMessage.get());
					timeout = true;
					break;
				}
			}
		}
		finally
		{
			lock.unlock();
		}

		// Null on timeout, on a main-thread call or with no data; otherwise the three angles in
		// radians.
		return !timeout && ready ? orientation : null;
	}

	public OrientationSensor(Context context)
	{
		Log2.log(Messages.traceMessage.get());

		sensorManager = (SensorManager)context.getSystemService(Messages.sensorService.get());
		listener = new OrientationListener();
	}

	public class OrientationListener implements SensorEventListener
	{
		private volatile float[] magnetic = new float[3];

		/**
		 * Last accelerometer values
		 */
		private volatile float[] gravity = new float[3];
		private volatile float[] rotationMatrix = new float[16];

		/**
		 * Reset by registerSensors, so after every start a reading needs a fresh event from each
		 * sensor.
		 */
		private boolean hasGravity = false;
		private boolean hasMagnetic = false;

		public void reset()
		{
			hasGravity = hasMagnetic = false;
		}

		/** {@inheritDoc} */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		/** {@inheritDoc} */
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			switch( event.sensor.getType() )
			{
				case Sensor.TYPE_MAGNETIC_FIELD :
					System.arraycopy(event.values, 0, magnetic, 0, 3);
					hasMagnetic = true;
					break;
				case Sensor.TYPE_ACCELEROMETER :
					System.arraycopy(event.values, 0, gravity, 0, 3);
					hasGravity = true;
					break;
				default :
					return;
			}

			// Use SensorManager.getOrientation
			if( hasGravity && hasMagnetic )
			{
				// The inclination matrix is passed as null because only the rotation is needed;
				// getOrientation then fills angle with azimuth, pitch and roll.
				SensorManager.getRotationMatrix(rotationMatrix, null, gravity, magnetic);

				// Get the phone orientation
				float[] angle = new float[3];

				SensorManager.getOrientation(rotationMatrix, angle);

				// The lock orders this store with getOrientation's wait: ready is set and waiters
				// are woken only after all three angles are copied.
				lock.lock();

				try
				{
					for (int i = 0; i < axisCount; i++)
					{
						orientation[i] = angle[i];
					}

					// One reading is enough, stop the sensors
					unregisterSensors();

					// Allow main thread to exit sensors wait
					ready = true;

					// Notify main thread of available data
					condition.signalAll();
				}
				finally
				{
					lock.unlock();
				}
			}
		}
	}
}
