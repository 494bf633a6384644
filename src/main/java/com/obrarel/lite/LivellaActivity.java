/*
 * Shows a bubble level whose bubble image slides along the vertical level image as the phone
 * tilts. onResume registers the accelerometer and the magnetometer, and onPause unregisters them.
 * Every event from either sensor reaches onSensorChanged. That method recomputes the bubble's
 * position from the last accelerometer y value, clamps it inside the level image, and moves the
 * bubble there.
 */
package com.obrarel.lite;

import android.app.ActionBar;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrarel.lite.classi.MyMenu;

public class LivellaActivity extends Activity implements SensorEventListener {
         private ImageView imgBollaV,imgLivelloV;
         private SensorManager myManager;
         private Sensor myAccelerometer;
         /**
          * Bubble top edge in pixels, recomputed from scratch on every sensor event.
          */
         private float y;
         private int height;
         /**
          * Starts as three zeros, so any event before the first accelerometer reading places the
          * bubble at the centre.
          */
         private float[] mGravity=new float[3];
         private Sensor myMagnetic;
         private InterstitialAd interstitial;
         

         @Override
         protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_livella);
                
              //Toolbar personalizzata
       	      final ActionBar actionBar = getActionBar();
       				actionBar.setDisplayHomeAsUpEnabled(true);
       				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
       				actionBar.setIcon(R.drawable.ic_livella);
       				}
       				
       				//Annunci  pubblicitari
       				interstitial = new InterstitialAd(this);
       				interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
       				AdRequest adRequest = new AdRequest.Builder().build();
       				interstitial.loadAd(adRequest);
       				interstitial.setAdListener(new AdListener(){
       					public void onAdLoaded(){
       					}
       				});
       				
       				AdView mAdView = (AdView) findViewById(R.id.adView);
       				mAdView.loadAd(adRequest);
                
                //Recupero l'accelerometro
                myManager = (SensorManager)getSystemService(SENSOR_SERVICE);
                myAccelerometer=myManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                myMagnetic=myManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                //Recupero l'immagine della livella
                imgBollaV=(ImageView)findViewById(R.id.ImgBollaV);
                //l'immagine del png, ovvero il livello
                imgLivelloV=(ImageView)findViewById(R.id.ImgLivelloV);
         }
         
 		public void displayInterstitial() {
			// Shows the interstitial only once it has loaded. The listener above does nothing when
			// loading ends.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		
		// Crea menù a tendina
					public boolean onCreateOptionsMenu(Menu menu) {
						getMenuInflater().inflate(R.menu.livella,menu);
						return true;
					}
					
					// Quando viene selezionato un item del menù a tendina 
					public boolean onOptionsItemSelected(MenuItem item) {
						MyMenu myMenu=new MyMenu(this);
						switch(item.getItemId()){
						// Home finishes the screen and returns true. Other items run their MyMenu
						// action and then reach the superclass call.
						case android.R.id.home:
							finish();
							return true;
						case R.id.smPlay:
							myMenu.versionePro();
							break;
						case R.id.smManualeLivella:
							myMenu.manuale(getResources().getString(R.string.manuale_livella), R.drawable.ic_livella, getResources().getString(R.string.livella));
							break;
						case R.id.menuSocialLivella:
							myMenu.condividi();
							break;
						case R.id.smRecensioneLivella:
							myMenu.recensione();
							break;
						case R.id.smAltreAppLivella:
							myMenu.altreApps();
							break;
						case R.id.smInfoLivella:
							myMenu.info();
							break;

						}

						return super.onOptionsItemSelected(item);
					}
         
         
         
         
         
         @Override
         public void onAccuracyChanged(Sensor sensor, int accuracy) {               
         }
         
         //Ereditato dall'interfaccia
         @Override
         public void onSensorChanged(SensorEvent event) {
         	// Only accelerometer events replace mGravity. Magnetometer events fall through and
         	// recompute the same position from the old values.
         	if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER)
				mGravity = event.values;

				float widthBolla=imgBollaV.getWidth();
				height=imgLivelloV.getHeight();
				// height is an int, so height/2 drops any half pixel before half the bubble width
				// is subtracted. For example, height 401 and bubble 40 give 200 - 20 = 180, the
				// centred top edge.
				y=height/2-widthBolla/2f;
				// Incrementa la posizione della bolla in base alla posizione del telefono
				
				if(mGravity[1]<0 ){
					// Both branches come to y minus 50 times the y acceleration. With a centre of
					// 180, +2 m/s² moves the bubble up to 80 and -2 m/s² moves it down to 280.
					y-=(mGravity[1]*50);
					
				}
				else if(mGravity[1]>=0)
				{
					y+=(-mGravity[1]*50);
				}
				 /* Limita il range di spostamento della bolla per non farla uscire dal png verde */
				 y=Math.min(Math.max(0, y), height-widthBolla);
				// By here y has been clamped between 0 and height minus bubble width. At 9.8 m/s²,
				// 180 - 490 is held at 0; before layout both sizes are 0, so y is 0. Exceptions
				// from setY are ignored.
				try{
					imgBollaV.setY(y);
				}catch(Exception e){
					
				}

         }
         
         @Override
         protected void onResume() {
                super.onResume();
                
                // Both sensors are registered at UI rate and unregistered one by one in onPause,
                // so no events arrive while the screen is paused.
                myManager.registerListener(this, myAccelerometer,SensorManager.SENSOR_DELAY_UI);
                myManager.registerListener(this, myMagnetic,SensorManager.SENSOR_DELAY_UI);
         }
         
         @Override
         protected void onPause() {
                super.onPause();
                myManager.unregisterListener(this, myAccelerometer);
                myManager.unregisterListener(this, myMagnetic);
         }
}
