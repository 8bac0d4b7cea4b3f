/*
 * Shows a live camera preview under an animated overlay and turns a tap into a photo that opens
 * the effects screen. One Runnable on a Handler runs every 100 ms and switches between a
 * three-second coordinate phase (inCountdown true) and a three-second countdown phase (inCountdown
 * false), both timed from startTime. The surface callbacks own the Camera: it is opened when the
 * surface is created, configured and previewed when the surface gets a size, and released when the
 * surface is destroyed. A tap in the countdown phase calls takePicture, and onPictureTaken writes
 * the JPEG to the cache directory before starting ParticleEffectsView.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class CameraMode extends Activity implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {
	static String TAG = "CameraMode";
	
    Camera mCamera;
    /**
     * Set after startPreview and cleared when the surface is destroyed, so surfaceChanged knows
     * whether a preview has to be stopped first.
     */
    boolean mPreviewRunning = false;
    boolean Timer = true;
    /**
     * True in the coordinate phase and false in the countdown phase; the update task flips it
     * every three seconds, and onClick reads it to decide whether a tap counts.
     */
    boolean inCountdown = false;
    long startTime = 0;
    /**
     * Once this is true, the update task does nothing and stops reposting itself.
     */
    boolean takingPicture = false;
	Thread aThread = null;
	ImageView imageView;
	SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	ParticleEffectsMode particleEffectsMode;

	private Handler updateUIHandler = new Handler();
    public void updateCoords() {
        // Removing pending runs first keeps at most one chain of the task alive, since onCreate
        // and onResume both call this on a fresh start.
        updateUIHandler.removeCallbacks(mUpdateTimeTask);
        updateUIHandler.postDelayed(mUpdateTimeTask, 100);
    }
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	if(takingPicture == false) {
	        	// Coordinate phase: for the first 2000 ms, each run puts a random number below one
	        	// billion in both coordinate fields; for the last second, only the status text
	        	// changes.
	        	if(SystemClock.elapsedRealtime() - startTime < 3000 && inCountdown) {
	        		if(SystemClock.elapsedRealtime() - startTime > 2000) {
		        		TextView t = (TextView) findViewById(R.id.settings_tv);
		        		t.setText(R.string.Wormhole_detected);
		            	t.invalidate();
	        		}
	        		else {
		        		TextView t = (TextView) findViewById(R.id.coord_tv_left);
		            	t.setText(String.valueOf((int)Math.floor(Math.random() * 1000000000)));
		            	t.invalidate();
		        		t = (TextView) findViewById(R.id.coord_tv_right);
		            	t.setText(String.valueOf((int)Math.floor(Math.random() * 1000000000)));
		            	t.invalidate();
	        		}

	            	updateUIHandler.postDelayed(this, 100);
	        	}
	        	else if(SystemClock.elapsedRealtime() - startTime >= 3000 && inCountdown) {
	        		TextView t = (TextView) findViewById(R.id.settings_tv);
	        		t.setText(R.string.Wormhole_opening);
	            	t.invalidate();
	        		
	            	//We're done with the countdown
	            	findViewById(R.id.settings_box_layout).setVisibility(View.INVISIBLE);
	        		findViewById(R.id.countdown_layout).setVisibility(View.VISIBLE);
	            	((TextView) findViewById(R.id.countdown_tv)).setText("3:00");
	            	startTime = SystemClock.elapsedRealtime();
	            	inCountdown = false;
	        	}
	        	if(SystemClock.elapsedRealtime() - startTime < 3000 && inCountdown == false) {
	        		long tempTime = SystemClock.elapsedRealtime() - startTime;
	        		TextView t = (TextView) findViewById(R.id.countdown_tv);
	        		//Format time onscreen
	        		int secondsLeft = (int)Math.floor(tempTime / 1000);
	        		// Example: with 1350 ms elapsed, secondsLeft is 1 and tenths is 10 - (350 /
	        		// 100) = 7, so the label reads "1:7".
	        		int tenthsOfSecondLeft = 10 - (int)Math.floor(((int)Math.floor(tempTime) - secondsLeft * 1000) / 100);
	            	t.setText(String.valueOf(2 - secondsLeft)+":"+String.valueOf(tenthsOfSecondLeft));
	            	updateUIHandler.postDelayed(this, 100);
	        	}
	        	else if(SystemClock.elapsedRealtime() - startTime >= 3000 && inCountdown == false) {
	        		// When the countdown ends, the overlay returns to the coordinate phase with a
	        		// fresh startTime, so the two phases repeat every six seconds until a picture
	        		// is taken.
	        		TextView t = (TextView) findViewById(R.id.settings_tv);
	        		t.setText(R.string.Setting_coordinates);
	            	t.invalidate();
	        		
	            	//Start over
	            	findViewById(R.id.settings_box_layout).setVisibility(View.VISIBLE);
	        		findViewById(R.id.countdown_layout).setVisibility(View.INVISIBLE);
	            	startTime = SystemClock.elapsedRealtime();
	        		inCountdown = true;
	            	updateUIHandler.postDelayed(this, 100);
	            	
	        	}
        	}
        }
    };
	
    //called when this activity is loaded
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");
    	super.onCreate(savedInstanceState);
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
    	// requestWindowFeature must come before setContentView, which the framework enforces.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_mode);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceCamera);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Older Android versions need push buffers for a camera preview surface; newer ones set
        // this themselves.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        //When the user clicks the camera image, a picture gets taken
        mSurfaceView.setOnClickListener(this);
        
        imageView = (ImageView) findViewById(R.id.cameraImage);
    	startTime = SystemClock.elapsedRealtime();
    	inCountdown = true;
    	updateCoords();
    }

    // The update loop stops while the screen is away and picks up again when it returns.
    @Override
    protected void onPause() {
        super.onPause();
        updateUIHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loop restarts from the existing startTime, so after a pause longer than three
        // seconds the next run switches phase at once.
        updateCoords();
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	Log.i(TAG, "surfaceChanged");
    	// stopPreview() will crash if preview is not running
        if (mPreviewRunning) {
            mCamera.stopPreview();
        }

        // The camera opened in surfaceCreated must exist by now; its parameters are read, changed
        // and written back as one set.
        Camera.Parameters p = mCamera.getParameters();
        p.setPreviewSize(w, h);
        // Picks the second-to-last supported picture size, or the only one.
        Camera.Size s = p.getSupportedPictureSizes().get(Math.max(0, p.getSupportedPictureSizes().size() - 2));
        p.setPictureSize(s.width, s.height);
        mCamera.setParameters(p);

        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
        mPreviewRunning = true;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
    	Log.i(TAG, "surfaceCreated");
        mCamera = Camera.open();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
    	Log.i(TAG, "surfaceDestroyed");
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mPreviewRunning = false;
        mCamera.release();
	}

	//when a user clicks on the camera image picture a picture will be taken
	public void onClick(View view) {
    	Log.i(TAG, "onClick");
		// Taps only count during the countdown phase, when inCountdown is false, and not while a
		// picture is being taken.
		if(view == mSurfaceView && !inCountdown && !takingPicture) {
			captureImage();
		}
	}
	
	//captures a picture; onPictureTaken is called with the result
	public void captureImage() {
		// These two flags stop the overlay loop at its next run and block repeat taps.
		inCountdown = false;
		takingPicture = true;
		Log.i(TAG, "captureImage");
    	// No shutter or raw callbacks are given; only the JPEG data comes back, through
    	// onPictureTaken.
    	mCamera.takePicture(null, null, this);
	}

	//when an image is taken this function will be called
	public void onPictureTaken(byte[] imageData, Camera c) {
		takingPicture = true;
       	Log.i(TAG, "onPictureTaken");
        // The screen is left only when the write succeeds; otherwise the activity stays, and
        // because takingPicture is still true, taps stay ignored.
        if(FileReaderWriter.writeFile(this.getCacheDir() + "/thor_bg.jpg", imageData)) {
            RelativeLayout cameraLayout = (RelativeLayout) findViewById(R.id.cameraLayout);
            // Removing the preview surface from the window destroys it, which runs
            // surfaceDestroyed and releases the camera before the next screen starts.
            cameraLayout.removeView(mSurfaceView);
            mSurfaceView = null;
            System.gc();

            //go to the Particle Effects Screen
            Intent effectsIntent = new Intent();
        	effectsIntent.setClass(this, ParticleEffectsView.class);   
            startActivity(effectsIntent);
            finish();
        }
    }
}
