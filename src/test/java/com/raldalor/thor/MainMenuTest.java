/*
 * Starts MainMenu from the package's launch intent before every test. The tests then check that
 * its buttons play the menu sound and open the two instruction screens, that destroying the screen
 * releases the player, and that loadHub opens a web address with animation turned off.
 */
package com.raldalor.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	ActivityController<MainMenu> screen;
	MainMenu menu;

	@Before
	public void launch() {
		// Gives the library's media player a duration for every source, so it can prepare and
		// play.
		Support.knowAllMedia();
		// Started the way the launcher starts the app: through its MAIN/LAUNCHER entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.raldalor.thor");
		assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());
		screen = Robolectric.buildActivity(MainMenu.class, launch).setup();
		menu = screen.get();
	}

	@Test
	public void buttonsPlayTheSoundAndOpenTheirInstructions() {
		// The player is set up from menu_lightning at creation, before any button is pressed.
		assertEquals(R.raw.menu_lightning, shadowOf(menu.media).getSourceResId());

		menu.startButton.performClick();
		assertTrue(menu.media.isPlaying());
		assertEquals(PowerInstructions.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.media.stop();
		menu.hubButton.performClick();
		assertEquals(godInstructions.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheMenuReleasesItsSound() {
		MediaPlayer sound = menu.media;
		screen.pause().stop().destroy();
		// A MediaPlayer reaches its END state only through release, so the destroy path must
		// release it.
		assertEquals(State.END, shadowOf(sound).getState());
	}

	@Test
	public void loadHubViewsItsAddressWithoutAnimation() {
		menu.loadHub();
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.google.com"), view.getData());
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
	}
}
