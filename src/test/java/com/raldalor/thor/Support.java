package com.raldalor.thor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** What a phone would supply: real JPEG photos and media files it knows how to play. */
final class Support {
	static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static void knowAllMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
	}

	/** Taps the button that shows the given word. */
	static void tap(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static String cache(Context context, String name) {
		return context.getCacheDir() + "/" + name;
	}
}
