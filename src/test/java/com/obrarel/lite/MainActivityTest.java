/*
 * Opens the main menu screen and checks the ad view, the custom font on each label, and that each
 * row's button launches its tool activity.
 */
package com.obrarel.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void ogniPulsanteApreIlSuoStrumento() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
		// Labels and activity classes are paired by index, so the two lists must keep the same
		// order and length.
		int[] etichette = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView3b, R.id.textView4, R.id.textView5};
		List<Class<? extends Activity>> attivita = Arrays.asList(BussolaActivity.class, AltimetroActivity.class,
				MeteoActivity.class, TorciaActivity.class, LivellaActivity.class, RighelloActivity.class);
		for (int i = 0; i < etichette.length; i++) {
			TextView etichetta = main.findViewById(etichette[i]);
			// Each label must use the font loaded from fonts/vijayab.ttf.
			assertEquals("fonts/vijayab.ttf", shadowOf(etichetta.getTypeface()).getFontDescription().getFamilyName());
			ViewGroup riga = (ViewGroup) etichetta.getParent();
			// The button is taken to be the first child of the row that holds the label.
			View pulsante = riga.getChildAt(0);
			pulsante.performClick();
			Intent avviato = shadowOf(main).getNextStartedActivity();
			assertEquals(attivita.get(i).getName(), avviato.getComponent().getClassName());
			// Building each launched activity from its intent proves that it starts without
			// crashing.
			Robolectric.buildActivity(attivita.get(i), avviato).setup();
		}
	}
}
