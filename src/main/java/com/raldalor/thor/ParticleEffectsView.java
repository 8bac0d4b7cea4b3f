/*
 * Runs the sequence that follows a photo: the first raw clip plays over the saved picture, the GL
 * particle view takes over when it ends, and the second clip is then loaded. Order comes from
 * onCompletion, whose secondVideo flag tells the first ending from the second, and from a
 * 19-second CountDownTimer that fades the photo and brings the video view back.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class ParticleEffectsView extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	static String TAG = "ParticleEffectsView";

    private ParticleRenderer renderer;
	ParticleEffectsMode glSurfaceView;
	VideoView videoLayer;
	Uri videoPath;
	boolean waitingForVideoToStart = true;
	int timeLoaded;
	int videoDelay = 10;
	boolean secondVideo = false;
	

	
	@Override
    public void onDestroy() {
        renderer.stopAllMusic();
        
        Log.i(TAG, "ending");
        super.onDestroy();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		System.gc();
		Log.i(TAG, "Start Time: " + SystemClock.elapsedRealtime());
    	Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    	getWindow().setWindowAnimations(0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.particle_effects_mode);
        renderer = new ParticleRenderer(this.getApplicationContext());

    	glSurfaceView = (ParticleEffectsMode) findViewById(R.id.particle_effects_gl_layer);
    	// setRenderer starts the GL rendering thread and may be called only once per view;
    	// showRenderer only stores a second reference.
    	glSurfaceView.setRenderer(renderer);
    	glSurfaceView.showRenderer(renderer);
    	

    	videoLayer = (VideoView) findViewById(R.id.particle_effects_video_view);
    	// An android.resource URI names a package and a resource id, so this package name has to
    	// match the app's own for the clip to resolve.
    	videoPath = Uri.parse("android.resource://com.raldalor.thor/" + R.raw.thorhammer);
    	
    	videoLayer.setOnPreparedListener(this);
    	videoLayer.setOnCompletionListener(this);
    	
    	videoLayer.setVideoURI(videoPath);

    	timeLoaded = (int) Math.floor(SystemClock.elapsedRealtime()/1000);
        Log.i(TAG, "Finished Loading Time: " + SystemClock.elapsedRealtime());
        videoLayer.start();
        glSurfaceView.setVisibility(View.INVISIBLE);
        timer();
        
        //decode the captured image with a smaller pixel format, set onto bg image
        byte[] imageData;
        
        imageData = FileReaderWriter.readFile(this.getApplicationContext().getCacheDir() + "/thor_bg.jpg");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, which halves the
        // bitmap's memory; the fade is applied to the drawable, not to pixel alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap myImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opt);
        imageData = null;
        System.gc();
		BitmapDrawable bd = new BitmapDrawable(myImage);
        ImageView iv = (ImageView) findViewById(R.id.fadeableImageView);
        iv.setBackgroundDrawable(bd);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The first completion swaps in the GL view and loads the second clip without starting it;
		// the second completion leaves for the share screen.
		if(secondVideo) {
			goToShare();
		}
		else {
			glSurfaceView.setVisibility(View.VISIBLE);
			glSurfaceView.bringToFront();
			secondVideo = true;
           	videoLayer.setVisibility(View.INVISIBLE);
    		videoPath = Uri.parse("android.resource://com.raldalor.thor/" + R.raw.portal);
    		videoLayer.setVideoURI(videoPath);
		}
	}
	static int counter = 0;
	public void timer() {
		// This gives one tick at 9500 ms and onFinish at about 19000 ms after onCreate, and only
		// onFinish does any work.
		CountDownTimer timer = new CountDownTimer(19000, 9500) {
		     public void onTick(long millisUntilFinished) {
		    	 Log.i(TAG, "Ticking");
		     }

		     public void onFinish() {
		        Log.i(TAG, "DING!!");
		        final ImageView iv = (ImageView) findViewById(R.id.fadeableImageView);
		        iv.setAlpha(255);
		        //fade the background image out
		        CountDownTimer fadeTimer = new CountDownTimer(5000, 15) {
		        	int alpha = 255;
				     public void onTick(long millisUntilFinished) {
			        	 Log.i(TAG, "Dropping alpha to: " + alpha);
				    	 alpha-=4;
				    	 iv.getBackground().setAlpha(Math.max(0, alpha));
				    	 iv.setAlpha(Math.max(0, alpha));
				     }

				     public void onFinish() {
						iv.getBackground().setAlpha(Math.max(0, alpha));
						iv.setAlpha(0);
				     }
				  };
				  fadeTimer.start();
		        
		        
		        // Shows and restarts the video view and hides the GL view again; bringToFront then
		        // raises the fading image within its parent.
		        videoLayer.setVisibility(View.VISIBLE);
            	glSurfaceView.setVisibility(View.INVISIBLE);
            	videoLayer.start();
            	iv.bringToFront();
		     }
		  };
		  timer.start();
		 
	}
	public void goToShare() {
    	Intent shareIntent = new Intent();
    	shareIntent.setClass(this, ShareImage.class);
    	startActivity(shareIntent);
    	finish();
	}
	
	public void playVideo() {
		// Raises the whole video layout above its siblings before playback starts.
		RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.particle_effects_video_layout);
		videoLayout.bringToFront();
		Log.i(TAG, "Starting Video Animation now");
		videoLayer.start();
	}
}
