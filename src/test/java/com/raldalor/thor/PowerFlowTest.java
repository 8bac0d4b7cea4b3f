/*
 * Follows the power flow from PowerInstructions through CameraMode and ParticleEffectsView to
 * ShareImage and Extras, building each screen from the intent the one before it started and moving
 * time with Support.idle. Other tests pin CameraMode's timed text cycle, check that no photo is
 * taken while coordinates show, check that the cycle stops while the screen is paused, and check
 * that ShareImage keeps its layout image without a screenshot.
 */
package com.raldalor.thor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;


@RunWith(RobolectricTestRunner.class)
public class PowerFlowTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the screen the way a user reaches it, then fires the surface callbacks so the camera
	 * opens and previews.
	 */
	CameraMode camera() {
		PowerInstructions instructions = Robolectric.buildActivity(PowerInstructions.class).setup().get();
		assertTrue(instructions.findViewById(R.id.imageView).isShown());
		Support.tap(instructions, "Unleash");
		CameraMode camera = Support.next(instructions, CameraMode.class);
		Support.surfaceReady(camera.mSurfaceView);
		assertTrue(shadowOf(camera.mCamera).isPreviewing());
		return camera;
	}

	@Test
	public void photoTakenInTheCountdownLeadsThroughTheEffectToTheShareScreen() throws Exception {
		Support.knowAllMedia();
		CameraMode camera = camera();
		// A tap at 3100 ms, while the countdown shows, is taken; the same tap at 1000 ms, during
		// coordinates, is refused in tapDuringCoordinatesTakesNoPhoto.
		Support.idle(3100);
		camera.mSurfaceView.performClick();
		assertTrue(camera.takingPicture);
		// The camera hands over the JPEG it took.
		byte[] photo = Support.jpeg(64, 48);
		camera.onPictureTaken(photo, camera.mCamera);
		assertArrayEquals(photo, FileReaderWriter.readFile(Support.cache(camera, "thor_bg.jpg")));
		assertTrue(camera.isFinishing());

		ParticleEffectsView effects = Support.next(camera, ParticleEffectsView.class);
		ImageView photoView = effects.findViewById(R.id.fadeableImageView);
		// The photo becomes the view's background rather than its image, so a width of 64 shows
		// the saved file was used.
		assertEquals(64, ((BitmapDrawable) photoView.getBackground()).getBitmap().getWidth());
		assertEquals(View.INVISIBLE, effects.glSurfaceView.getVisibility());
		ShadowVideoView video = shadowOf((VideoView) effects.findViewById(R.id.particle_effects_video_view));
		assertEquals("android.resource://com.raldalor.thor/" + R.raw.thorhammer, video.getVideoURIString());
		Support.assertClipOpens(effects, video);

		video.getOnCompletionListener().onCompletion(null);
		// The first clip's end reveals the GL surface and switches the video to the portal clip.
		assertEquals(View.VISIBLE, effects.glSurfaceView.getVisibility());
		assertEquals("android.resource://com.raldalor.thor/" + R.raw.portal, video.getVideoURIString());
		Support.assertClipOpens(effects, video);

		// Idling alone completes the fade, so it is driven by the main looper or its clock, and no
		// GL frame has to be drawn for it.
		Support.idle(19000 + 5100);
		assertEquals(0, photoView.getImageAlpha());
		assertEquals(0, photoView.getBackground().getAlpha());

		byte[] screenshot = Support.jpeg(32, 40);
		// ShareImage reads 3.jpg; writing a 32×40 image here means a preview height of 40 can only
		// come from this file.
		FileReaderWriter.writeFile(Support.cache(effects, "3.jpg"), screenshot);
		// The second clip's end finishes the screen and starts ShareImage.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(effects.isFinishing());
		ShareImage share = Support.next(effects, ShareImage.class);
		ImageView preview = share.findViewById(R.id.imagePreview);
		assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());

		Support.tap(share, "Extras");
		assertEquals(Extras.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraAlternatesCoordinatesAndCountdown() {
		// In looper time, coordinates show up to 1000 ms, a wormhole notice by 2500, then the
		// countdown from 3100 with "2:" and with "1:" at 4600, and the coordinate cycle is back by
		// 6200. inCountdown is false while the countdown layout shows and true once the settings
		// box returns.
		CameraMode camera = camera();
		Support.idle(1000);
		assertTrue(text(camera, R.id.coord_tv_left).matches("\\d+"));
		assertEquals(camera.getString(R.string.Setting_coordinates), text(camera, R.id.settings_tv));
		Support.idle(1500);
		assertEquals(camera.getString(R.string.Wormhole_detected), text(camera, R.id.settings_tv));
		Support.idle(600);
		assertFalse(camera.inCountdown);
		assertEquals(camera.getString(R.string.Wormhole_opening), text(camera, R.id.settings_tv));
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.settings_box_layout).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.countdown_layout).getVisibility());
		assertTrue(text(camera, R.id.countdown_tv).startsWith("2:"));
		Support.idle(1500);
		assertTrue(text(camera, R.id.countdown_tv).startsWith("1:"));
		Support.idle(1600);
		assertTrue(camera.inCountdown);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.settings_box_layout).getVisibility());
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.countdown_layout).getVisibility());
		assertEquals(camera.getString(R.string.Setting_coordinates), text(camera, R.id.settings_tv));
	}

	@Test
	public void tapDuringCoordinatesTakesNoPhoto() {
		CameraMode camera = camera();
		Support.idle(1000);
		// A tap at 1000 ms lands in the coordinate phase, so takingPicture stays false and nothing
		// starts.
		camera.mSurfaceView.performClick();
		assertFalse(camera.takingPicture);
		assertNull(shadowOf(camera).getNextStartedActivity());
		assertFalse(camera.isFinishing());
	}

	@Test
	@Config(shadows = Support.BusyCamera.class)
	public void aSecondTapWhileThePictureIsTakenAsksForNoOther() {
		CameraMode camera = camera();
		Support.idle(3100);
		camera.mSurfaceView.performClick();
		// BusyCamera holds the first picture open, so the second tap must not call takePicture
		// again.
		camera.mSurfaceView.performClick();
		assertEquals(1, ((Support.BusyCamera) Shadow.extract(camera.mCamera)).pictures);
	}

	@Test
	public void coordinatesStopWhileTheScreenIsAwayAndGoOnWhenItReturns() {
		// This screen gets no surface callbacks, so the coordinate updates run without any camera.
		ActivityController<CameraMode> screen = Robolectric.buildActivity(CameraMode.class).setup();
		Support.idle(500);
		String shown = text(screen.get(), R.id.coord_tv_left);
		// Pausing stops the coordinate updates: 500 ms later the text is unchanged, and within 200
		// ms of resuming it changes.
		screen.pause().stop();
		Support.idle(500);
		assertEquals(shown, text(screen.get(), R.id.coord_tv_left));
		screen.start().resume();
		Support.idle(200);
		assertNotEquals(shown, text(screen.get(), R.id.coord_tv_left));
	}

	@Test
	public void shareKeepsItsOwnImageWithoutAScreenshot() {
		// No screenshot is written in this test, so the preview keeps the layout's
		// GradientDrawable.
		ShareImage share = Robolectric.buildActivity(ShareImage.class).setup().get();
		ImageView preview = share.findViewById(R.id.imagePreview);
		assertTrue(preview.getDrawable() instanceof GradientDrawable);
	}
}
