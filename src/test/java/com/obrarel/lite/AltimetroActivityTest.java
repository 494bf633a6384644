/*
 * Robolectric tests of the altimeter screen: what a GPS fix shows, the network elevation that
 * replaces the GPS altitude on the next fix, the dialog shown when GPS is off, and the needle.
 * apri sets the elevation URL property and the GPS provider state before building the activity,
 * because the activity must see both from its first lifecycle call. Tests that start no server
 * pass port 9, which has no service started by the test.
 */
package com.obrarel.lite;

import static com.obrarel.lite.Prove.testo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.obrarel.lite.classi.SunriseSunset;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.ServiziWeb;

@RunWith(RobolectricTestRunner.class)
public class AltimetroActivityTest {

	private static LocationManager posizione() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static AltimetroActivity apri(boolean gps, int portaServizio) {
		// This must be set before setup so that the activity's elevation request goes to the local
		// test server.
		System.setProperty("elevation.url", "http://127.0.0.1:" + portaServizio + "/maps/api/elevation/xml");
		shadowOf(posizione()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		return Robolectric.buildActivity(AltimetroActivity.class).setup().get();
	}

	private static Location fix(String provider, double altitudine) {
		Location fix = new Location(provider);
		fix.setLatitude(45.4642);
		fix.setLongitude(9.1859);
		fix.setAltitude(altitudine);
		// The fix carries the current time, so it is a recent reading.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void fixGpsMostraAltezzaCoordinateAlbaETramonto() {
		AltimetroActivity altimetro = apri(true, 9);
		shadowOf(posizione()).simulateLocation(fix(LocationManager.GPS_PROVIDER, 123.9));
		// Idling the main looper delivers the simulated location to the activity.
		shadowOf(Looper.getMainLooper()).idle();

		// An altitude of 123.9 shows as "123", so the shown value is truncated, not rounded.
		assertEquals("123", testo(altimetro, R.id.txtQuotaDigit));
		assertEquals("m slm", testo(altimetro, R.id.txtQuota));
		assertEquals(altimetro.getString(R.string.rilevazioneGps), testo(altimetro, R.id.txtInfo));
		// 45.4642°: 0.4642 × 60 = 27.852', and 0.852 × 60 = 51.12'', shown as 51''. Likewise
		// 9.1859° gives 11.154', then 9.24'', shown as 9''.
		assertEquals("45\u00b0 27' 51''", testo(altimetro, R.id.txtLatitudineV));
		assertEquals("9\u00b0 11' 9''", testo(altimetro, R.id.txtLongitudineV));
		// The expected sunrise comes from the same calculator with a zero offset. It is formatted
		// in the default time zone, just as the screen formats it.
		Date alba = new SunriseSunset(45.4642, 9.1859, new Date(), 0).getSunrise();
		assertEquals(new SimpleDateFormat("HH:mm").format(alba), testo(altimetro, R.id.txtAlbaDigit));
		assertEquals(SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL).format(alba), testo(altimetro, R.id.txtAlba));
		assertTrue(testo(altimetro, R.id.txtTramontoDigit).matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, altimetro.findViewById(R.id.layoutQuota).getVisibility());
	}

	@Test
	public void laQuotaDiReteArrivaColFixSuccessivo() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort().
		HttpServer servizio = ServiziWeb.avvia(0, "1587.62", "0", "0", "0", "0");
		try {
			AltimetroActivity altimetro = apri(true, servizio.getAddress().getPort());
			// The first fix still shows the GPS altitude of 40, because the network elevation has
			// not arrived yet.
			altimetro.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 40));
			assertEquals("40", testo(altimetro, R.id.txtQuotaDigit));
			// Waits until the worker thread has stored the network elevation in the
			// altitudineGoogle field.
			Prove.attendi(() -> ReflectionHelpers.getField(altimetro, "altitudineGoogle") != null);

			altimetro.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 40));
			// Only the next fix uses the stored elevation: 1587.62 shows truncated as "1587", and
			// the info text changes to the network source.
			assertEquals("1587", testo(altimetro, R.id.txtQuotaDigit));
			assertEquals(altimetro.getString(R.string.rilevazioneRete), testo(altimetro, R.id.txtInfo));
		} finally {
			servizio.stop(0);
		}
	}

	@Test
	public void senzaGpsIlDialogoApreLeImpostazioniEIlFixNascondeLAltezza() {
		AltimetroActivity altimetro = apri(false, 9);
		// With GPS disabled, a dialog appears as soon as the activity starts.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(altimetro).getNextStartedActivity().getAction());

		// A fresh activity is built to test the neutral button, which only closes the dialog and
		// starts nothing.
		altimetro = apri(false, 9);
		dialogo = ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialogo.isShowing());
		assertEquals(null, shadowOf(altimetro).getNextStartedActivity());

		// A network fix while GPS is off hides the altitude block and shows the no-signal text.
		altimetro.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, 250));
		assertEquals("", testo(altimetro, R.id.txtQuotaDigit));
		assertEquals(altimetro.getString(R.string.nessunSegnale), testo(altimetro, R.id.txtInfo));
		assertEquals(View.GONE, altimetro.findViewById(R.id.layoutQuota).getVisibility());
	}

	@Test
	public void laBussolaGiraControLAzimut() {
		// Sensors must be added before the activity is built, so that getDefaultSensor finds them
		// during creation.
		Prove.aggiungiSensori(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
		AltimetroActivity altimetro = apri(true, 9);
		Prove.evento(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		Prove.evento(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
		// Gravity along z and a field along +y put magnetic north at the top of the phone, so the
		// rotation is 0.
		assertEquals(0, altimetro.findViewById(R.id.imgAgo).getRotation(), 0.5);
		// rivolto a est: il nord magnetico sta alla sinistra del telefono
		Prove.evento(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
		assertEquals(-90, altimetro.findViewById(R.id.imgAgo).getRotation(), 0.5);
	}
}
