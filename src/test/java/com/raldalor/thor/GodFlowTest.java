/*
 * Walks the god flow screen by screen, building each activity from the intent its predecessor
 * started: the instructions, SelectGod, becomeGod with a live camera preview, then
 * HammerEffectMode showing the saved photo. The other tests check that a tap made while the camera
 * is busy asks for no second picture, and that HammerEffectMode keeps its layout image when no
 * photo exists.
 */
package com.raldalor.thor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GodFlowTest {

	@Test
	public void photoTakenAsAGodShowsBehindTheHammer() {
		godInstructions instructions = Robolectric.buildActivity(godInstructions.class).setup().get();
		Support.tap(instructions, "Continue");
		SelectGod select = Support.next(instructions, SelectGod.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, select.getRequestedOrientation());

		Support.tap(select, "Unleash");
		becomeGod god = Support.next(select, becomeGod.class);
		Support.surfaceReady(god.mSurfaceView);
		Camera camera = god.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());

		// The library's camera answers takePicture at once, so this click alone already runs
		// onPictureTaken, sets result 123 and finishes.
		god.mSurfaceView.performClick();
		assertEquals(123, shadowOf(god).getResultCode());
		assertTrue(god.isFinishing());
		// Delivering that result to SelectGod must make it finish too.
		shadowOf(select).receiveResult(god.getIntent(), shadowOf(god).getResultCode(), null);
		assertTrue(select.isFinishing());
		// The camera hands over the JPEG it took.
		byte[] photo = Support.jpeg(48, 64);
		god.onPictureTaken(photo, camera);
		assertArrayEquals(photo, FileReaderWriter.readFile(Support.cache(god, "thor_bg.jpg")));
		god.surfaceDestroyed(god.mSurfaceView.getHolder());
		assertTrue(shadowOf(camera).isReleased());

		HammerEffectMode hammer = Support.next(god, HammerEffectMode.class);
		ImageView background = hammer.findViewById(R.id.hammerBGImage);
		// A width of 48 can only come from the photo written above, so the background shows the
		// saved file.
		assertEquals(48, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
	}

	@Test
	@Config(shadows = Support.BusyCamera.class)
	public void aSecondTapWhileThePictureIsTakenAsksForNoOther() {
		becomeGod god = Robolectric.buildActivity(becomeGod.class).setup().get();
		Support.surfaceReady(god.mSurfaceView);
		god.mSurfaceView.performClick();
		god.mSurfaceView.performClick();
		// BusyCamera never calls back, so takingPicture stays set and the second tap does not ask
		// again.
		assertEquals(1, ((Support.BusyCamera) Shadow.extract(god.mCamera)).pictures);
	}

	@Test
	public void hammerKeepsItsOwnImageWithoutAPhoto() {
		new File(RuntimeEnvironment.getApplication().getCacheDir(), "thor_bg.jpg").delete();
		HammerEffectMode hammer = Robolectric.buildActivity(HammerEffectMode.class).setup().get();
		assertTrue(((ImageView) hammer.findViewById(R.id.hammerBGImage)).getDrawable() instanceof GradientDrawable);
	}
}
