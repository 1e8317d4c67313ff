/*
 * Turns Android sensor callbacks into batches of motion samples. registerSensors creates a fresh
 * MotionSample and SensorMessage. handleEvent writes each event's values into that one mutable
 * sample and stores a copy in the batch at most every 15 ms, and onSensorChanged hands the batch
 * to the listener and starts an empty one. These methods share the sample, the batch and the
 * timing fields, so registerSensors must run before events are accepted, which activate ensures.
 * run gives this thread a Looper and then blocks in its message loop.
 */
package com.telmeno;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;

import java.util.List;

/**
 * Gathers sensor readings into MotionSample records and hands SensorMessage batches to the
 * listener about once per second. sensorState holds the state: -1 no context, 1 waiting, 2 running.
 * activate registers the sensors (1 to 2) and deactivate unregisters them (2 to 1).
 */
public final class MemsSensor extends StateThread implements SensorEventListener
{
	static
	{
		(new String[1])[0] = "ST";
	}

	/**
	 * Makes the missing-listener branch in onSensorChanged run its logging call once per instance.
	 */
	private boolean                 nullListenerWarned   = false;
	private ContextWrapper          context              = null; 
	private SensorManager           sensorManager        = null;
	private List                    sensors              = null;
	private SensorMessage           sampleBatch          = null;
	/**
	 * Event timestamp, in nanoseconds, of the last sample copied into the batch; the starting
	 * value of 0 lets the first event through.
	 */
	private long                    lastSampleTime;
	/**
	 * Event timestamp, in nanoseconds, of the last batch hand-off; it is first set from the first
	 * event.
	 */
	private long                    lastFlushTime;
	private boolean                 firstEvent;
	private MotionSample            currentSample        = null;
	/**
	 * Read from the default display on every event. The values 0 to 3 select how the gravity and
	 * magnetic axes are swapped, and any other value leaves them as reported.
	 */
	private int                     displayRotation      = 0;
	private MessageListener         listener             = null;


	public MemsSensor(final ContextWrapper context)
	{
		if (context == null)
		{
			// Without a context, activate can never start, because it requires state 1.
			sensorState = -1;
		}
		else
		{
		  this.context     = context;
		  this.sensorState    = 1; // wait state
		}
	}

