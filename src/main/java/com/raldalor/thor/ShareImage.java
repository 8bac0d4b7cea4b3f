/*
 * Reads the bytes of 3.jpg from the app cache once, in onCreate, and decodes them into the preview
 * ImageView, so a file written after the screen opens is not shown until the activity is
 * recreated. onClickExtras starts Extras with an explicit intent and leaves this screen on the
 * stack beneath it.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the effect's last screenshot, 3.jpg in the cache, and leads on to Extras.
 */
public class ShareImage extends Activity {
	static String TAG = "ShareImage";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);

		byte[] imageData = FileReaderWriter.readFile(this.getCacheDir() + "/3.jpg");
		// If the screenshot cannot be read, the layout's own image stays.
		if (imageData != null) {
			ImageView imageView = (ImageView) findViewById(R.id.imagePreview);
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
		}
	}

	public void onClickExtras(View view) {
		Intent extrasIntent = new Intent();
		extrasIntent.setClass(this, Extras.class);
		startActivity(extrasIntent);
	}
}
