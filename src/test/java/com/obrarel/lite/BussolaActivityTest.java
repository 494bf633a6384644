/*
 * Checks that the compass needle turns against the azimuth, with -90° facing east and 90° facing
 * west, and that the home arrow finishes the activity.
 */
package com.obrarel.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BussolaActivityTest {

	@Test
	public void lAgoSegueLAzimutEFrecciaChiude() {
		Prove.aggiungiSensori(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
		BussolaActivity bussola = Robolectric.buildActivity(BussolaActivity.class).setup().get();
		Prove.evento(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		// The gravity reading above is kept, so this magnetometer event alone completes the pair
		// and moves the needle.
		Prove.evento(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
		assertEquals(-90, bussola.findViewById(R.id.imgAgo).getRotation(), 0.5);
		Prove.evento(Sensor.TYPE_MAGNETIC_FIELD, 20, 0, -40);
		// A field along +x means north lies to the phone's right, so it faces west: azimuth -90°,
		// rotation 90°.
		assertEquals(90, bussola.findViewById(R.id.imgAgo).getRotation(), 0.5);

		// Clicking android.R.id.home goes through onOptionsItemSelected, which calls finish.
		shadowOf(bussola).clickMenuItem(android.R.id.home);
		assertTrue(bussola.isFinishing());
	}
}
