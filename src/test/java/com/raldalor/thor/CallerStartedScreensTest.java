/*
 * Each test builds one screen from the intent a caller would send and checks what it shows or
 * hands back: Places turns a JSON response into a list and returns the clicked row, OnlineHub
 * loads the address it is given, and SelectImage fills three images in a full-screen window with
 * no title. A last test checks that FileReaderWriter round-trips bytes and reports failures as
 * null or false.
 */
package com.raldalor.thor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallerStartedScreensTest {

	/**
	 * setup runs the activity through create, start and resume, so the list is filled before the
	 * test reads it.
	 */
	static Places places(String response) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Places.class).putExtra("response", response);
		return Robolectric.buildActivity(Places.class, intent).setup().get();
	}

	static ListView list(Places places) {
		return places.findViewById(R.id.placesList);
	}

	@Test
	public void placesListsTheNamesAndReturnsTheOneClicked() {
		String response = "{\"data\":[{\"name\":\"Asgard\"},{\"name\":\"Midgard\"}]}";
		Places places = places(response);
		ListView list = list(places);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Midgard", list.getAdapter().getItem(1));

		// The result carries the row index and the whole response string, not the name; index 1
		// here maps back to Midgard.
		shadowOf(list).performItemClick(1);
		assertEquals(726, shadowOf(places).getResultCode());
		Intent result = shadowOf(places).getResultIntent();
		assertEquals(1, result.getIntExtra("clicked", -1));
		assertEquals(response, result.getStringExtra("array"));
		assertTrue(places.isFinishing());
	}

	@Test
	public void placesKeepsTheNamesReadBeforeMalformedJson() {
		// The second entry has "title" instead of "name", so reading stops there: Asgard is kept
		// and Jotunheim is never reached, giving one row.
		ListView list = list(places("{\"data\":[{\"name\":\"Asgard\"},{\"title\":\"Midgard\"},{\"name\":\"Jotunheim\"}]}"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Asgard", list.getAdapter().getItem(0));
	}

	@Test
	public void onlineHubLoadsTheGivenAddress() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineHub.class).putExtra("URL", "http://localhost/hub");
		OnlineHub hub = Robolectric.buildActivity(OnlineHub.class, intent).setup().get();
		assertEquals("http://localhost/hub", shadowOf((WebView) hub.findViewById(R.id.hubWebView)).getLastLoadedUrl());
	}

	@Test
	public void selectImageShowsThreeImagesFullScreen() {
		SelectImage select = Robolectric.buildActivity(SelectImage.class).setup().get();
		for (int id : new int[] { R.id.selectImage1, R.id.selectImage2, R.id.selectImage3 })
			assertTrue(((ImageView) select.findViewById(id)).getDrawable() != null);
		assertTrue(select.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((select.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void fileReaderWriterRoundTripsAndReportsFailures() {
		String path = RuntimeEnvironment.getApplication().getCacheDir() + "/data.bin";
		// 0xFF becomes byte -1, so the round trip also covers a negative byte.
		byte[] data = { 1, 2, 3, (byte) 0xFF };
		assertTrue(FileReaderWriter.writeFile(path, data));
		assertArrayEquals(data, FileReaderWriter.readFile(path));

		assertNull(FileReaderWriter.readFile(path + ".missing"));
		// The parent directory does not exist, so the write must fail and report false rather than
		// throw.
		assertFalse(FileReaderWriter.writeFile(path + ".missing/dir/file", data));
	}
}