	private synchronized void unregisterSensors()
	{
		// thread can be different from registerSensor
		// so, sensorManager can be null
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
		}
	}

	private synchronized void handleEvent(final SensorEvent event)
	{
		// Events are dropped until activate has created the sample and batch and set state 2,
		// including events delivered between registration and that state change.
		if ((currentSample == null) || (sampleBatch == null) || (sensorState != 2))
		{
			return;
		}

		WindowManager wm;
		String        product = Build.PRODUCT;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayRotation = wm.getDefaultDisplay().getOrientation();
		
		switch (event.sensor.getType())
		{
			// --------------------------------------------------------------------------
			// Raw accelerations + gravity
			// --------------------------------------------------------------------------
			case Sensor.TYPE_ACCELEROMETER: // unit is m/s^2 (including gravity)
				final float gravity = SensorManager.GRAVITY_EARTH;

				// Dividing by standard gravity gives values in g, and the sign is inverted: a
				// reading of 9.80665 on Z becomes accelZ -1.0. These fields stay in device axes;
				// only the gravity estimate below is rotated.
				currentSample.accelX = -event.values[0]/gravity;
				currentSample.accelY = -event.values[1]/gravity;
				currentSample.accelZ = -event.values[2]/gravity;
				
				// All three at exactly zero means there is no estimate yet, as after
				// registerSensors, so the first reading is copied in directly instead of filtered.
				if (currentSample.gravX == 0 &&
						currentSample.gravY == 0 &&
						currentSample.gravZ == 0)
				{
					// first estimation of gravity, rotated to the display orientation
					if (displayRotation == 0)
					{
						currentSample.gravX = 1 * currentSample.accelX;
						currentSample.gravY = 1 * currentSample.accelY;
						currentSample.gravZ = 1 * currentSample.accelZ;
					}
					else if (displayRotation == 3)
					{
							// With rotation 3 the display X axis takes device Y and display Y
							// takes negated device X. Rotation 1 is the opposite turn, and
							// rotation 2 negates both.
							currentSample.gravX =  1 * currentSample.accelY;
							currentSample.gravY = -1 * currentSample.accelX;
							currentSample.gravZ =  1 * currentSample.accelZ;
					}
					else if (displayRotation == 1)
					{
							currentSample.gravX = -1 * currentSample.accelY;
							currentSample.gravY =  1 * currentSample.accelX;
							currentSample.gravZ =  1 * currentSample.accelZ;
					}
					else if (displayRotation == 2)
					{
						currentSample.gravX = -1 * currentSample.accelX;
						currentSample.gravY = -1 * currentSample.accelY;
						currentSample.gravZ =  1 * currentSample.accelZ;
					}
					else 
					{
						currentSample.gravX = currentSample.accelX;
						currentSample.gravY = currentSample.accelY;
						currentSample.gravZ = currentSample.accelZ;
					}
				}
				else
				{
					// low-pass filter on the gravity estimation
					if (displayRotation == 0)
					{
						// Exponential low-pass filter: each step keeps 80% of the old estimate and
						// adds 20% of the new reading, so from gravX 1.0 and accelX 0 it goes 0.8,
						// 0.64, 0.512.
						currentSample.gravX = 0.8 * currentSample.gravX + 0.2 * currentSample.accelX;
						currentSample.gravY = 0.8 * currentSample.gravY + 0.2 * currentSample.accelY;
						currentSample.gravZ = 0.8 * currentSample.gravZ + 0.2 * currentSample.accelZ;
					}
					else if (displayRotation == 3)
					{
							currentSample.gravX = 0.8 * currentSample.gravX + 0.2 * currentSample.accelY;
							currentSample.gravY = 0.8 * currentSample.gravY - 0.2 * currentSample.accelX;
							currentSample.gravZ = 0.8 * currentSample.gravZ + 0.2 * currentSample.accelZ;
					}
					else if (displayRotation == 1)
					{
							currentSample.gravX = 0.8 * currentSample.gravX - 0.2 * currentSample.accelY;
							currentSample.gravY = 0.8 * currentSample.gravY + 0.2 * currentSample.accelX;
							currentSample.gravZ = 0.8 * currentSample.gravZ + 0.2 * currentSample.accelZ;
					}
					else if (displayRotation == 2)
					{
						currentSample.gravX = 0.8 * currentSample.gravX - 0.2 * currentSample.accelX;
						currentSample.gravY = 0.8 * currentSample.gravY - 0.2 * currentSample.accelY;
						currentSample.gravZ = 0.8 * currentSample.gravZ + 0.2 * currentSample.accelZ;
					}
					else
					{
						currentSample.gravX = 0.8 * currentSample.gravX + 0.2 * currentSample.accelX;
						currentSample.gravY = 0.8 * currentSample.gravY + 0.2 * currentSample.accelY;
						currentSample.gravZ = 0.8 * currentSample.gravZ + 0.2 * currentSample.accelZ;
					}
				}
				// data are available
				sampleBatch.markFlagB(true);
				sampleBatch.markFlagC(true);
				break;
				// --------------------------------------------------------------------------

				// --------------------------------------------------------------------------
				// Rotation vector
				// --------------------------------------------------------------------------
			case Sensor.TYPE_ROTATION_VECTOR: // dimensionless unit
				currentSample.rotX = event.values[0];
				currentSample.rotY = event.values[1];
				currentSample.rotZ = event.values[2];
				// rotationScalar takes the scalar component of the unit quaternion.
				final float[] quaternion = new float[4];
				// The quaternion comes back in w, x, y, z order, so element 0 is the scalar.
				SensorManager.getQuaternionFromVector(quaternion, event.values);
				currentSample.rotationScalar = quaternion[0];
				break;
				// --------------------------------------------------------------------------

				// --------------------------------------------------------------------------
				// Gyroscope
				// --------------------------------------------------------------------------
			case Sensor.TYPE_GYROSCOPE: // unit is rad/s
				currentSample.gyroX = event.values[0];
				currentSample.gyroY = event.values[1];
				currentSample.gyroZ = event.values[2];
				// data are available
				sampleBatch.markFlagD(true);
				sampleBatch.markFlagE(true);
				break;
				// --------------------------------------------------------------------------

				// --------------------------------------------------------------------------
				// Magnetometer
				// --------------------------------------------------------------------------
			case Sensor.TYPE_MAGNETIC_FIELD: // unit is micro-Tesla
				// The magnetometer's reported accuracy is stored for the sample. The vector gets
				// the same axis swaps as gravity, with no scaling.
				currentSample.accuracy = event.accuracy;
				sampleBatch.markFlagA(true);
				if (displayRotation == 0)
				{
		    currentSample.magX = event.values[0];
		    currentSample.magY = event.values[1];
		    currentSample.magZ = event.values[2];
					
				}
				else if (displayRotation == 3)
		  {
					currentSample.magX =  event.values[1];
					currentSample.magY = -event.values[0];
					currentSample.magZ =  event.values[2];
				}
				else if (displayRotation == 1)
		  {
					currentSample.magX = -event.values[1];
					currentSample.magY =  event.values[0];
					currentSample.magZ =  event.values[2];
				}
				else if (displayRotation == 2)
		  {
					currentSample.magX = -event.values[0];
					currentSample.magY = -event.values[1];
					currentSample.magZ = event.values[2];
				}
				else
				{
		    currentSample.magX = event.values[0];
		    currentSample.magY = event.values[1];
		    currentSample.magZ = event.values[2];
				}
				break;
				// --------------------------------------------------------------------------

				// --------------------------------------------------------------------------
				// Linear Acceleration
				// --------------------------------------------------------------------------
			case Sensor.TYPE_LINEAR_ACCELERATION: // unit is m/s^2 (gravity excluded)
				// Same scaling to g and sign inversion as the accelerometer, without any axis
				// rotation.
				currentSample.linearX = -event.values[0]/SensorManager.GRAVITY_EARTH;
				currentSample.linearY = -event.values[1]/SensorManager.GRAVITY_EARTH;
				currentSample.linearZ = -event.values[2]/SensorManager.GRAVITY_EARTH;
				break;
				// --------------------------------------------------------------------------

			default:
				break;
		}

		// keep at most one sample every 15 ms
			if (event.timestamp - lastSampleTime > (15e-3 * Math.pow(10,9)) )
			{
				// Update the timestamp of the last sample
				lastSampleTime = event.timestamp;
				// The stored time is wall-clock milliseconds, while the 15 ms spacing above
				// compares event timestamps in nanoseconds (15e-3 * 10^9 = 15,000,000).
				currentSample.timestamp = System.currentTimeMillis();
	      // copy actual sample into a new one to avoid overwriting it:
				MotionSample newSample = new MotionSample(currentSample);
	      sampleBatch.addRecord(newSample);
			}
	}

	private boolean   registerSensors()
	{
		// Each registration starts from a zeroed sample, an empty batch and reset timers, and
		// firstEvent makes the hand-off clock start again from the next event.
		currentSample        = new MotionSample();
		sampleBatch          = new SensorMessage();
		lastSampleTime       = 0;
		lastFlushTime        = 0;
		
		firstEvent           = true;

		sensorManager        = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		sensors              = sensorManager.getSensorList(Sensor.TYPE_ALL);
		// Only magnetic field, accelerometer, linear acceleration and rotation vector sensors
		// reach registerListener; the switch's continue skips every other type.
		for(final Sensor sensor : (List<Sensor>) sensors)
		{
			switch (sensor.getType())
			{
				case Sensor.TYPE_MAGNETIC_FIELD:
				case Sensor.TYPE_ACCELEROMETER:
				case Sensor.TYPE_LINEAR_ACCELERATION:
				case Sensor.TYPE_ROTATION_VECTOR:
					break;
				default:
					continue;
			}

			// SENSOR_DELAY_GAME sets the requested event rate; the 15 ms check in handleEvent
			// thins out whatever arrives.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}

		return true;
	}

	@Override
	public final void setListener(MessageListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final boolean activate()
	{
		// Starting is allowed only from the wait state, so a second activate, or one on an
		// instance built without a context, returns false.
		if (sensorState != 1)
		{
			getClass().getName();
			new StringBuilder("Cannot start MEMS sensor: previous state = ").append(sensorState);
			Logger.init();
			return false;
		}
		// Registration comes before the state change, and handleEvent drops any events delivered
		// in between.
		registerSensors();
		sensorState = 2; // running state
		return true;
	}

	@Override
	public final void deactivate()
	{
		// Stopping is allowed only from the running state, so a second call, or finalize after a
		// stop, does nothing.
		if (sensorState != 2)
		{
			getClass().getName();
			new StringBuilder("Cannot stop MEMS sensor: previous state = ").append(sensorState);
			Logger.init();
			return;
		}
		unregisterSensors();
		sensorState = 1; // wait state
	}

	@Override
	public final boolean isReady()
	{
		return (sensorState == 2 ? true : false);
	}

	@Override
	public final void release()
	{
		// Acts only while running and with pauseState 0; run sets pauseState to 1 before entering
		// its loop.
		if (sensorState == 2 && pauseState == 0)
		{
			setState(1, 0);
			setState(0, 0);
		}
	}

	@Override
	public final boolean isAvailable() 
	{
		return false;
	}
	
	@Override
	public final boolean isActive()
	{
		return (context.getSystemService(Context.SENSOR_SERVICE) != null ? true : false);
	}

	/**
	 * Stops only if running.
	 */
	@Override
	protected final void finalize()
	{
		deactivate();
	}

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy)
	{
	}

	@Override
	public final void onSensorChanged(final SensorEvent event)
	{
		if (event != null)
		{
			handleEvent(event);
			// handleEvent runs before this check, so the first event is also the first sample, and
			// the hand-off timer starts from its timestamp.
			if (firstEvent)
			{
				lastFlushTime = event.timestamp;
				firstEvent = false;
			}
			
			// hand the batch to the listener at most once per second
			if (event.timestamp - lastFlushTime > (1.0 * Math.pow(10,9)))
			{
				// A flush happens on the first event more than 10^9 ns (1 s) after the last flush.
				// The timer moves on even when the batch is not handed over.
				lastFlushTime = event.timestamp;
				if (sensorState == 2) 
				{
					if ((listener != null) && (sampleBatch != null))
					{
						// The listener keeps this batch. A new one replaces it so that later
						// samples are not added to the handed-over object.
						listener.onMessage(sampleBatch);
						
						sampleBatch = new SensorMessage();
					}
					else
					{
						// With no listener, the same batch keeps growing across flush periods.
						if (!nullListenerWarned)
						{
							getClass().getName();
							Logger.init();
							nullListenerWarned = true;
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void run()
	{
		// Looper.prepare must come before Looper.loop, which blocks this thread until the looper
		// quits.
		Looper.prepare();
		setName("MS_Thread");
		pauseState = 1;
		setState(0, 0);
		Looper.loop();
	}

}
