/*
 * Turns the camera flash into a torch. Touching the on/off button switches torch mode on or off
 * through accendi and spegni, which also swap button images, play a click sound and keep the
 * screen awake while lit. The camera and its Parameters are opened in onResume and released in
 * onPause, so the torch only works between those calls and goes out whenever the activity pauses.
 * The second button forwards its touches to MyMenu.banner. The screen also loads an interstitial
 * and the layout's banner ad.
 */
package com.obrarel.lite;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrarel.lite.classi.MyMenu;

public class TorciaActivity extends Activity {

	private Button btnOnOff;
	private Button btnLampeggio;
	/**
	 * True while the torch is lit. accendi sets it and spegni clears it, and onResume resets it to
	 * false for a freshly opened camera.
	 */
	private boolean onOff;
	private MediaPlayer suono;
	private Camera cam;
	private Camera.Parameters parameters;
	private int on;
	private int off;
	private int onOffUp;
	private int onOffDown;
	private MyMenu myMenu;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_torcia);

		// getActionBar exists from Honeycomb and setIcon from Ice Cream Sandwich, so each call is
		// guarded by its API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				actionBar.setIcon(R.drawable.ic_torcia);
			}
		}

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
		public void onAdLoaded() {

		};

		});

		// Pubblicità
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The same request object built for the interstitial is reused for the banner.
		mAdView.loadAd(adRequest);

		myMenu = new MyMenu(this);

		on = R.drawable.on;
		off = R.drawable.off;
		onOffUp = R.drawable.on_off;
		onOffDown = R.drawable.on_off_down;
		btnOnOff = (Button) findViewById(R.id.btnOnOff);
		btnOnOff.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The torch toggles on the press itself, not on release. Returning false leaves
				// the event unconsumed, so the button's own touch handling still runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!onOff) {
					if (checkCameraHardware(TorciaActivity.this)) {
						accendi(1);
					} else {
						Toast.makeText(
								TorciaActivity.this,
								getResources().getString(R.string.noCamera),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					spegni(1);
				}
			
			}
			return false;
			}
		});

		btnLampeggio = (Button) findViewById(R.id.btnLampeggio);
		btnLampeggio.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN calls banner. Any exception it throws is dropped, and the touch
				// is always consumed.
				try{
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					myMenu.banner();
					break;
				}}
				catch (Exception e){
					
				}
				return true;
			}
		});

		suono = MediaPlayer.create(TorciaActivity.this, R.raw.on_off);

	}
	
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
		interstitial.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.livella, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.smPlay:
			myMenu.versionePro();
			break;
		case R.id.smManualeLivella:
			myMenu.manuale(getResources().getString(R.string.manuale_torcia),
					R.drawable.ic_torcia, getResources().getString(R.string.torcia));
			break;
		case R.id.smRecensioneLivella:
			myMenu.recensione();
			break;
		case R.id.menuSocialLivella:
			myMenu.condividi();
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

	/**
	 * who picks the visual change. With 1, the click sound plays unless already playing, and the
	 * on/off button shows the on image. With 2, the on/off button shows off and btnLampeggio shows
	 * its pressed image. getFlashMode returns null on cameras without flash support, which leads
	 * to the noFlash toast instead.
	 */
	private void accendi(int who) {
		try {
			// The screen is kept awake before the flash check, and spegni or onPause clears the
			// flag again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (parameters.getFlashMode() != null) {
				switch (who) {
				case 1:
					if (!suono.isPlaying()) {
						suono.start();
					}
					btnOnOff.setBackgroundResource(on);
					break;
				case 2:
					btnOnOff.setBackgroundResource(off);
					btnLampeggio.setBackgroundResource(onOffDown);
					break;
				}

				onOff = true;
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(parameters);
				cam.startPreview();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.noFlash),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception here, including one from a camera that onResume failed to open, ends
			// in the errorCamera toast.
			Toast.makeText(this,
					getResources().getString(R.string.errorCamera),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void spegni(int who) {
		try {
			// Without flash support nothing changes and no message is shown. The preview keeps
			// running until onPause stops it.
			if (parameters.getFlashMode() != null) {
				switch (who) {
				case 1:
					if (!suono.isPlaying()) {
						suono.start();
					}
					btnOnOff.setBackgroundResource(off);
					break;
				case 2:
					btnLampeggio.setBackgroundResource(onOffUp);
					break;
				}

				onOff = false;
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				cam.setParameters(parameters);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
			Toast.makeText(this,
					getResources().getString(R.string.errorCamera),
					Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA reports a camera facing away from the screen, the one that normally
		// carries the flash.
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cam != null) {
			// Releases the camera so other apps can open it while this one is in the background.
			// The button image is reset and the screen may sleep again, because the torch goes out.
			cam.stopPreview();
			cam.release();
			cam = null;
			btnOnOff.setBackgroundResource(off);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (cam == null) {
				// Camera.open takes the first back-facing camera and throws if it is unavailable.
				// The exception is ignored, which leaves cam null, so the next resume tries again.
				cam = Camera.open();
				parameters = cam.getParameters();
				// A freshly opened camera has its torch off, so the toggle state is reset to
				// match.
				onOff = false;
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MediaPlayer.create returns null when the sound cannot be loaded.
		if (suono != null) {
			suono.release();
		}
	}

}
