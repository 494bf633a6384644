/*
 * Start screen that links to the tool screens. onCreate loads a banner and an interstitial that
 * shows itself as soon as it finishes loading. It also sets a custom font on six labels. The
 * options menu passes its items to MyMenu, and each public method taking a View starts one
 * activity with an explicit Intent.
 */
package com.obrarel.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrarel.lite.classi.MyMenu;

public class MainActivity extends Activity {
	private InterstitialAd interstitial;

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_main);
			
			//Annunci  pubblicitari
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Load the interstitial ad.
			interstitial.loadAd(adRequest);
			// Unlike the tool screens, this listener shows the interstitial the moment it has
			// loaded.
			interstitial.setAdListener(new AdListener(){
				public void onAdLoaded(){
					displayInterstitial();
				}
			});

			// The banner reuses the same request as the interstitial.
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(adRequest);

			 //Font personalizzati
			 Typeface fontStyle = Typeface.createFromAsset( getAssets(), "fonts/vijayab.ttf"); 
			  // The font is loaded from assets once and shared by all six labels.
			  TextView txBussola = (TextView) findViewById(R.id.textView1);  
			  TextView txAltimetro=(TextView) findViewById(R.id.textView2);
			 TextView txMeteo=(TextView) findViewById(R.id.textView3);
			 TextView txTorcia=(TextView) findViewById(R.id.textView3b);
			 TextView txLivella=(TextView) findViewById(R.id.textView4);
			 TextView txRighello=(TextView) findViewById(R.id.textView5);
			 txBussola.setTypeface(fontStyle);
			 txAltimetro.setTypeface(fontStyle);
			 txMeteo.setTypeface(fontStyle);
			 txTorcia.setTypeface(fontStyle);
			 txLivella.setTypeface(fontStyle);
			 txRighello.setTypeface(fontStyle);
			 
			
		}
		
 		public void displayInterstitial() {
			// isLoaded guards against showing the ad before loading ends. The load callback above
			// reaches this method only after loading.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
 		
		/*
		 * Crea menu a tendina
		 * 
		 * */
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.main,menu);
			return true;
		}
		
		/*
		 * Quando una voce del menù a tendina viene selezionata :
		 * 
		 * */
		public boolean onOptionsItemSelected(MenuItem item) {
			MyMenu myMenu=new MyMenu(this);
			// There is no home case on this screen. Every item returns through the superclass call
			// after its action.
			switch(item.getItemId()){
			case R.id.menuGPlay:
				myMenu.versionePro();
				break;
			case R.id.menuSocial:
				myMenu.condividi();
				break;
			case R.id.smRecensione:
				myMenu.recensione();
				break;
			case R.id.smAltreApp:
				myMenu.altreApps();
				break;
			case R.id.smInfo:
				myMenu.info();
				break;
			
			}

			return super.onOptionsItemSelected(item);
		}
		
	
		/*
		 * Funzioni per i pulsanti per far partire le attività corrette	
		 */
		//bussola
	public void btnBussola_onClick(View button) {

		// Each handler takes the clicked View, the signature a layout onClick attribute needs, and
		// ignores it.
		Intent intent = new Intent(this, BussolaActivity.class);
		startActivity(intent);

	}
	
	//altezza
	public void btnAltezza_onClick(View button) {

		Intent intent = new Intent(this, AltimetroActivity.class);
		startActivity(intent);

	}
	//livella
	public void btnLivella_onClick(View button) {

		Intent intent = new Intent(this, LivellaActivity.class);
		startActivity(intent);

	}
	//del metro
	public void btnMetro_onClick(View button) {

		Intent intent = new Intent(this, RighelloActivity.class);
		startActivity(intent);

	}
	//della temperatura
	public void btnTemperatura_onClick(View button) {

		Intent intent = new Intent(this, MeteoActivity.class);
		startActivity(intent);


}
	/*
	 * Torcia
	 */
	public void btnTorcia_onClick(View button) {

		Intent i=new Intent(this,TorciaActivity.class);
		startActivity(i);
	
 }


}
