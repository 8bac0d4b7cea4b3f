/*
 * Static helpers the Robolectric tests share: a real JPEG encoder, media info for every source,
 * tapping by label, following the next started intent, moving the main looper clock, firing
 * surface callbacks, checking a clip's file header, a camera shadow that never answers, and cache
 * paths. next consumes one started intent per call, so calls must follow the order in which the
 * screens started.
 */
package com.raldalor.thor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * What a phone would supply (real JPEG photos, media it knows, ready surfaces), and the way the app
 * chains its screens.
 */
final class Support {
	static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// One flat colour fills the bitmap, so only the size matters; callers tell their images
		// apart by width or height.
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static void knowAllMedia() {
		// MediaInfo(100, 0) makes every source last 100 ms and prepare with no delay, so any
		// player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
	}

	/** Taps the button that shows the given word. */
	static void tap(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches the word case-insensitively anywhere in a view's text and
		// get(0) takes the first match found; with no match it throws IndexOutOfBoundsException.
		found.get(0).performClick();
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Lets the main looper, and the clock, run forward. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Fires the surface callbacks as the phone does once the preview surface exists. */
	static void surfaceReady(SurfaceView view) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
			// Each callback is told the surface was created, then that it changed to 640×480, the
			// order a camera screen needs before it can preview.
			callback.surfaceChanged(view.getHolder(), 0, 640, 480);
		}
	}

	static void assertClipOpens(Activity activity, ShadowVideoView video) throws Exception {
		try (InputStream clip = activity.getContentResolver().openInputStream(Uri.parse(video.getVideoURIString()))) {
			byte[] head = new byte[8];
			assertEquals(8, clip.read(head));
			// Bytes 4 to 7 of an MP4-family file hold the "ftyp" box type, so this proves the URI
			// opens a real clip.
			assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
		}
	}

	/** A camera still taking the picture it was asked for: it counts the requests and calls nothing back yet. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		int pictures;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			pictures++;
		}
	}

	static String cache(Context context, String name) {
		return context.getCacheDir() + "/" + name;
	}
}
