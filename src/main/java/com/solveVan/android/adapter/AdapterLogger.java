package com.solveVan.android.adapter;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;

/**
 * The phone's motion sensors as a data source for the gauges and logs. Forces are in g:
 * XForce, YForce and ZForce along the phone's axes; AccelForce (forward positive), LateralForce
 * (right positive) and TurnForce in the car, taking the phone to be mounted with its screen
 * facing the driver (or lying flat with its top ahead). The vertical comes from the
 * accelerometer's smoothed gravity; AccelForce and LateralForce are the rest of the measured
 * acceleration along the forward and right directions; TurnForce is the cornering force that the
 * gyroscope's turn rate and the GPS speed give (right positive, 0 without either).
 * HeadingEnhanced is the compass heading of the car's forward direction in degrees, corrected to
 * true north with the magnetic declination at the GPS position when there is a fix.
 */
public final class AdapterLogger implements SensorEventListener {

	/** Weight of a new sample in the smoothed gravity. */
	private static final float GRAVITY_FILTER = 0.1F;

	private static AdapterLogger instance = null;

	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private final Sensor magnetometer;
	private final Sensor gyroscope;
	private boolean started = false;

	private final float[] acceleration = new float[3];
	private final float[] gravity = new float[3];
	private final float[] magnetic = new float[3];
	private final float[] rotation = new float[3];
	private boolean hasGravity = false;
	private boolean hasMagnetic = false;
	private boolean hasRotation = false;

	private AdapterLogger(Context context) {
		// The sensor service comes from the application context, because this singleton outlives
		// any activity passed in.
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		// A null sensor stands for missing hardware or service; the getters that need it then
		// return 0.
		accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		gyroscope = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
	}

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static synchronized AdapterLogger getInstance(Context context) {
		if (instance == null) {
			instance = new AdapterLogger(context);
		}
		return instance;
	}

	/**
	 * Starts listening to the sensors, on the calling thread's Looper; a second call changes
	 * nothing.
	 */
	public final synchronized void start() {
		// Without an accelerometer nothing is registered and started stays false, so isEnabled
		// reports false.
		if (started || accelerometer == null) {
			return;
		}
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		if (magnetometer != null) {
			sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
		}
		if (gyroscope != null) {
			sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
		}
		started = true;
	}

	/**
	 * Whether the phone has an accelerometer, which the force values need.
	 */
	public final boolean isAvailable() {
		return accelerometer != null;
	}

	/**
	 * Whether the sensors are being read.
	 */
	public final synchronized boolean isEnabled() {
		return started;
	}

