/*
 * Drives the bubble level with accelerometer readings and checks that the bubble's y stays at the
 * centre minus 50 times the y reading, clamped inside the level.
 */
package com.obrarel.lite;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivellaActivityTest {

	@Test
	public void laBollaSiSpostaDi50VolteLAsseYDentroLaLivella() {
		Prove.aggiungiSensori(Sensor.TYPE_ACCELEROMETER);
		LivellaActivity livella = Robolectric.buildActivity(LivellaActivity.class).setup().get();
		View bolla = livella.findViewById(R.id.ImgBollaV);
		float altezza = livella.findViewById(R.id.ImgLivelloV).getHeight();
		// The centre position is half the level's height minus half the bubble's width. The
		// bubble's width stands in for its height here.
		float centro = altezza / 2 - bolla.getWidth() / 2f;

		// y = 1 moves the bubble 50 px up from the centre; y = -0.5 moves it 25 px down.
		Prove.evento(Sensor.TYPE_ACCELEROMETER, 0, 1, 9.7f);
		assertEquals(centro - 50, bolla.getY(), 0.01);
		Prove.evento(Sensor.TYPE_ACCELEROMETER, 0, -0.5f, 9.8f);
		assertEquals(centro + 25, bolla.getY(), 0.01);
		Prove.evento(Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0);
		// y = 9.8 would ask for 490 px above the centre, so the bubble is held at 0. The opposite
		// reading holds it at the bottom edge, height minus bubble size.
		assertEquals(0, bolla.getY(), 0.01);
		Prove.evento(Sensor.TYPE_ACCELEROMETER, 0, -9.8f, 0);
		assertEquals(altezza - bolla.getWidth(), bolla.getY(), 0.01);
	}
}
