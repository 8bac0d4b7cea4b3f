/*
 * Fullscreen, untitled, translucent activity that only shows the select_image layout and has no
 * handlers of its own.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class SelectImage extends Activity{

	static String TAG="SelectImage";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Passing 0 removes window animations, so the screen appears without a transition.
		getWindow().setWindowAnimations(0);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// This must run before setContentView, or Android throws when the feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_image);
	}

}
