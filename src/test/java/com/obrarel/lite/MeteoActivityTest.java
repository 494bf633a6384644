/*
 * Robolectric tests of the weather screen: sensor values filling the texts and dials with their
 * limits and the sea-level pressure correction, the altitude entered by hand and saved in
 * preferences, the first GPS fix fetching weather from a local HTTP server, a stopped server, and
 * the connection and GPS indicators. The service URL is a system property and the sensors are
 * added to the shadow manager, so both must be set before apri builds the activity.
 */
package com.obrarel.lite;

import static com.obrarel.lite.Prove.testo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ServiziWeb;

@RunWith(RobolectricTestRunner.class)
public class MeteoActivityTest {

	private static MeteoActivity apri() {
		return Robolectric.buildActivity(MeteoActivity.class).setup().get();
	}

	private static float rotazione(Activity activity, int id) {
		return activity.findViewById(id).getRotation();
	}

	/**
	 * Returns the resource id that the image's drawable was created from, so a test can tell which
	 * coloured disc is shown.
	 */
	private static int disco(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sets both the WiFi and mobile networks as available, but only WiFi is connected and only
	 * when connessa is true. The connectivity broadcast plus a looper idle then lets the
	 * activity's receiver update the indicators.
	 */
	private static void connessione(boolean connessa) {
		Context app = RuntimeEnvironment.getApplication();
		for (int tipo : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(tipo,
					ShadowNetworkInfo.newInstance(null, tipo, 0, true, connessa && tipo == ConnectivityManager.TYPE_WIFI));
		}
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * These fixes carry no time, unlike the altimeter tests.
	 */
	private static Location fixGps(double altitudine) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.46);
		fix.setLongitude(9.19);
		fix.setAltitude(altitudine);
		return fix;
	}

	@Test
	public void iSensoriRiempionoTestiEQuadrantiConLimitiEQuota() {
		// A stored altitude of 500 under "altezza" must be saved before the activity starts,
		// because it is read at creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("PrefMeteoLite", Context.MODE_PRIVATE).edit()
				.putFloat("altezza", 500).commit();
		Prove.aggiungiSensori(Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE);
		MeteoActivity meteo = apri();
		assertEquals("500 m slm", testo(meteo, R.id.txtAltBar));

		Prove.evento(Sensor.TYPE_AMBIENT_TEMPERATURE, 23.46f);
		assertEquals("23.5\u00b0C", testo(meteo, R.id.txtTempC));
		// Fahrenheit follows the one-decimal Celsius value: 23.5 × 1.8 + 32 = 74.3, whereas 23.46
		// would give 74.228.
		assertEquals(74.3, Double.parseDouble(testo(meteo, R.id.txtTempF).replace("\u00b0F", "")), 1e-9);
		assertEquals(82.11, rotazione(meteo, R.id.imgLanc1), 0.01);
		Prove.evento(Sensor.TYPE_AMBIENT_TEMPERATURE, 80);
		// A reading of 80 is held at 55.0, the top of the temperature range.
		assertEquals("55.0\u00b0C", testo(meteo, R.id.txtTempC));
		assertEquals(192.5, rotazione(meteo, R.id.imgLanc1), 0.01);

		Prove.evento(Sensor.TYPE_RELATIVE_HUMIDITY, 50);
		assertEquals("50.0%", testo(meteo, R.id.txtUmidity));
		assertEquals(202.05, rotazione(meteo, R.id.imgLanc2), 0.01);

		// 950.7 mbar letti a 500 m: 950 + 50
		Prove.evento(Sensor.TYPE_PRESSURE, 950.7f);
		// A reading of 1200 plus 50 would give 1250, but the shown value is held at 1075.
		assertEquals("1000 mbar", testo(meteo, R.id.txtPressure));
		assertEquals(0, rotazione(meteo, R.id.imgLanc3), 0.01);
		Prove.evento(Sensor.TYPE_PRESSURE, 1200);
		assertEquals("1075 mbar", testo(meteo, R.id.txtPressure));
		assertEquals(207.75, rotazione(meteo, R.id.imgLanc3), 0.01);
	}

	/** Each band of calcoloGradiUmidity, at its edges, and the clamp to 0..100. */
	@Test
	public void fasceDiUmidita() {
		Prove.aggiungiSensori(Sensor.TYPE_RELATIVE_HUMIDITY);
		MeteoActivity meteo = apri();
		// Each pair holds a humidity reading and the needle rotation expected for it. -5 maps like
		// 0, and 120 maps like 100.
		float[][] attesi = {{-5, 0}, {0, 0}, {10, 69}, {10.5f, 70.875f}, {13, 79.3f}, {37, 163.54f},
				{45.5f, 189.53f}, {89, 281.24f}, {99.5f, 296.51f}, {100, 297}, {120, 297}};
		for (float[] caso : attesi) {
			Prove.evento(Sensor.TYPE_RELATIVE_HUMIDITY, caso[0]);
			// The reading goes into the message, so a failing assertion names the case.
			assertEquals("umidita " + caso[0], caso[1], rotazione(meteo, R.id.imgLanc2), 0.02);
		}
	}

