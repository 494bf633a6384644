/*
 * Shows an on-screen ruler sized to the display. A horizontally scrolling view draws millimetre or
 * eighth-inch ticks, a transparent overlay draws a red cursor line with its distance in
 * millimetres, and a banner ad sits at the bottom. onCreate reads the stored unit and measured
 * screen width from preferences; when a width was saved, it recomputes pixels per inch and the
 * tick spacing from it. The activity fields metrics, scale, xdpi and prefUM are shared by both
 * inner views. metrics, scale and xdpi are only filled by the ruler view's constructor, so that
 * view must be built first.
 */
package com.obrarel.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obrarel.lite.classi.MyMenu;

public class RighelloActivity extends Activity {

	private final static String MY_PREFERENCES = "PrefRighelloLite";
	private final static String DATA_KEY_LARGHEZZA = "larghezza";
	private final static String DATA_KEY_UM = "um";
	private SharedPreferences sPref;
	private SharedPreferences.Editor editor;
	/**
	 * Holds "cm" or "inch". Both views' onDraw compare it to choose tick spacing, labels and the
	 * unit of the screen-size line; any other value draws no ticks.
	 */
	private String prefUM;
	private float prefLarghezza;
	private ViewRighello viewRighello;
	private ViewLineaRossa viewLR;
	private DisplayMetrics metrics;
	private float scale;
	/**
	 * Pixels per inch behind every length conversion, including the overlay's millimetre reading.
	 * It starts as the display's reported xdpi and is replaced by the calibrated value when a
	 * width is stored.
	 */
	private float xdpi;
	private AdView adView;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this stays
		// ahead of the layout code below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The ruler's constructor fills metrics, scale and xdpi. The calibration below reads
		// metrics.widthPixels, and the overlay's init reads scale, so this construction must come
		// first.
		viewRighello = new ViewRighello(this);
		viewLR = new ViewLineaRossa(this);

		// prelevo i dati della larghezza e dell'unità di misura dalle
		// Preferences
		// se esistono richiamo le view con le impostazioni, altrimenti scrivo
		// "cm" e 0.0f come dati di default
		sPref = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
		editor = sPref.edit();

		// With nothing saved, the width defaults to 0, which sends control to the first-run branch
		// below.
		prefLarghezza = sPref.getFloat(DATA_KEY_LARGHEZZA, 0.0f);
		prefUM = sPref.getString(DATA_KEY_UM, "not found");

