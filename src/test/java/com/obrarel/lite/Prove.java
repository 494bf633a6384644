package com.obrarel.lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Helpers shared by the tests: the device's sensors, texts on screen, waiting for worker threads. */
final class Prove {

	static SensorManager sensori() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void aggiungiSensori(int... tipi) {
		for (int tipo : tipi) {
			shadowOf(sensori()).addSensor(ShadowSensor.newInstance(tipo));
		}
	}

	/** Delivers a reading to the listeners registered on the device's sensor of that type. */
	static void evento(int tipo, float... valori) {
		Sensor sensore = sensori().getDefaultSensor(tipo);
		shadowOf(sensori()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensore).setValues(valori).build());
	}

	static String testo(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, for work that a worker thread hands back. */
	static void attendi(BooleanSupplier condizione) throws InterruptedException {
		for (int i = 0; i < 200 && !condizione.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condizione.getAsBoolean());
	}
}
