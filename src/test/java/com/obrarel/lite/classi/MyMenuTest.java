/*
 * Robolectric tests for the options menus of the app's screens and for the dialogs and intents
 * their items produce. The tests share three helpers: apri builds a screen, ultimoDialogo drains
 * the main looper and returns the latest dialog, and notizia checks the pro-only alert and the
 * intent started by its positive button. Each test opens its own screens, clicks menu items by id,
 * and then reads the started intent or the newest dialog.
 */
package com.obrarel.lite.classi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;

import com.obrarel.lite.AltimetroActivity;
import com.obrarel.lite.LivellaActivity;
import com.obrarel.lite.MainActivity;
import com.obrarel.lite.MeteoActivity;
import com.obrarel.lite.R;
import com.obrarel.lite.RighelloActivity;
import com.obrarel.lite.TorciaActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyMenuTest {

	/**
	 * setup() drives the activity through create, start and resume, so its views and menu handlers
	 * are ready before any click.
	 */
	private static <T extends Activity> T apri(Class<T> classe) {
		return Robolectric.buildActivity(classe).setup().get();
	}

	private static Dialog ultimoDialogo() {
		// Work posted to the main looper has to run first, or a dialog shown by the last click may
		// not be registered yet and an older one would be returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void notizia(Activity activity) {
		AlertDialog pro = (AlertDialog) ultimoDialogo();
		assertEquals(activity.getString(R.string.solo_pro), shadowOf(pro).getMessage().toString());
		// Clicking the positive button must start an activity whose data string equals the url_pro
		// resource; the idle after it lets that start be recorded.
		pro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.url_pro), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** Every item of every screen's menu starts an intent or shows a dialog; the up arrow closes the tools. */
	@Test
	public void ogniVoceDiOgniMenuFaQualcosa() {
		List<Class<? extends Activity>> schermi = Arrays.asList(MainActivity.class, AltimetroActivity.class,
				MeteoActivity.class, TorciaActivity.class, LivellaActivity.class, RighelloActivity.class);
		for (Class<? extends Activity> classe : schermi) {
			Activity schermo = apri(classe);
			// A fake menu filled by onCreateOptionsMenu gives the item list without needing a real
			// action bar.
			Menu menu = new RoboMenu(schermo);
			schermo.onCreateOptionsMenu(menu);
			assertTrue(classe.getSimpleName(), menu.size() >= 5);
			for (int i = 0; i < menu.size(); i++) {
				// The dialog from before the click is kept so that one left over from an earlier
				// item, still showing, is not counted as this item's result; the check compares by
				// identity.
				Dialog prima = ultimoDialogo();
				shadowOf(schermo).clickMenuItem(menu.getItem(i).getItemId());
				// getNextStartedActivity consumes the recorded intent, so an intent from one item
				// cannot satisfy the check for the next.
				Intent avviato = shadowOf(schermo).getNextStartedActivity();
				Dialog dialogo = ultimoDialogo();
				// An item passes if it started an intent or produced a new dialog that is showing;
				// the pro alert, for example, passes through the dialog branch.
				assertTrue(classe.getSimpleName() + " " + menu.getItem(i).getTitle(),
						avviato != null || (dialogo != prima && dialogo.isShowing()));
			}
			// MainActivity and RighelloActivity are left out of the home-button check, which
			// requires the click to finish the screen.
			if (classe != MainActivity.class && classe != RighelloActivity.class) {
				shadowOf(schermo).clickMenuItem(android.R.id.home);
				assertTrue(classe.getSimpleName(), schermo.isFinishing());
			}
		}
	}

	@Test
	public void leVociDelNegozioECondividi() {
		MainActivity main = apri(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.menuGPlay);
		Intent pro = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pro.getAction());
		assertEquals("market://details?id=com.obrarel.pro", pro.getDataString());
		shadowOf(main).clickMenuItem(R.id.smRecensione);
		assertEquals("market://details?id=com.obrarel.lite", shadowOf(main).getNextStartedActivity().getDataString());
		shadowOf(main).clickMenuItem(R.id.smAltreApp);
		assertEquals(main.getString(R.string.url_altre_app), shadowOf(main).getNextStartedActivity().getDataString());

		shadowOf(main).clickMenuItem(R.id.menuSocial);
		Intent scelta = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		// The chooser carries the share intent inside its EXTRA_INTENT extra, so the action, type
		// and text are read from there.
		Intent condividi = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, condividi.getAction());
		assertEquals("text/plain", condividi.getType());
		assertNotNull(condividi.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(main).clickMenuItem(R.id.smInfo);
		AlertDialog info = (AlertDialog) ultimoDialogo();
		assertEquals(main.getString(R.string.app_name), shadowOf(info).getTitle().toString());
		assertEquals("Versione 1.0", shadowOf(info).getMessage().toString());
	}

	@Test
	public void ilManualeDelloStrumento() {
		AltimetroActivity altimetro = apri(AltimetroActivity.class);
		shadowOf(altimetro).clickMenuItem(R.id.smManualeAltimetro);
		AlertDialog manuale = (AlertDialog) ultimoDialogo();
		assertEquals(altimetro.getString(R.string.altezza), shadowOf(manuale).getTitle().toString());
		assertEquals(altimetro.getString(R.string.manuale_altimetro), shadowOf(manuale).getMessage().toString());
		assertEquals(R.drawable.ic_altimetro, shadowOf(manuale).getIconId());
	}

	@Test
	public void leFunzioniProMostranoLAvvisoEApronoLaVersionePro() {
		AltimetroActivity altimetro = apri(AltimetroActivity.class);
		shadowOf(altimetro).clickMenuItem(R.id.smUnitaMisura);
		notizia(altimetro);
		shadowOf(altimetro).clickMenuItem(R.id.smInviaCord);
		notizia(altimetro);

		MeteoActivity meteo = apri(MeteoActivity.class);
		shadowOf(meteo).clickMenuItem(R.id.smImpostazioniTemp);
		notizia(meteo);

		TorciaActivity torcia = apri(TorciaActivity.class);
		long ora = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at view coordinates (5, 5), with equal down and event times, is
		// sent instead of a click, so the flash button's touch handling runs.
		torcia.findViewById(R.id.btnLampeggio).dispatchTouchEvent(MotionEvent.obtain(ora, ora, MotionEvent.ACTION_DOWN, 5, 5, 0));
		notizia(torcia);
	}
}