		if (!prefUM.equals("not Found") && prefLarghezza != 0.0f) {
			if (prefUM.equals("cm")) {
				// The stored width is the screen width in cm. For example, 1080 pixels over 6 cm
				// gives 1080 * 25.4 / 60 = 457.2 pixels per inch, so newCm1 is 180 pixels and the
				// ruler is 18000 pixels long (100 cm).
				xdpi = metrics.widthPixels * 25.4f / (prefLarghezza * 10);
				float newCm1 = xdpi * 10 / 25.4f;
				viewRighello.setCm1(newCm1);
				viewRighello.setLunghezzaRighello(newCm1 * 100);
			} else if (prefUM.equals("inch")) {
				// The stored width is in inches. For example, 1080 pixels over 2.4 inches gives
				// 450 pixels per inch. The length line below still sizes the ruler to 100 cm,
				// about 17716 pixels here.
				xdpi = metrics.widthPixels / prefLarghezza;
				viewRighello.setPollice1(xdpi);

				viewRighello.setLunghezzaRighello((xdpi * 10 / 25.4f) * 100);
			}
			// aggiorno la grafica
			viewRighello.invalidate();
			viewLR.invalidate();
		} else {// prima apertura
			// commit writes synchronously, so the defaults are on disk before the layout is built.
			// The in-memory fields are set to match, so onDraw sees "cm".
			editor.putString(DATA_KEY_UM, "cm");
			editor.putFloat(DATA_KEY_LARGHEZZA, 0.0f);
			editor.commit();

			this.prefLarghezza = 0.0f;
			this.prefUM = "cm";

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
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.loadAd(adRequest);

		// Parametri per mostrare pubblicità in fondo alla view
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Layout margins are raw pixels, so this gap is 20 pixels whatever the screen density.
		lp.bottomMargin = 20;
		adView.setLayoutParams(lp);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		ScrollRighello scroll = new ScrollRighello(this);
		LinearLayout linearLayout = new LinearLayout(this);
		scroll.addView(viewRighello);
		linearLayout.addView(scroll);
		relativeLayout.addView(linearLayout);
		// Children draw in insertion order: the scrolling ruler first, then the full-screen
		// red-line overlay on top of it, then the banner above both.
		relativeLayout.addView(viewLR);
		relativeLayout.addView(adView);
		setContentView(relativeLayout);

		relativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every action, including ACTION_DOWN, keeps this listener
				// receiving the later ACTION_MOVE events that move the cursor.
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					viewLR.setPosX(event.getX());
					viewLR.invalidate();

					break;
				}
				return true;
			}
		});
	}

	/**
	 * Draws the ruler itself. onMeasure makes it as wide as the whole ruler so the enclosing
	 * scroll view can pan across it. cm1 and pollice1 are pixels per centimetre and per inch.
	 */
	public class ViewRighello extends View {
		private float posY;
		private float lunghezzaRighello;
		private float cm1;
		private float pollice1;
		private Paint paint;
		private float larghezza;
		private float altezza;

		public ViewRighello(Context context) {
			super(context);

			// determino la dimensione di un pollice
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			scale = metrics.density;
			// metrics.xdpi is the display's physical horizontal pixels per inch, so one inch
			// starts as that many pixels.
			xdpi = metrics.xdpi;

			setLarghezza(xdpi);// 1 pollice = 2.54 cm
			init();
		}

		private void init() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1 * scale);
			paint.setTextSize(18 * scale);
			paint.setColor(Color.BLACK);

			pollice1 = larghezza;
			// For example, with xdpi 400, cm1 is 4000 / 25.4 ≈ 157.5 pixels, and lunghezzaRighello
			// is about 15748 pixels for 100 cm. setLarghezza must run before this so larghezza is
			// set.
			cm1 = (larghezza * 10) / 25.4f;// un cm è 10/25.4 di un pollice
			lunghezzaRighello = cm1 * 100;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			ViewGroup.LayoutParams params = viewRighello.getLayoutParams();
			viewRighello.setLayoutParams(params);

			// Fills the view with a translucent yellow (alpha 100) before the ticks are drawn.
			canvas.drawARGB(100, 248, 248, 148);

			if (prefUM.equals("cm")) {
				// rimpicciolisci is pixels per millimetre; the loop draws 1001 ticks, 0 to 100 cm.
				// Every 10th tick is full height with a cm label, every 5th is two-thirds height,
				// and the rest are half height. With cm1 = 180, tick 20 sits at x = 360 and is
				// labelled "2".
				float rimpicciolisci = cm1 / 10;
				for (int o = 0; o <= 1000; o++) {
					float hLine = altezza;
					if (o % 5 == 0) {
						if (o % 10 == 0) {
							canvas.drawText("" + o / 10, ((rimpicciolisci * o)
									+ 2), altezza - 2, paint);
						} else {
							hLine = altezza / 1.5f;
						}
					} else {
						hLine = altezza / 2;
					}
					canvas.drawLine((rimpicciolisci * o), 0,
							(rimpicciolisci * o), hLine, paint);
				}
			} else if (prefUM.equals("inch")) {
				// rimpicciolisci is pixels per eighth of an inch. Every 8th tick is full height
				// with an inch label, other even ticks (quarters) are two-thirds height, and odd
				// eighths are half height. The loop covers 1000 eighths, 125 inches.
				float rimpicciolisci = pollice1 / 8;
				for (int o = 0; o <= 1000; o++) {
					float hLine = altezza;
					if (o % 2 == 0) {
						if (o % 8 == 0) {
							canvas.drawText("" + o / 8, ((rimpicciolisci * o)
									+ 2), altezza - 2, paint);
						} else {
							hLine = altezza / 1.5f;
						}
					} else {
						hLine = altezza / 2;
					}
					canvas.drawLine((rimpicciolisci * o), 0,
							(rimpicciolisci * o), hLine, paint);
				}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width spec is ignored and the ruler's full pixel length is reported, truncated
			// to int. The height is a third of the offered height: 1000 / 3 gives 333 in integer
			// division. altezza is only set here, and onDraw uses it for tick heights.
			int misuraLarghezza = (int) lunghezzaRighello;
			altezza = (MeasureSpec.getSize(heightMeasureSpec)) / 3;
			setMeasuredDimension(misuraLarghezza, (int) altezza);
		}

		public void setLarghezza(float larghezza) {
			this.larghezza = larghezza;
		}

		public float getPosY() {
			return posY;
		}

		public void setPosY(float posY) {
			this.posY = posY;
		}

		public float getLunghezzaRighello() {
			return lunghezzaRighello;
		}

		public void setLunghezzaRighello(float lunghezzaRighello) {
			this.lunghezzaRighello = lunghezzaRighello;
		}

		public float getCm1() {
			return cm1;
		}

		public void setCm1(float cm1) {
			this.cm1 = cm1;
		}

		public float getPollice1() {
			return pollice1;
		}

		public void setPollice1(float pollice1) {
			this.pollice1 = pollice1;
		}

		/**
		 * Scales by densityDpi / 160. At 480 dpi the factor is 3, so 10 dp becomes 30 pixels;
		 * convertPixelsToDp divides by the same factor.
		 */
		public float convertDpToPixel(float dp, Context context) {
			Resources resources = context.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			return dp * (metrics.densityDpi / 160f);
		}

		public float convertPixelsToDp(float px, Context context) {
			Resources resources = context.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			return px / (metrics.densityDpi / 160f);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner is told about each lifecycle step so it can pause and resume its own work
		// with the activity.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Distruggi AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();

	}
	
	public void displayInterstitial() {
		// Shows the interstitial only once the request made in onCreate has finished loading;
		// otherwise does nothing.
		if (interstitial.isLoaded()) {
		interstitial.show();
		}
	}

	public class ScrollRighello extends HorizontalScrollView {

		public ScrollRighello(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			// passa all'altra View anche lo scroll, in modo da mantenere la
			// linea rossa in posizione quando effettuo lo scroll dei righelli
			viewLR.setScroll(getScrollX());
			viewLR.invalidate();

			super.onScrollChanged(l, t, oldl, oldt);
		}

	}

	/**
	 * Transparent overlay that draws the cursor line, its distance from the ruler's zero in
	 * millimetres, and the screen width in the chosen unit. posX comes from the touch listener and
	 * scroll from the scroll view.
	 */
	public class ViewLineaRossa extends View {
		private float posX;
		private Paint paintLine;
		private Paint paintTxNero;
		private Paint paintText;
		private float scroll;

		public ViewLineaRossa(Context context) {
			super(context);
			init();
		}

		private void init() {
			paintLine = new Paint();
			paintLine.setAntiAlias(true);
			paintLine.setColor(Color.RED);
			// paintLine also draws the "mm" unit text, which is why it has a text size.
			paintLine.setTextSize(20 * scale);

			paintText = new Paint();
			paintText.setAntiAlias(true);
			paintText.setColor(Color.RED);
			Typeface font = Typeface.createFromAsset(getAssets(),
					"fonts/quartz.TTF");
			paintText.setTypeface(font);
			paintText.setTextSize(50 * scale);
			// Right-aligned number text ends at its x position. The "mm" drawn 5 pixels further
			// right with left alignment therefore follows the number directly.
			paintText.setTextAlign(Paint.Align.RIGHT);

			paintTxNero = new Paint();
			paintTxNero.setAntiAlias(true);
			paintTxNero.setColor(Color.BLACK);
			paintTxNero.setTextSize(12 * scale);

		}

		@Override
		public void onDraw(Canvas canvas) {
			float largSchermo = metrics.widthPixels;
			float altSchermo = metrics.heightPixels;

			canvas.drawLine(posX, 0, posX, altSchermo, paintLine);
			// Adds the scroll offset so the reading is measured from the ruler's zero, not the
			// screen edge. With xdpi 457.2 (18 pixels per mm), posX 300 and scroll 600, the
			// reading is 900 / 18 = 50.0.
			double mm = arrotonda(((posX + scroll) / (xdpi / 25.4f)), 1);
			canvas.drawText("" + mm, (largSchermo / 2) + 35,
					(altSchermo / 2) + 30, paintText);
			canvas.drawText("mm", (largSchermo / 2) + 40, (altSchermo / 2) + 30,
					paintLine);

			// scrivo le dimension dello schermo tramite l'impostazione delle
			// Preferences
			double dimEffettive = 0;
			if (prefUM.equals("cm")) {
				// Screen width in pixels over pixels per mm gives millimetres, divided by 10 for
				// cm. For example, 1080 / 18 / 10 = 6.0.
				dimEffettive = arrotonda(
						(((largSchermo / (xdpi / 25.4f)) / 10)), 2);
			} else if (prefUM.equals("inch")) {
				dimEffettive = arrotonda((largSchermo / xdpi), 2);
			}
			canvas.drawText(getResources().getString(R.string.dimSchermo) + " "
					+ dimEffettive + " " + prefUM, 0f, altSchermo - 1,
					paintTxNero);
		}

		public float getPosX() {
			return posX;
		}

		public void setPosX(float posX) {
			this.posX = posX;
		}

		public void setScroll(float scrollX) {
			scroll = scrollX;
		}

		/**
		 * Scales by 10^n, rounds to a whole number, then scales back. For 12.345 with one digit:
		 * round(123.45) = 123, giving 12.3.
		 */
		public double arrotonda(double numero, int nCifreDecimali) {
			return Math.round(Math.pow(10, nCifreDecimali)
					* numero)
					/ Math.pow(10, nCifreDecimali);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.righello, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// A new MyMenu is built on each selection. Matched items go on to the superclass call;
		// unknown ids return true straight away.
		MyMenu myMenu = new MyMenu(this);

		switch (item.getItemId()) {
		case R.id.versionePro:
			myMenu.versionePro();
			break;
		case R.id.manualeMetro:
			myMenu.manuale(getResources().getString(R.string.manuale_righello),
					R.drawable.ic_righello, getResources().getString(
							R.string.righello));
			break;
		case R.id.menuSocialMetro:
			myMenu.condividi();
			break;
		case R.id.smRecensioneMetro:
			myMenu.recensione();
			break;
		case R.id.smAltreAppMetro:
			myMenu.altreApps();
			break;
		case R.id.infoMetro:
			myMenu.info();
			break;
		default:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