	@Override
	public final synchronized void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER) {
			System.arraycopy(event.values, 0, acceleration, 0, 3);
			for (int i = 0; i < 3; i++) {
				// Exponential smoothing seeded with the first sample so it does not ramp up from
				// zero: gravity 9.8 and a sample of 10.8 give 9.8 + 0.1 × 1.0 = 9.9.
				gravity[i] = hasGravity ? gravity[i] + GRAVITY_FILTER * (acceleration[i] - gravity[i]) : acceleration[i];
			}
			hasGravity = true;
		} else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
			System.arraycopy(event.values, 0, magnetic, 0, 3);
			hasMagnetic = true;
		} else if (type == Sensor.TYPE_GYROSCOPE) {
			System.arraycopy(event.values, 0, rotation, 0, 3);
			hasRotation = true;
		}
	}

	/**
	 * Accuracy changes are ignored; values are used as they come.
	 */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public final synchronized double getXForce() {
		// Raw acceleration still holds gravity, so a phone lying flat reads about 1 here.
		return acceleration[0] / SensorManager.GRAVITY_EARTH;
	}

	public final synchronized double getYForce() {
		return acceleration[1] / SensorManager.GRAVITY_EARTH;
	}

	public final synchronized double getZForce() {
		return acceleration[2] / SensorManager.GRAVITY_EARTH;
	}

	public final synchronized double getAccelForce() {
		float[] forward = forward();
		// 0 before the first sample or when no level forward direction exists.
		return forward == null ? 0 : dot(linear(), forward) / SensorManager.GRAVITY_EARTH;
	}

	public final synchronized double getLateralForce() {
		float[] forward = forward();
		// Right is forward × up: facing north with up along z, the cross product points east.
		return forward == null ? 0 : dot(linear(), cross(forward, up())) / SensorManager.GRAVITY_EARTH;
	}

	public final synchronized double getTurnForce() {
		float[] up = up();
		if (up == null || !hasRotation) {
			return 0;
		}
		// A turn to the left is a positive turn rate about the vertical; the car then accelerates
		// to its left, which is a negative (right positive) force.
		double yawRate = dot(rotation, up);
		// For example 0.2 rad/s at 20 m/s is 4 m/s², about 0.41 g, negative for a left turn.
		return -yawRate * gpsSpeed() / SensorManager.GRAVITY_EARTH;
	}

	public final synchronized double getHeadingEnhanced() {
		float[] forward = forward();
		if (forward == null || !hasMagnetic) {
			return 0;
		}
		float[] r = new float[9];
		// Fails when gravity and the field give no orientation, for example in free fall; the
		// heading is then 0.
		if (!SensorManager.getRotationMatrix(r, null, gravity, magnetic)) {
			return 0;
		}
		// r turns phone axes into east, north, up.
		double east = r[0] * forward[0] + r[1] * forward[1] + r[2] * forward[2];
		double north = r[3] * forward[0] + r[4] * forward[1] + r[5] * forward[2];
		// atan2(east, north) measures clockwise from north: 0 is north, 90 is east. Adding the
		// east-positive declination turns the magnetic heading into a true one.
		double heading = Math.toDegrees(Math.atan2(east, north)) + declination();
		// Java's % keeps the sign, so -10 needs the + 360 to become 350; the result lies in [0,
		// 360).
		return ((heading % 360) + 360) % 360;
	}

	/** The unit vertical (up) in phone axes, or null before the first sample. */
	private float[] up() {
		double length = Math.sqrt(dot(gravity, gravity));
		// The length test guards the divisions below.
		if (!hasGravity || length == 0) {
			return null;
		}
		return new float[] { (float) (gravity[0] / length), (float) (gravity[1] / length), (float) (gravity[2] / length) };
	}

	/**
	 * The car's forward direction in phone axes: out of the back of the phone, made level; for a
	 * phone lying flat, its top made level.
	 */
	private float[] forward() {
		float[] up = up();
		if (up == null) {
			return null;
		}
		// The screen faces +z, so with the screen toward the driver the back (-z) points ahead.
		// When the phone lies flat -z is nearly vertical and its top (+y) is used.
		float[] forward = level(new float[] { 0, 0, -1 }, up);
		return forward != null ? forward : level(new float[] { 0, 1, 0 }, up);
	}

	/** The part of v across up, as a unit vector; null when v is nearly vertical. */
	private static float[] level(float[] v, float[] up) {
		double along = dot(v, up);
		float[] result = new float[3];
		for (int i = 0; i < 3; i++) {
			result[i] = (float) (v[i] - along * up[i]);
		}
		double length = Math.sqrt(dot(result, result));
		// v is a unit vector, so this length is the sine of its angle to up; 0.3 rejects
		// directions within about 17° of vertical.
		if (length < 0.3) {
			return null;
		}
		for (int i = 0; i < 3; i++) {
			result[i] /= length;
		}
		return result;
	}

	/** The measured acceleration without gravity. */
	private float[] linear() {
		// Because gravity is smoothed, a quick tilt briefly shows up here as acceleration.
		return new float[] { acceleration[0] - gravity[0], acceleration[1] - gravity[1], acceleration[2] - gravity[2] };
	}

	private static double dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static float[] cross(float[] a, float[] b) {
		return new float[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	/** The GPS speed in m/s, 0 without GPS. */
	private static double gpsSpeed() {
		try {
			// Without a GPS monitor the speed counts as 0, which makes TurnForce 0.
			return GpsLocationMonitor.requireInstance().getSpeed();
		} catch (GpsException e) {
			return 0;
		}
	}

	/** The magnetic declination at the GPS position, 0 without a fix. */
	private static double declination() {
		try {
			GpsLocationMonitor monitor = GpsLocationMonitor.requireInstance();
			double latitude = monitor.getLatitude();
			double longitude = monitor.getLongitude();
			// NaN stands for no fix yet.
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return 0;
			}
			// GeomagneticField takes the altitude in metres and the time in milliseconds.
			return new GeomagneticField((float) latitude, (float) longitude, (float) monitor.getAltitude(),
					System.currentTimeMillis()).getDeclination();
		} catch (GpsException e) {
			return 0;
		}
	}
}