	@Test
	public void altitudineAMano() {
		MeteoActivity meteo = apri();
		// Clicking the altitude text opens a dialog whose view is the EditText for the value.
		meteo.findViewById(R.id.txtAltBar).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText("750");
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("750 m slm", testo(meteo, R.id.txtAltBar));

		// A new activity reads the 750 saved by the previous one.
		meteo = apri();
		assertEquals("750 m slm", testo(meteo, R.id.txtAltBar));
		meteo.findViewById(R.id.txtAltBar).performClick();
		dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog without editing it leaves 750 both on screen and in preferences.
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("750 m slm", testo(meteo, R.id.txtAltBar));
		assertEquals(750, meteo.getSharedPreferences("PrefMeteoLite", Context.MODE_PRIVATE).getFloat("altezza", 0), 0);
	}

	@Test
	public void ilPrimoFixGpsChiedeIlMeteoAlServizio() throws Exception {
		HttpServer servizio = ServiziWeb.avvia(0, "0", "18", "64", "55", "1013");
		try {
			// The property must be set before apri, so that the activity calls the local server.
			System.setProperty("weather.url", "http://127.0.0.1:" + servizio.getAddress().getPort() + "/free/v1/weather.ashx?q=");
			MeteoActivity meteo = apri();
			// The connection is marked up before the fix arrives, so the fix triggers the request.
			connessione(true);
			meteo.onLocationChanged(fixGps(321.7));
			// 321.7 shows truncated as "321".
			assertEquals("321 m slm", testo(meteo, R.id.txtAltBar));
			// Polls until the worker thread's reply has reached the screen.
			Prove.attendi(() -> testo(meteo, R.id.txtTempC).equals("18\u00b0C"));
			assertEquals("64\u00b0F", testo(meteo, R.id.txtTempF));
			assertEquals("55%", testo(meteo, R.id.txtUmidity));
			// Values from the service are formatted differently from sensor values: whole degrees,
			// and pressure with one decimal and no space.
			assertEquals("1013.0mbar", testo(meteo, R.id.txtPressure));
			assertEquals(63, rotazione(meteo, R.id.imgLanc1), 0.01);
			assertEquals(214.885, rotazione(meteo, R.id.imgLanc2), 0.01);
			assertEquals(36.01, rotazione(meteo, R.id.imgLanc3), 0.01);
		} finally {
			servizio.stop(0);
		}
	}

	@Test
	public void servizioFermoMostraErroreServer() throws Exception {
		// The server is started and stopped at once, so its port no longer accepts connections and
		// the request fails.
		HttpServer fermo = ServiziWeb.avvia(0, "0", "0", "0", "0", "0");
		fermo.stop(0);
		System.setProperty("weather.url", "http://127.0.0.1:" + fermo.getAddress().getPort() + "/free/v1/weather.ashx?q=");
		MeteoActivity meteo = apri();
		connessione(true);
		meteo.onLocationChanged(fixGps(100));
		String errore = meteo.getString(R.string.errore_server);
		// The failure is reported in the temperature field.
		Prove.attendi(() -> testo(meteo, R.id.txtTempC).equals(errore));
	}

	@Test
	public void indicatoriDiConnessioneEGps() {
		MeteoActivity meteo = apri();
		connessione(true);
		// A connected WiFi network gives the green disc and the online text.
		assertEquals(R.drawable.disco_green, disco(meteo, R.id.imageViewInternet));
		assertEquals(meteo.getString(R.string.internetOn), testo(meteo, R.id.textViewInternet));
		connessione(false);
		assertEquals(R.drawable.disco_red, disco(meteo, R.id.imageViewInternet));
		assertEquals(meteo.getString(R.string.internetOff), testo(meteo, R.id.textViewInternet));

		LocationManager posizione = (LocationManager) meteo.getSystemService(Context.LOCATION_SERVICE);
		// Idling after the provider change delivers it to the activity, which switches the GPS
		// disc.
		shadowOf(posizione).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.disco_red, disco(meteo, R.id.imageViewGPS));
		assertEquals(meteo.getString(R.string.posizione), testo(meteo, R.id.textViewGPS));
		shadowOf(posizione).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.disco_green, disco(meteo, R.id.imageViewGPS));
		assertEquals(meteo.getString(R.string.gpsOn), testo(meteo, R.id.textViewGPS));
	}
}
