/*
 * Shows the device's altitude, its coordinates in degrees, minutes and seconds, today's sunrise
 * and sunset times, and a compass needle. Each location fix from the LocationManager reaches
 * onLocationChanged. That method fills the text views, gets sun times from SunriseSunset, and
 * starts a background thread. The thread's http call asks an elevation service for the point's
 * height and keeps the result in altitudineGoogle for later fixes to show. onResume registers for
 * location updates and for accelerometer and magnetometer events, and onPause removes both.
 * onSensorChanged combines the two sensor readings into a heading that turns the needle image.
 */
package com.obrarel.lite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrarel.lite.classi.MyMenu;
import com.obrarel.lite.classi.SunriseSunset;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AltimetroActivity extends Activity implements LocationListener,SensorEventListener {
		private TextView txLatitudine,txAltezza,txQuotaD,txLongitudine,txInfo,txAlba,txTramonto;
	   private LocationManager lManager;
	   private int valoreLetto;
	   /**
	    * Compass heading in degrees. It is set in onSensorChanged and brought into the 0 to 360
	    * range after the needle has been turned.
	    */
	   private Float azimut;//espresso in gradi
	   private ImageView imgBussola;
	    private Sensor accelerometer;
		   private Sensor magnetometer;
		 /**
		  * Latest accelerometer and magnetometer readings. Each stays null until the first event
		  * of its type arrives, and the heading is only computed once both are present.
		  */
		 private float[] mGravity;
		   private float[] mGeomagnetic;
		   private SensorManager mSensorManager;	
		   /**
		    * Coordinates of the latest fix. The background thread started in onLocationChanged
		    * reads them to build its elevation request.
		    */
		   private double latitudine,longitudine;
			/**
			 * Elevation text from the last reply that parsed. It is written on the background
			 * thread and read on the main thread, hence volatile, and stays null until a reply has
			 * been read.
			 */
			private volatile String altitudineGoogle;
			/**
			 * Loaded in onCreate but shown only through displayInterstitial, and only after
			 * loading has finished.
			 */
			private InterstitialAd interstitial;
	
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {

	      super.onCreate(savedInstanceState);

	      setContentView(R.layout.activity_altimetro);
	      
	      //Toolbar personalizzata
	      final ActionBar actionBar = getActionBar();
				// The up arrow sends android.R.id.home, which onOptionsItemSelected turns into
				// finish().
				actionBar.setDisplayHomeAsUpEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				actionBar.setIcon(R.drawable.ic_altimetro);
				}
				
				//Annunci  pubblicitari
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				// One request object serves both the interstitial and the banner below.
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdListener(){
					public void onAdLoaded(){
					}
				});
				
				AdView mAdView = (AdView) findViewById(R.id.adView);
				mAdView.loadAd(adRequest);
				
				mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				// Either sensor can be null on a device that lacks it. Both are registered in
				// onResume and released in onPause.
				accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				
				//Definisce l'immagine della bussola
	         imgBussola = (ImageView) findViewById(R.id.imgAgo);
	         txAltezza=(TextView) findViewById(R.id.txtQuota);
	         txQuotaD=(TextView) findViewById(R.id.txtQuotaDigit);
	         txInfo=(TextView) findViewById(R.id.txtInfo);
	         txLongitudine=(TextView) findViewById(R.id.txtLongitudineV);
			 txLatitudine=(TextView) findViewById(R.id.txtLatitudineV);
			 txAlba=(TextView) findViewById(R.id.txtAlba);
			 txTramonto=(TextView) findViewById(R.id.txtTramonto);
	         
	         
				/*	Animazione	*/
				 Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gps); 
				 // The blinking animation on the info text keeps running until the first fix, when
				 // onLocationChanged clears it.
				 txInfo.startAnimation(anim);

				// Richiama il LocationManager per la localizzazione
	         lManager=(LocationManager) getSystemService(LOCATION_SERVICE);
	      
	   
	      	//Controlla se il provider Gps è attivo
	         if ( !lManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
	            // Built only when the GPS provider is off. The neutral button just closes the
	            // dialog, and the positive one opens the system location settings.
	            AlertDialog.Builder builder = new AlertDialog.Builder( this );
	            builder.setTitle("Attiva GPS");
	           TextView tx=new TextView(this);
	           tx.setText(getResources().getString(R.string.moduloGps));
	            tx.setPadding(10, 10, 10, 10);
	            builder.setView(tx);
	                      
	            builder.setNeutralButton(

	               (getResources().getString(R.string.annulla)),
	               new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(final DialogInterface dialog, final int id) {

	               }
	            });
	            builder.setPositiveButton(
	            		getResources().getString(R.string.impostazioniGps),
	                  new DialogInterface.OnClickListener() {
	                  @Override
	                  public void onClick(final DialogInterface dialog, final int id) {                     
	                     Intent configIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
	                     configIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	                     startActivity(configIntent);
	                  }
	               });
	            
	            final AlertDialog alert = builder.create();
	            alert.show();
	         }
	   }

		public void displayInterstitial() {
			// Does nothing if the ad has not finished loading.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		
		// Crea menù a tendina
			public boolean onCreateOptionsMenu(Menu menu) {
				getMenuInflater().inflate(R.menu.altimetro,menu);
				return true;
			}
			
			// Quando viene selezionato un item del menù a tendina 
			public boolean onOptionsItemSelected(MenuItem item) {
				MyMenu myMenu=new MyMenu(this);
				switch(item.getItemId()){
				// Home returns true at once. Every other item runs its MyMenu action and then
				// falls through to the superclass call.
				case android.R.id.home:
					finish();
					return true;
				case R.id.smPlay:
					myMenu.versionePro();
					break;
				case R.id.smManualeAltimetro:
					myMenu.manuale(getResources().getString(R.string.manuale_altimetro),R.drawable.ic_altimetro,getResources().getString(R.string.altezza));
					break;
				// The unit item and the send-coordinates item both open the same banner.
				case R.id.smUnitaMisura:
					myMenu.banner();
					break;
				case R.id.smInviaCord:
					myMenu.banner();
					break;
				case R.id.menuSocialAltimetro:
					myMenu.condividi();
					break;
				case R.id.smRecensioneAltimetro:
					myMenu.recensione();
					break;
				case R.id.smAltreAppAltimetro:
					myMenu.altreApps();
					break;
				case R.id.smInfoAltimetro:
					myMenu.info();
					break;

				}

				return super.onOptionsItemSelected(item);
			}
	
			// Quando cambia la posizione
	   @Override
	   public void onLocationChanged( final Location location ) {
		   //Solo per calcolare l'ora dell'alba e del tramonto
		    Calendar c = Calendar.getInstance();
			// The current instant is the date SunriseSunset works from. Setting the GMT zone does
			// not change the instant that getTime returns.
			c.setTimeZone(TimeZone.getTimeZone("GMT"));
			
		   latitudine=location.getLatitude();
		   longitudine=location.getLongitude();
		   SunriseSunset sole=new SunriseSunset(latitudine, longitudine, c.getTime(), 0);
		// Funzione che recupera i dati dal server di google in modo asincrono
			

		      	Runnable r=new Runnable()	{
							public void run()	{
									try {
										http(latitudine,longitudine);
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
						};
			
						new Thread(r).start();
		   
		   // The thread just started has usually not finished, so the value used here is the one
		   // an earlier fix fetched. On the first fix it is still null and the GPS altitude is
		   // shown. Parsing as a double and casting to int truncates toward zero: 123.87 becomes
		   // 123 and -3.7 becomes -3.
		   if(	altitudineGoogle!=null ){
	   		   valoreLetto=(int)Double.parseDouble(altitudineGoogle);
	   		   txQuotaD.setText(valoreLetto+"");
	   		  txAltezza.setText("m slm");
	   		 txInfo.setText(getResources().getString(R.string.rilevazioneRete));
	   		   
		   }
		   else{
			   // Falls back to the fix's own altitude, truncated the same way. A fix that carries
			   // no altitude reports 0.
			   valoreLetto=(int)location.getAltitude();
			   txQuotaD.setText(valoreLetto+"");
			   txAltezza.setText("m slm");
			   txInfo.setText(getResources().getString(R.string.rilevazioneGps));

		   }
		   setTextCoordinate(latitudine,longitudine);
		   
		   //Imposto i font digitali
		   Typeface myTypeface = Typeface.createFromAsset( getAssets(), "fonts/quartz.TTF");
		   TextView txOraAlba=(TextView) findViewById(R.id.txtAlbaDigit);
		   txOraAlba.setTypeface(myTypeface);
		   TextView txOraTramonto=(TextView) findViewById(R.id.txtTramontoDigit);
		   txOraTramonto.setTypeface(myTypeface);
		   txLatitudine.setTypeface(myTypeface);
		   txLongitudine.setTypeface(myTypeface);
		   txQuotaD.setTypeface(myTypeface);
		   // Times are formatted in the device's default time zone and dates in its default
		   // locale. So a sun time computed from a GMT date is shown as local clock time.
		   SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
		   Calendar cal=Calendar.getInstance();
		   Date dataAlba=sole.getSunrise();
		   // Setting the Calendar and reading it back gives the same instant, so the formatted
		   // time is that of dataAlba itself.
		   cal.setTime(dataAlba);
		   txOraAlba.setText(sdf.format(cal.getTime()));
		   txAlba.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL).format(dataAlba));
		   Date dataTramonto=sole.getSunset();
		   cal.setTime(dataTramonto);
		   txOraTramonto.setText(sdf.format(cal.getTime()));
		   txTramonto.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL).format(dataTramonto));
		   LinearLayout layout=(LinearLayout) findViewById(R.id.layoutQuota);
		   // A disabled GPS provider overrides what was written above: the altitude is blanked and
		   // its layout hidden. The coordinates and sun times stay.
		   if(!lManager.isProviderEnabled( LocationManager.GPS_PROVIDER)){
			   txQuotaD.setText("");
			   txAltezza.setText("");
			   txInfo.setText(getResources().getString(R.string.nessunSegnale));
			   layout.setVisibility(View.GONE);
		   }else{
			   layout.setVisibility(View.VISIBLE);
		   }
		   // Stops the animation started in onCreate once any fix has arrived.
		   txInfo.clearAnimation();
	   }
	   
	   //Funzione per convertire le coordinate per la visualizzazione
		 private void setTextCoordinate(double lati,double longi){
			 //latitudine
			 		 double calcolo=lati;
			 		 // Each part is cut with an int cast, which truncates toward zero. For 45.5
			 		 // this gives 45 degrees, then 0.5 × 60 = 30 minutes, then 0 seconds. For a
			 		 // negative value such as -9.25, the minutes and seconds come out negative
			 		 // too: -9, -15, 0.
			 		 int gradiLat=(int)calcolo;
			 		 calcolo=lati-gradiLat;
			 		 calcolo*=60;
			 		 int primiLat=(int)calcolo;
			 		 calcolo-=primiLat;
			 		 calcolo*=60;
			 		 int secondiLat=(int)calcolo;
			 		//longitudine
			 		 calcolo=longi;
			 		 // Longitude goes through the same steps, with the same sign behaviour.
			 		 int gradiLong=(int)calcolo;
			 		 calcolo=longi-gradiLong;
			 		 calcolo*=60;
			 		 int primiLong=(int)calcolo;
			 		 calcolo-=primiLong;
			 		 calcolo*=60;
			 		 int secondiLong=(int)calcolo;
			 		 
			 		String latitudineString=(gradiLat+"\u00b0 "+primiLat+"' "+secondiLat+"''");
			 		txLatitudine.setText(latitudineString);
			 		 
			 		String longitudineString=(gradiLong+"\u00b0 "+primiLong+"' "+secondiLong+"''");
			 		txLongitudine.setText(longitudineString);
			 			 
		 }
		 
		 /**
		  * Scales by 10 to the power of the digit count, rounds half up, and scales back. For
		  * arrotonda(3.14159, 2): round(314.159) = 314, and 314 / 100 = 3.14.
		  */
		 public double arrotonda(double numero,int cifreDecimali){
			 return Math.round(Math.pow(10,cifreDecimali)*numero) / Math.pow(10,cifreDecimali);
		 }
	   
		 private void http(double lati,double longi){
			 String latitudine =lati+"";
				String longitudine =longi+"";
				// The base address can be replaced through the elevation.url system property. The
				// query asks for a single point written as latitude,longitude, for example
				// locations=45.5,9.2.
				String uri=System.getProperty("elevation.url", "http://maps.googleapis.com/maps/api/elevation/xml")+"?locations="
	         		+latitudine+","+longitudine+"&sensor=true";

				DefaultHttpClient httpClient;
				HttpPost httpPost;
				HttpResponse httpResponse;
				HttpEntity httpEntity;
				
				try {
				 httpClient = new DefaultHttpClient();
					httpPost = new HttpPost(uri);
					// Runs on the background thread. An IOException from the request lands in the
					// outer catch and leaves altitudineGoogle as it was.
					httpResponse = httpClient.execute(httpPost);
					httpEntity = httpResponse.getEntity();
					
					//Recupero l'xml con il dato
					String xml = EntityUtils.toString(httpEntity);
					// The connection manager is closed only after the whole body has been read
					// into a string.
					httpClient.getConnectionManager().shutdown();
					//XML Document
					Document doc  = null;
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Nessuna DTD né entità esterne nella risposta
					try {
						// Rejects any DOCTYPE in the reply. A parser without this feature throws
						// ParserConfigurationException, which is ignored, and parsing goes on.
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// parser senza supporto per la funzione: si prosegue
					}
					// Entity references are left unexpanded in the parsed tree.
					dbf.setExpandEntityReferences(false);
					try {

						DocumentBuilder db = dbf.newDocumentBuilder();
						InputSource is = new InputSource();
					    is.setCharacterStream(new StringReader(xml));
					        // Any parser setup, syntax or read failure is logged and leaves doc
					        // null.
					        doc = db.parse(is);

					} catch (ParserConfigurationException e) {
					    Log.e("Error: ", e.getMessage());
					} catch (SAXException e) {
					    Log.e("Error: ", e.getMessage());
					} catch (IOException e) {
					    Log.e("Error: ", e.getMessage());
					}
					// Risposta illeggibile: resta il valore di prima
					if (doc == null) {
						return;
					}

					//Cicli per la lettura dell'xml per estrapolare il dato della posizione
					NodeList nodiRoot = doc.getDocumentElement().getChildNodes();//nodiRoot
					// <result>
		         	for (int i = 0; i < nodiRoot.getLength(); i++) {
		         		// Only direct children of the root named result are searched, and within
		         		// each only direct children named elevation. When several are present, the
		         		// last one read wins.
		         		Node nodoR = nodiRoot.item(i);
						//Leggo il nodo
		         		if (nodoR.getNodeName().equals("result")) {
		         			NodeList result = nodoR.getChildNodes();
		         			for (int f = 0; f < result.getLength(); f++) {
		         				Node nResult = result.item(f);
		         				//Leggo il nodo
		         				if (nResult.getNodeName().equals("elevation")) {
		         					// The text node under elevation holds the number as a string;
		         					// it is parsed only later, in onLocationChanged. An elevation
		         					// element with no child ends the call with an exception, which
		         					// the Runnable's catch prints.
		         					altitudineGoogle=nResult.getFirstChild().getNodeValue();
		         				}
		         			}
		         		}
					}


				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		 }

	@Override
	   public void onProviderDisabled( final String provider ) {
		Toast.makeText( this, "Provider Disabled " + provider, Toast.LENGTH_LONG ).show();
	      // Calling onResume again re-runs provider selection, so updates move to whichever
	      // enabled provider now fits best. It also registers the sensor listeners again.
	      onResume();

	   }

	   @Override
	   public void onProviderEnabled( final String provider ) {
		Toast.makeText( this, "Provider Enabled " + provider, Toast.LENGTH_LONG ).show();
		// The same re-selection happens when a provider comes back.
		onResume();
	   }

	   @Override
	   public void onStatusChanged( final String provider, final int status, final Bundle extras ) {

	   }

	   @Override
	   protected void onResume() {

	      super.onResume();
	    
	      //Classe criteria
	    Criteria c= new Criteria();
	    // With fine accuracy and enabledOnly true, getBestProvider chooses only among enabled
	    // providers. If none matches it returns null; the request below then throws, the exception
	    // is printed, and no updates arrive.
	    c.setAccuracy(Criteria.ACCURACY_FINE);
	     
	      try {
			// Asks for updates no more often than every 400 ms and for moves of at least 1 m.
			lManager.requestLocationUpdates(lManager.getBestProvider(c,true), 400, 1, this);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	      mSensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, magnetometer,
					SensorManager.SENSOR_DELAY_UI);
	   }

	   @Override
	   protected void onPause() {

	      super.onPause();
	      try {
			// Stops location updates and every sensor held by this listener, so nothing changes
			// the views while the screen is paused.
			lManager.removeUpdates( this );
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	      mSensorManager.unregisterListener(this);
	   }

	/*	*
		 * Override per ruotare la bussola
		 */
		

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Each event refreshes only its own sensor's reading. The heading is recomputed from
			// the newest pair.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				mGravity = event.values;
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				mGeomagnetic = event.values;
			if (mGravity != null && mGeomagnetic != null) {
				float R[] = new float[9];
				float I[] = new float[9];
				try {
					// getRotationMatrix returns false when the readings cannot give a matrix, for
					// example near free fall. In that case the needle stays where it was.
					boolean success = SensorManager.getRotationMatrix(R, I,
							mGravity, mGeomagnetic);
					if (success) {
						float orientation[] = new float[3];
						SensorManager.getOrientation(R, orientation);
						// orientation[0] is the azimuth in radians, from -π to π, so here it runs
						// from -180 to 180 degrees.
						azimut = (float) (Math.toDegrees(orientation[0]));

						// The needle turns by the negative heading, so it counters the device's
						// own turn.
						imgBussola.setRotation(-azimut);
						// Normalising happens after the rotation, so only azimut holds the 0 to
						// 360 value; -90, for example, becomes 270.
						if (azimut < 0) {
							azimut += 360;
						}


					}
				} catch(Exception e) {
					//Aquisco le eccezioni per evitare errori nella rotazione
				}
			}

		}
	
	

}
