/*
 * Runs a camera preview through the surface callbacks: surfaceCreated opens the camera,
 * surfaceChanged points it at the holder and starts the preview, and surfaceDestroyed stops and
 * releases it, so mCamera is usable only between the first and the last. A tap asks for one JPEG,
 * and onPictureTaken writes it to the cache, starts HammerEffectMode, sets result 123 and
 * finishes. If the write fails, nothing follows and the screen stays open.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Camera preview for the god flow. A tap takes the photo, which is saved to the cache file
 * thor_bg.jpg before HammerEffectMode opens.
 */
public class becomeGod extends Activity implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {
	static String TAG = "becomeGod";

	Camera mCamera;
	boolean mPreviewRunning = false;
	boolean takingPicture = false;
	SurfaceView mSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.becomegod);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(this);
		// Older Android versions need push buffers for a camera preview surface; newer ones set
		// the type themselves and ignore this call.
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The surface can change size while a preview runs, so a running preview is stopped before
		// the display is pointed at the holder again.
		if (mPreviewRunning) {
			mCamera.stopPreview();
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		mPreviewRunning = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
		mPreviewRunning = false;
		mCamera.release();
	}

	public void onClick(View view) {
		// One picture at a time: the camera refuses a second takePicture before the first returns.
		if (!takingPicture) {
			takingPicture = true;
			// Passing this only as the third argument makes onPictureTaken receive the compressed
			// JPEG; no shutter or raw callback is set.
			mCamera.takePicture(null, null, this);
		}
	}

	public void onPictureTaken(byte[] imageData, Camera c) {
		Log.i(TAG, "onPictureTaken");
		// HammerEffectMode reads this same cache path.
		if (FileReaderWriter.writeFile(this.getCacheDir() + "/thor_bg.jpg", imageData)) {
			Intent hammerIntent = new Intent();
			hammerIntent.setClass(this, HammerEffectMode.class);
			startActivity(hammerIntent);
			// SelectGod closes on this code.
			setResult(123);
			finish();
		}
	}
}
