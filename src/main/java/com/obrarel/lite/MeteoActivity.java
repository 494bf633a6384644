/*
 * Shows ambient temperature, humidity and pressure from the device sensors as text and as three
 * rotating needle images, and keeps a user altitude in SharedPreferences that raises the pressure
 * reading. Each GPS fix stores its altitude and starts a worker thread; the first fix that finds a
 * connection fetches current conditions as XML into a shared Weather object, and a main-thread
 * Handler then copies those values into the views of any sensor the device lacks. A connectivity
 * receiver, registered in onCreate and removed in onDestroy, sets the flag that gates the request.
 * Sensor and location listeners are registered in onResume and removed in onPause.
 */
package com.obrarel.lite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrarel.lite.classi.MyMenu;
import com.obrarel.lite.classi.Weather;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The activity itself is the listener passed to both the SensorManager and the LocationManager, so
 * all three sensors and all location callbacks arrive on these same methods.
 */
public class MeteoActivity extends Activity implements SensorEventListener, LocationListener {

	private SensorManager mySensorManager;
	private Sensor temperaturaSensor;
	private Sensor umiditaSensor;
	private Sensor pressioneSensor;
	private TextView txTemperatura;
	private TextView txTemperaturaF;
	private TextView txUmidita;
	private TextView txPressione;
	private TextView txAltitudine;
	private TextView txInternet;
	private TextView txGPS;
	private ImageView imgLanc1;
	private ImageView imgLanc2;
	private ImageView imgLanc3;
	private ImageView imgInternet;
	private ImageView imgGPS;
	private LocationManager lManager;
	private SharedPreferences sPref;
	private Thread thread;
	/**
	 * Preference key and file name for the altitude; the same key is written by the startup check,
	 * the dialog and each GPS fix.
	 */
	private static final String DATA_KEY_ALTEZZA = "altezza";
	private static final String MY_PREFERENCES = "PrefMeteoLite";
	/**
	 * Altitude in metres: loaded at startup, replaced by the dialog or by a GPS fix, and added in
	 * tenths to every pressure reading.
	 */
	private float prefAltezza;
	/**
	 * Written only by the connectivity receiver and read by weather(); it starts false, so no
	 * request is sent before the receiver has reported a connection.
	 */
	private boolean connessione = false;
	/**
	 * A system property of this name overrides the endpoint; the query string is left open so
	 * weather() can append the coordinates.
	 */
	private String weatherURL = System.getProperty("weather.url", "https://api.worldweatheronline.com/free/v1/weather.ashx?q=");
	private String apiKey = "YOUR_API_KEY";
	private Weather weather;
	/**
	 * True until weather() sends its first request while connected; the worker thread checks it to
	 * send at most one request.
	 */
	private boolean primaChiamata = true;
	/**
	 * Drawable ids for the red and green status lamps of the Internet and GPS indicators.
	 */
	private int imgRed;
	private int imgGreen;
	/**
	 * Loaded in onCreate; displayInterstitial shows it only once loading has finished.
	 */
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meteo);
		final ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        // The action bar icon is replaced only on API 14 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        bar.setIcon(R.drawable.ic_meteo);
        }

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();
		// The interstitial starts loading now, and the listener is attached right after.
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Dentro l'oggetto AdListener si può applicare una logica anche per ogni stato.
			}
		});
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The same AdRequest is reused for the banner in the layout.
		mAdView.loadAd(adRequest);
		txTemperatura = (TextView) findViewById(R.id.txtTempC);
		txTemperaturaF = (TextView) findViewById(R.id.txtTempF);
		txUmidita = (TextView) findViewById(R.id.txtUmidity);
		txPressione = (TextView) findViewById(R.id.txtPressure);
		txAltitudine = (TextView) findViewById(R.id.txtAltBar);
		imgLanc1 = (ImageView) findViewById(R.id.imgLanc1);
		imgLanc2 = (ImageView) findViewById(R.id.imgLanc2);
		imgLanc3 = (ImageView) findViewById(R.id.imgLanc3);
		imgRed = R.drawable.disco_red;
		imgGreen = R.drawable.disco_green;
		txInternet = (TextView) findViewById(R.id.textViewInternet);
		txGPS = (TextView) findViewById(R.id.textViewGPS);
		imgInternet = (ImageView) findViewById(R.id.imageViewInternet);
		imgGPS = (ImageView) findViewById(R.id.imageViewGPS);
		// il SensorManager gestisce i sensori presenti
		// nel dispositivo
		mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// setta il sensore di temperatura, se questo eiste
		temperaturaSensor = mySensorManager
				.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		// setta il sensore di umidita se questo esiste
		umiditaSensor = mySensorManager
				.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		// setta il sensore di pressione se questo esiste
		pressioneSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

		// il SharedPreferences serve per ricordare l'impostazione dell'altimetro
		// che l'utente vuole
		sPref = getSharedPreferences(MY_PREFERENCES, Activity.MODE_PRIVATE);
		// The editor is used only in the branch below that stores the default.
		SharedPreferences.Editor editor = sPref.edit();
		// An unset key reads as 0, which the check below treats the same as a stored 0.
		prefAltezza = sPref.getFloat(DATA_KEY_ALTEZZA, 0);
		// controllo se l'altitudine impostata e' a 0
		// la setto a 0 e mostro l'altezza impostata
		if (prefAltezza == 0) {
			editor.putFloat(DATA_KEY_ALTEZZA, 0);
			editor.commit();
		} else {
			txAltitudine.setText((int) prefAltezza + " m slm");
		}
		lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// Registered here rather than in onResume, so connessione keeps updating while the
		// activity is paused, until onDestroy.
		IntentFilter intFil = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, intFil);
	} 

	/**
	 * Does nothing if the interstitial has not finished loading.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.meteo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A MyMenu helper is built for each selection and bound to this activity.
		MyMenu myMenu = new MyMenu(MeteoActivity.this);
		switch (item.getItemId()) {
		// Up navigation closes the activity and returns at once; every other case breaks and
		// returns the superclass result.
		case android.R.id.home:
            finish();
            return true;
		case R.id.menuSocialAltimetro:
			myMenu.condividi();
			break;
		case R.id.smVersionePro:
			myMenu.versionePro();
			break;
		case R.id.smManualeTemp:
			myMenu.manuale(getResources().getString(R.string.manuale_meteo), R.drawable.ic_meteo, getResources().getString(R.string.meteo));
			break;
		case R.id.smImpostazioniTemp:
			myMenu.banner();
			break;
		case R.id.smRecensioneTemp:
			myMenu.recensione();
			break;
		case R.id.smAltreAppTemp:
			myMenu.altreApps();
			break;
		case R.id.smInfoTemp:
			myMenu.info();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Each event is matched against the three sensor types separately, so only the block for the
	 * sending sensor runs.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// sensore temperatura
		if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
			// il Math.max permette di avere una stringa in riferimento al
			// MINIMO il Math.min permette di ottenere quella con il valore al
			// massimo fra le due costanti
			float gradi = Math.min(Math.max(-25.0f, event.values[0]), 55.0f);
			// Rounded to one decimal: 21.37 becomes 213.7, rounds to 214, and 214 / 10.0 gives
			// "21.4°C".
			txTemperatura
					.setText((Math.round(gradi * Math.pow(10, 1))// Moltiplico
																			// per
																			// 10,
																			// faccio
																			// il
																			// round
																			// e
																			// dopo
																			// divido
																			// per
																			// 10
							/ Math.pow(10, 1))
							+ "\u00b0C");
			// Fahrenheit is computed from the rounded Celsius value and not rounded again: 21.4 ×
			// 1.8 + 32 gives about 70.52, and the double may print with many decimals.
			txTemperaturaF
					.setText((Math.round(gradi * Math.pow(10, 1))// Moltiplico
																			// per
																			// 10,
																			// faccio
																			// il
																			// round
																			// e
																			// dopo
																			// divido
																			// per
																			// 10
							/ Math.pow(10, 1)) * 1.8 + 32 + "\u00b0F");
			// 35 gradi per il valore di temperatura massimo di 10 gradi
			imgLanc1.setRotation((gradi / 10) * 35);

		}
		// Clamped to 0–100 before the angle is computed; the helper writes its coefficient into
		// txUmidita, so the percentage must be set after that call to replace it.
		if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
			float umidita = Math.min(Math.max(0.0f, event.values[0]), 100.0f);
			imgLanc2.setRotation(calcoloGradiUmidity(umidita));
			txUmidita.setText(umidita + "%");
		}
		if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
			// Only the integer part of the reading is used, plus altitude / 10: a reading of
			// 1003.8 hPa at 250 m gives 1003 + 25 = 1028.
			float pressione = (int) event.values[0] + (prefAltezza / 10);

			// Clamped to 955–1075, e.g. 1090 shows as 1075.
			float pressioneMinMax = Math.min(
					Math.max(955.0f, pressione), 1075.0f);
			txPressione.setText((int) pressioneMinMax + " mbar");
			// The needle sits at 0 degrees at 1000 mbar; 1028 turns it 28 × 2.77 = 77.56 degrees,
			// and the limits give -124.65 and 207.75.
			imgLanc3.setRotation((float) ((pressioneMinMax - 1000) * 2.77));
		}
	}

	/**
	 * Maps a humidity percentage to a needle angle with a quadratic per band, (daSottrarre − u ×
	 * coefficente) × u, where the band of u picks both constants. At u = 50 the band 48–54 gives
	 * (5.391 − 1.35) × 50 = 202.05; at u = 10, (10 − 3.1) × 10 = 69; at u = 100, (4.97 − 2) × 100
	 * = 297. A value below 0 or above 100 falls to the final else, where u becomes 0 and the
	 * result is 0.
	 */
	private float calcoloGradiUmidity(double umidita) {
		double daSottrarre = 10;
		double coefficente = 0;
		if (umidita >= 0 && umidita <= 10) {
			daSottrarre = 10;
			coefficente = 0.310;
		} else if (umidita > 10 && umidita <= 12) {
			daSottrarre = 9.9;
			coefficente = 0.300;
		} else if (umidita > 12 && umidita <= 13) {
			daSottrarre = 8.7;
			coefficente = 0.200;
		} else if (umidita > 13 && umidita <= 14) {
			daSottrarre = 8.05;
			coefficente = 0.150;
		} else if (umidita > 14 && umidita <= 15) {
			daSottrarre = 7.77;
			coefficente = 0.130;
		} else if (umidita > 15 && umidita <= 18) {
			daSottrarre = 7.62;
			coefficente = 0.120;
		} else if (umidita > 18 && umidita <= 19) {
			daSottrarre = 7.26;
			coefficente = 0.100;
		} else if (umidita > 19 && umidita <= 20) {
			daSottrarre = 6.88;
			coefficente = 0.080;
		} else if (umidita > 20 && umidita <= 24) {
			daSottrarre = 6.68;
			coefficente = 0.070;
		} else if (umidita > 24 && umidita <= 27) {
			daSottrarre = 6.44;
			coefficente = 0.060;
		} else if (umidita > 27 && umidita <= 37) {
			daSottrarre = 5.9;
			coefficente = 0.040;
		} else if (umidita > 37 && umidita <= 45) {
			daSottrarre = 5.53;
			coefficente = 0.030;
		} else if (umidita > 45 && umidita <= 46) {
			daSottrarre = 5.485;
			coefficente = 0.029;
		} else if (umidita > 46 && umidita <= 48) {
			daSottrarre = 5.439;
			coefficente = 0.028;
		} else if (umidita > 48 && umidita <= 54) {
			daSottrarre = 5.391;
			coefficente = 0.027;
		} else if (umidita > 54 && umidita <= 58) {
			daSottrarre = 5.337;
			coefficente = 0.026;
		} else if (umidita > 58 && umidita <= 60) {
			daSottrarre = 5.279;
			coefficente = 0.025;
		} else if (umidita > 60 && umidita <= 65) {
			daSottrarre = 5.219;
			coefficente = 0.024;
		} else if (umidita > 65 && umidita <= 70) {
			daSottrarre = 5.154;
			coefficente = 0.023;
		} else if (umidita > 70 && umidita <= 74) {
			daSottrarre = 5.084;
			coefficente = 0.022;
		} else if (umidita > 74 && umidita <= 79) {
			daSottrarre = 5.01;
			coefficente = 0.021;
		} else if (umidita > 79 && umidita <= 81) {
			daSottrarre = 4.931;
			coefficente = 0.020;
		} else if (umidita > 81 && umidita <= 88) {
			daSottrarre = 4.85;
			coefficente = 0.019;
		} else if (umidita > 88 && umidita <= 89) {
			daSottrarre = 4.762;
			coefficente = 0.018;
		} else if (umidita > 89 && umidita <= 99) {
			daSottrarre = 4.673;
			coefficente = 0.017;
		} else if (umidita > 99 && umidita <= 100) {
			daSottrarre = 4.970;
			coefficente = 0.020;
		} else {
			umidita = 0;
		}
		// The coefficient is written into the humidity view; both callers set txUmidita again
		// right after this returns.
		txUmidita.setText("" + coefficente);
		return (float) ((daSottrarre - (umidita * coefficente)) * umidita);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A sensor missing from the device is null from getDefaultSensor; the handler uses those
		// same nulls to fill the missing readings from the web data.
		mySensorManager.registerListener(this, temperaturaSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		mySensorManager.registerListener(this, umiditaSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		mySensorManager.registerListener(this, pressioneSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	    // getBestProvider with true looks only among enabled providers; updates come at most every
	    // 400 ms and only after a move of at least 1 m. Any exception here, including one from a
	    // missing provider, is printed and location updates stay off.
	    Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        try {
        	lManager.requestLocationUpdates(lManager.getBestProvider(c, true),
        			400, 1, this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes this listener from all three sensors at once; the connectivity receiver stays
		// registered.
		mySensorManager.unregisterListener(this);
		try {
			lManager.removeUpdates(this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// The null check and the reset make a second call skip unregisterReceiver.
		if(receiver != null){
            unregisterReceiver(receiver);
            receiver=null;
        }
	}

	/**
	 * Opens a dialog to enter the altitude by hand; the number input class without signed or
	 * decimal flags accepts digits only.
	 */
	public void ApriFinestraSharedPref(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText etx = new EditText(this);
		etx.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(etx);
		builder.setTitle(getResources().getString(R.string.insAltitudine)
				+ " (Pro Version)");
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = sPref.edit();
				String altezza = etx.getText().toString();
				// Empty input leaves the stored altitude and the label unchanged; otherwise the
				// value is saved, used by the next pressure reading and shown truncated.
				if (!altezza.equals("")) {
					prefAltezza = Float.parseFloat(altezza);
					editor.putFloat(DATA_KEY_ALTEZZA, prefAltezza);
					editor.commit();
					txAltitudine.setText((int) prefAltezza + " m slm");
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix is used only while the GPS provider is enabled; without it the fix is dropped,
		// altitude included.
		if (lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Location returns an altitude of 0 when the fix carries none, and that 0 is then
			// stored like any other value.
			float altitudine = (float) location.getAltitude();
			SharedPreferences.Editor editor = sPref.edit();
			
			final double latitudine = location.getLatitude();
			final double longitudine = location.getLongitude();
			final Handler handler = new Handler();
			// A new worker thread starts on every fix, and the field always points to the latest
			// one.
			thread = new Thread(new Runnable() {
				
				public void run() {
					try {
						// weather() clears primaChiamata once it sends its request, so only the first
						// GPS fix that finds a connection triggers one. A fix that comes while that
						// request runs waits here for it, so the handler never reads a half-filled
						// Weather.
						synchronized (MeteoActivity.this) {
							if(primaChiamata){
								weather(latitudine, longitudine);
							}
						}
						// The message is sent after every fix, even when no request ran, so the
						// handler redraws from whatever Weather holds at that moment.
						textChangeHandler.sendEmptyMessage(0);
						handler.removeCallbacks(thread);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
			
			// The GPS altitude replaces any value set by hand and is shown at once; the network
			// request continues on the worker thread meanwhile.
			prefAltezza = altitudine;
			editor.putFloat(DATA_KEY_ALTEZZA, prefAltezza);
			editor.commit();
			txAltitudine.setText((int) prefAltezza + " m slm");
			imgGPS.setImageResource(imgGreen);
			txGPS.setText(getResources().getString(R.string.gpsOn));
		}
	}

	/**
	 * Called only from the worker thread started in onLocationChanged. While connessione is false
	 * it does nothing beyond creating an empty Weather, and the next fix tries again. Latitude and
	 * longitude are joined with an encoded comma, e.g. q=45.46%2C9.19.
	 */
	private void weather(double lati, double longi) {
		// A fresh Weather replaces the old one before the connection check, so a call while
		// offline leaves only empty fields for the handler.
		weather = new Weather();
		if (connessione) {
			// Cleared before the request is sent, so the worker never starts a second request,
			// even when this one fails.
			primaChiamata = false;
			try {
				Document doc = null;
				String url = weatherURL + lati + "%2C" + longi
						+ "&format=xml&key=" + apiKey;
				// The whole response body is read into a string before the connection manager is
				// shut down, so parsing below needs no open connection.
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				HttpResponse response = client.execute(post);
				HttpEntity entity = response.getEntity();
				String xml = EntityUtils.toString(entity);
				client.getConnectionManager().shutdown();
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db;
				try {
					db = dbf.newDocumentBuilder();
					// le entita' esterne del documento non vengono caricate
					db.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(xml));
					doc = db.parse(is);

				} catch (ParserConfigurationException e) {
					Log.e("Error: ", e.getMessage());
				} catch (SAXException e) {
					Log.e("Error: ", e.getMessage());
				} catch (IOException e) {
					Log.e("Error: ", e.getMessage());
				}
				// Risposta illeggibile: il gestore mostra l'errore del server
				if (doc == null) {
					return;
				}
				// Only direct children of the root named current_condition are searched, and only
				// their direct children; each of the four names copies the text of its first child
				// into Weather.
				NodeList nodiRoot = doc.getDocumentElement().getChildNodes();
				Node nodoR;
				Node nResult;
				for(int i=0; i<nodiRoot.getLength(); i++){
					nodoR = nodiRoot.item(i);
					if(nodoR.getNodeName().equals("current_condition")){
						NodeList result = nodoR.getChildNodes();
						for(int f=0; f<result.getLength(); f++){
							nResult = result.item(f);
							if(nResult.getNodeName().equals("temp_C")){
								weather.setTemp_C(nResult.getFirstChild().getNodeValue());
							}else if(nResult.getNodeName().equals("temp_F")){
								weather.setTemp_F(nResult.getFirstChild().getNodeValue());
							}else if(nResult.getNodeName().equals("humidity")){
								weather.setHumidity(nResult.getFirstChild().getNodeValue());
							}else if(nResult.getNodeName().equals("pressure")){
								weather.setPressure(nResult.getFirstChild().getNodeValue());
							}
						}
					}
				}
				thread.interrupt();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		imgGPS.setImageResource(imgRed);
		txGPS.setText(getResources().getString(R.string.posizione));
	}

	@Override
	public void onProviderEnabled(String provider) {
		imgGPS.setImageResource(imgGreen);
		txGPS.setText(getResources().getString(R.string.gpsOn));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Created as a field while the activity is built, so its messages are handled on the main
	 * thread where the views may be changed. Only readings without a sensor are filled: a
	 * temperature of "20" turns the needle 70 degrees, and a pressure of "1012" turns it 33.24
	 * degrees. Any value that fails to parse stops the remaining steps and puts the server error
	 * text in the temperature view.
	 */
	private Handler textChangeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				if(temperaturaSensor == null){
					imgLanc1.setRotation((Float.parseFloat(weather.getTemp_C())/10)*35);
					txTemperatura.setText(weather.getTemp_C()+"\u00b0C");
					txTemperaturaF.setText(weather.getTemp_F()+"\u00b0F");
				}
				if(umiditaSensor == null){
					imgLanc2.setRotation(
							calcoloGradiUmidity(Float.parseFloat(weather.getHumidity())));
					txUmidita.setText(weather.getHumidity()+"%");
				}
				if(pressioneSensor == null){
					float press = Float.parseFloat(weather.getPressure());
					imgLanc3.setRotation((press-1000)*2.77f);
					txPressione.setText(press+"mbar");
				}
			} catch (Exception e) {
				txTemperatura.setText(getResources().getString(R.string.errore_server));
			}
				
		}
	};
	
	/**
	 * Checks both Wi-Fi and mobile networks on every connectivity broadcast and sets the lamp,
	 * label and flag together.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() { 
        @Override
        public void onReceive(Context context, Intent intent) {
        	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);     
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
            // una rete assente sul dispositivo conta come non connessa
            if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            	imgInternet.setImageResource(imgRed);
            	txInternet.setText(getResources().getString(R.string.internetOff));
            	connessione = false;
            } else {
            	imgInternet.setImageResource(imgGreen);
            	txInternet.setText(getResources().getString(R.string.internetOn));
            	connessione = true;
            }
        }
	};
}
