/*
 * Sensor readings reach onSensorChanged, which keeps the latest accelerometer and magnetometer
 * vectors in fields and rotates the needle only once both exist. onCreate must run first, because
 * it fetches the sensor manager, both sensors and the needle view. The activity listens only
 * between onResume and onPause.
 */
package com.obrarel.lite;

import android.app.ActionBar;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Compass screen: the needle turns against the azimuth computed from the accelerometer and the
 * magnetometer, whose listeners are registered in onResume and removed in onPause.
 */
public class BussolaActivity extends Activity implements SensorEventListener {
	private ImageView imgAgo;
	private SensorManager mSensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	/**
	 * Both stay null until the first event of their type arrives. Each then holds the array the
	 * event carried, so a new reading replaces the old one.
	 */
	private float[] mGravity;
	private float[] mGeomagnetic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussola);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ic_bussola);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null when the device lacks that sensor type.
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		imgAgo = (ImageView) findViewById(R.id.imgAgo);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home arrow closes this screen outright.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the listener without naming a sensor drops both registrations at once.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An event updates only its own vector; the other keeps its last value until its sensor
		// reports again.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			mGravity = event.values;
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			mGeomagnetic = event.values;
		// This local array named R hides the generated resource class inside this method. It
		// receives the 3x3 rotation matrix.
		float R[] = new float[9];
		// Fino a che entrambi i sensori non hanno risposto, o in caduta libera, l'ago resta fermo
		if (mGravity != null && mGeomagnetic != null
				&& SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetic)) {
			float orientation[] = new float[3];
			SensorManager.getOrientation(R, orientation);
			// orientation[0] is the azimuth in radians, from -π to π. Negating it keeps the needle
			// pointing north: facing east gives an azimuth of 90°, so the image turns -90°.
			imgAgo.setRotation(-(float) Math.toDegrees(orientation[0]));
		}
	}
}
