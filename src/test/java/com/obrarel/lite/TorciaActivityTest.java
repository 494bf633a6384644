/*
 * Robolectric tests of the flashlight screen: the button's touch toggles torch mode, the camera
 * preview, keep-screen-on, a sound and the button image. Pausing releases the camera, and a
 * missing camera or flash mode shows a toast. apri sets the camera feature and the media info
 * before setup, because the activity opens the camera and prepares the sound when it is built.
 */
package com.obrarel.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TorciaActivityTest {

	private static ActivityController<TorciaActivity> apri(boolean fotocamera) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, fotocamera);
		// Every sound gets a 200 ms length and no preparation delay, so the shadow MediaPlayer can
		// prepare and play it.
		ShadowMediaPlayer.setMediaInfoProvider(suono -> new ShadowMediaPlayer.MediaInfo(200, 0));
		return Robolectric.buildActivity(TorciaActivity.class).setup();
	}

	private static void tocca(TorciaActivity torcia) {
		long ora = SystemClock.uptimeMillis();
		// Only a down event is sent, so the test expects the button to react to the press itself
		// rather than to a click.
		torcia.findViewById(R.id.btnOnOff).dispatchTouchEvent(MotionEvent.obtain(ora, ora, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private static boolean schermoAcceso(TorciaActivity torcia) {
		return (torcia.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void ilPulsanteAccendeESpegneIlFlash() {
		ActivityController<TorciaActivity> controllo = apri(true);
		TorciaActivity torcia = controllo.get();
		// The field is read once; after pause the test expects it to be null.
		Camera camera = ReflectionHelpers.getField(torcia, "cam");
		tocca(torcia);
		// Switching on means torch mode, a running preview, keep-screen-on, the sound playing and
		// the "on" image.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(schermoAcceso(torcia));
		MediaPlayer suono = ReflectionHelpers.getField(torcia, "suono");
		assertTrue(suono.isPlaying());
		assertEquals(R.drawable.on, shadowOf(torcia.findViewById(R.id.btnOnOff).getBackground()).getCreatedFromResId());

		tocca(torcia);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(!schermoAcceso(torcia));
		assertEquals(R.drawable.off, shadowOf(torcia.findViewById(R.id.btnOnOff).getBackground()).getCreatedFromResId());

		// Pausing must release the camera and clear the cam field.
		controllo.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(ReflectionHelpers.getField(torcia, "cam"));
	}

	@Test
	public void senzaFotocameraUnAvviso() {
		TorciaActivity torcia = apri(false).get();
		tocca(torcia);
		// Without the camera feature, the touch shows the noCamera toast instead.
		assertEquals(torcia.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void senzaFlashUnAvviso() {
		TorciaActivity torcia = apri(true).get();
		// la fotocamera di questo telefono non ha la modalità del flash
		((Camera) ReflectionHelpers.getField(torcia, "cam")).getParameters().remove("flash-mode");
		tocca(torcia);
		// With no flash mode in the parameters, the touch shows the noFlash toast.
		assertEquals(torcia.getString(R.string.noFlash), ShadowToast.getTextOfLatestToast());
	}
}
