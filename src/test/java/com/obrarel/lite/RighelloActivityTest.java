/*
 * Robolectric tests of the on-screen ruler: a finger drag moves the red line, which reports its
 * distance in mm and the screen width, and a saved unit and width calibrate the scale. apri writes
 * the unit and width to preferences before building the activity, because the activity reads them
 * when it is built. testiDisegnati draws a view on a fresh canvas and reads back the texts that
 * the shadow canvas recorded.
 */
package com.obrarel.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RighelloActivityTest {

	private static RighelloActivity apri(String unita, float larghezza) {
		// With a null unit nothing is written, so the activity uses its default calibration.
		if (unita != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("PrefRighelloLite", Context.MODE_PRIVATE).edit()
					.putString("um", unita).putFloat("larghezza", larghezza).commit();
		}
		return Robolectric.buildActivity(RighelloActivity.class).setup().get();
	}

	/** The texts a view draws, with their x, as "text@x". */
	private static List<String> testiDisegnati(View vista) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		vista.draw(canvas);
		ShadowCanvas disegno = shadowOf(canvas);
		List<String> testi = new ArrayList<>();
		for (int i = 0; i < disegno.getTextHistoryCount(); i++) {
			// x is rounded, so the assertions can match exact pixel positions.
			testi.add(disegno.getDrawnTextEvent(i).text + "@" + Math.round(disegno.getDrawnTextEvent(i).x));
		}
		return testi;
	}

	private static void trascina(RighelloActivity righello, float x) {
		View radice = ((ViewGroup) righello.findViewById(android.R.id.content)).getChildAt(0);
		long ora = SystemClock.uptimeMillis();
		// The down event at x 10 followed by a move to x gives the drag; only the move's x decides
		// where the line goes.
		radice.dispatchTouchEvent(MotionEvent.obtain(ora, ora, MotionEvent.ACTION_DOWN, 10, 400, 0));
		radice.dispatchTouchEvent(MotionEvent.obtain(ora, ora + 10, MotionEvent.ACTION_MOVE, x, 400, 0));
	}

	@Test
	public void laLineaRossaSegueIlDitoEMisuraInMm() {
		RighelloActivity righello = apri(null, 0);
		// The ruler must run fullscreen.
		assertTrue((righello.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup radice = (ViewGroup) ((ViewGroup) righello.findViewById(android.R.id.content)).getChildAt(0);
		// The ad is expected as the third child of the layout root.
		assertTrue(radice.getChildAt(2) instanceof AdView);

		trascina(righello, 254);
		RighelloActivity.ViewLineaRossa linea = ReflectionHelpers.getField(righello, "viewLR");
		// The line sits exactly at the dragged x.
		assertEquals(254, linea.getPosX(), 0);
		// 160 px per pollice: 254 px sono 40.3 mm, e lo schermo di 320 px è largo 5.08 cm
		List<String> testi = testiDisegnati(linea);
		// The first drawn text is the line's distance, and the third is the screen width.
		assertTrue(testi.toString(), testi.get(0).startsWith("40.3@"));
		assertTrue(testi.toString(), testi.get(2).startsWith(righello.getString(R.string.dimSchermo) + " 5.08 cm@"));
		assertTrue(testiDisegnati(ReflectionHelpers.getField(righello, "viewRighello")).contains("1@65"));
	}

	@Test
	public void scalaTarataDaUnitaELarghezzaSalvate() {
		// 320 px su 4 cm: 80 px per cm
		RighelloActivity righello = apri("cm", 4);
		RighelloActivity.ViewRighello scala = ReflectionHelpers.getField(righello, "viewRighello");
		// 320 px across 4 cm gives 80 px per cm.
		assertEquals(80, scala.getCm1(), 0.01);
		// The expected length is 100 × 80 px.
		assertEquals(8000, scala.getLunghezzaRighello(), 0.5);
		assertTrue(testiDisegnati(scala).contains("1@82"));
		trascina(righello, 120);
		List<String> testi = testiDisegnati(ReflectionHelpers.getField(righello, "viewLR"));
		// 120 px ÷ 80 px per cm = 1.5 cm, shown as 15.0 mm.
		assertTrue(testi.toString(), testi.get(0).startsWith("15.0@"));
		// The width shown is the saved 4 cm, with one decimal.
		assertTrue(testi.toString(), testi.get(2).contains(" 4.0 cm@"));

		// 320 px su 2 pollici: 160 px per pollice, una tacca ogni 20 px
		righello = apri("inch", 2);
		scala = ReflectionHelpers.getField(righello, "viewRighello");
		// 320 px across 2 inches gives 160 px per inch.
		assertEquals(160, scala.getPollice1(), 0.01);
		assertTrue(testiDisegnati(scala).contains("1@162"));
		testi = testiDisegnati(ReflectionHelpers.getField(righello, "viewLR"));
		// In inch mode the width is shown in inches.
		assertTrue(testi.toString(), testi.get(2).contains(" 2.0 inch@"));
	}
}
