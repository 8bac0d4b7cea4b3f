/*
 * Drives the Extras screen by tapping its labelled buttons and reading the intents it starts. Two
 * web buttons send ACTION_VIEW with an address, and the trailer button starts Trailer, which must
 * play its clip and close either when skipped or when the clip ends.
 */
package com.raldalor.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh Extras.
	 */
	Extras extras = Robolectric.buildActivity(Extras.class).setup().get();

	@Test
	public void webButtonsViewTheirAddresses() {
		Support.tap(extras, "Official site");
		Intent official = shadowOf(extras).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, official.getAction());
		assertEquals(Uri.parse(extras.getString(R.string.official_website)), official.getData());

		Support.tap(extras, "Marvel");
		Intent marvel = shadowOf(extras).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, marvel.getAction());
		assertEquals(Uri.parse("http://www.marvel.com"), marvel.getData());
	}

	Trailer trailer() throws Exception {
		Support.tap(extras, "Trailer");
		// getNextStartedActivity takes intents off in order, so each call of trailer reads only
		// the start caused by its own tap.
		Intent intent = shadowOf(extras).getNextStartedActivity();
		assertEquals("extras", intent.getStringExtra("source"));
		assertEquals(Trailer.class.getName(), intent.getComponent().getClassName());
		Trailer trailer = Robolectric.buildActivity(Trailer.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) trailer.findViewById(R.id.trailerView));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		Support.assertClipOpens(trailer, video);
		return trailer;
	}

	@Test
	public void trailerPlaysUntilSkippedOrOver() throws Exception {
		Trailer skipped = trailer();
		skipped.findViewById(R.id.skip_button).performClick();
		assertTrue(skipped.isFinishing());

		Trailer watched = trailer();
		// Trailer.onCompletion ignores its MediaPlayer argument, so null is enough to fire it.
		shadowOf((VideoView) watched.findViewById(R.id.trailerView)).getOnCompletionListener().onCompletion(null);
		assertTrue(watched.isFinishing());
	}
}
