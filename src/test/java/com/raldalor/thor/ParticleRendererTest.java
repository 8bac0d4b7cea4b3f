/*
 * Runs ParticleRenderer against GLStandIn, with a photo already in the cache and a 320×470
 * surface, and checks the whole effect frame by frame: which sound starts on which frame, when the
 * hammer is thrown, how often each texture is bound, that rain lines appear only after the hammer
 * frames, and that screenshots are written. Other tests check frame pacing, that prepared bitmaps
 * are not recycled, and the storm fade-in.
 */
package com.raldalor.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ParticleRendererTest {
	Context context = RuntimeEnvironment.getApplication();
	GLStandIn gpu = new GLStandIn();
	ParticleRenderer renderer = new ParticleRenderer(context);

	@Before
	public void surfaceReady() {
		Support.knowAllMedia();
		// The photo CameraMode leaves behind.
		FileReaderWriter.writeFile(Support.cache(context, "thor_bg.jpg"), Support.jpeg(80, 60));
		renderer.onSurfaceCreated(gpu.gl, null);
		renderer.onSurfaceChanged(gpu.gl, 320, 470);
	}

	String started(MediaPlayer player, int frame) {
		assertTrue(player.isPlaying());
		return frame + ":" + context.getResources().getResourceEntryName(shadowOf(player).getSourceResId());
	}

	@Test
	public void drawsTheWholeSequenceWithItsSoundsAndScreenshots() throws Exception {
		// Background and storm overlay go to textures of their own.
		assertEquals(Arrays.asList(1, 2), gpu.bound);
		List<String> sounds = new ArrayList<String>();
		MediaPlayer effects = null, bgm = null;
		int rainBeforeLightning = 0;
		for (int frame = 1; frame <= 110; frame++) {
			renderer.onDrawFrame(gpu.gl);
			// A new player object counts as a new sound, logged as the frame number and resource
			// name; bgm changes only once, at frame 25.
			if (renderer.effects != effects)
				sounds.add(started(effects = renderer.effects, frame));
			if (renderer.bgm != bgm)
				sounds.add(started(bgm = renderer.bgm, frame));
			// The flag turns true at frame 41 and stays true for the remaining 69 frames.
			assertEquals(frame >= 41, renderer.hammerThrown);
			if (frame == 41)
				rainBeforeLightning = gpu.count(gpu.drawModes, GL10.GL_LINES);
		}
		assertEquals(Arrays.asList("1:hammer_enters", "16:hammer_impact", "21:hammer_leaves", "25:ambience",
				"43:lightning_strike", "49:lightning_strike", "58:lightning_strike", "67:lightning_strike",
				"79:lightning_strike", "82:lightning_strike"), sounds);
		// Each counter ends one past the frames its sequence drew: 42 after 41 hammer frames, and
		// 66 after 65 lightning frames.
		assertEquals(42, renderer.hammerFrameCounter);
		assertEquals(66, renderer.lightningFrameCounter);
		// 41 hammer frames drawn from slot 2; 65 lightning frames uploaded to and drawn from slot 3.
		assertEquals(41, gpu.count(gpu.bound, 3));
		// 130 binds are two per lightning frame, one to upload and one to draw, over 65 frames.
		assertEquals(130, gpu.count(gpu.bound, 4));
		assertEquals(0, rainBeforeLightning);
		assertTrue(gpu.count(gpu.drawModes, GL10.GL_LINES) > 0);

		for (String name : new String[] { "1.jpg", "2.jpg", "3.jpg" }) {
			Bitmap shot = awaitJpeg(Support.cache(context, name));
			// Each screenshot is as wide as the 320-pixel surface given in onSurfaceChanged.
			assertEquals(320, shot.getWidth());
		}

		renderer.stopAllMusic();
		assertEquals(State.END, shadowOf(renderer.effects).getState());
		assertEquals(State.END, shadowOf(renderer.bgm).getState());
	}

	/** The screenshot is written on a thread of its own: wait for the JPEG's end marker. */
	static Bitmap awaitJpeg(String path) throws InterruptedException {
		// 200 polls of 50 ms give up after about 10 s.
		for (int i = 0; i < 200; i++) {
			byte[] data = new File(path).length() > 2 ? FileReaderWriter.readFile(path) : null;
			if (data != null && data[data.length - 2] == (byte) 0xFF && data[data.length - 1] == (byte) 0xD9)
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			Thread.sleep(50);
		}
		throw new AssertionError(path + " was not written");
	}

	@Test
	public void framesDrawnFasterThanFortyASecondWaitOutTheirInterval() {
		long start = System.nanoTime();
		for (int frame = 1; frame <= 3; frame++)
			renderer.onDrawFrame(gpu.gl);
		// At 40 frames a second each frame lasts 25 ms, so three frames need at least two full
		// intervals, 50 ms.
		assertTrue(System.nanoTime() - start >= 50000000L);
	}

	@Test
	public void preparedFramesStayDrawable() {
		Bitmap[] frames = new Bitmap[3];
		renderer.prepareBitmaps(frames, "lightning");
		for (Bitmap frame : frames)
			assertFalse(frame.isRecycled());
	}

	@Test
	public void stormParticlesFadeInOverTenSeconds() {
		renderer.loadStormEmitter();
		renderer.stormEmitter.update();
		renderer.stormEmitter.render(gpu.gl);
		// One render draws 60 triangle strips, each with its own colour buffer, so alphas 0 to 59
		// belong to the first render, 60 to 119 to the second and 120 to 179 to the third.
		assertEquals(60, gpu.count(gpu.drawModes, GL10.GL_TRIANGLE_STRIP));
		assertEquals(0f, gpu.vertexAlphas.get(59), 0.001f);

		Support.idle(2500);
		renderer.stormEmitter.update();
		renderer.stormEmitter.render(gpu.gl);
		// 2500 of 10000 ms gives an alpha of 0.25.
		assertEquals(0.25f, gpu.vertexAlphas.get(119), 0.001f);

		Support.idle(9000);
		// No update runs here, yet the alpha reaches 1 after 11500 ms in all, so it follows the
		// clock at render time and stops at 1.
		renderer.stormEmitter.render(gpu.gl);
		assertEquals(1f, gpu.vertexAlphas.get(179), 0.001f);
	}
}
