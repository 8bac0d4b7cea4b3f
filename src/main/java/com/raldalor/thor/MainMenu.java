package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.io.IOException;

/**
 * Entry screen with two image buttons. Each plays the lightning sound and opens an instructions
 * screen.
 */
public class MainMenu extends Activity implements View.OnClickListener {
	static String TAG = "MainMenu";
	ImageButton startButton;
	ImageButton hubButton;
	MediaPlayer media;
	
    //called when this activity is loaded
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");
    	super.onCreate(savedInstanceState);
    	getWindow().setWindowAnimations(0);
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Makes the hardware volume keys change the music stream while this screen is up.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main_menu);
        
        //Set the 2 button variables to the 2 buttons on the interface
        startButton = (ImageButton) findViewById(R.id.main_menu_start_button);
        hubButton = (ImageButton) findViewById(R.id.main_menu_hub_button);
        
        //Add the button listener to both buttons
        startButton.setOnClickListener(this);
        hubButton.setOnClickListener(this);
        
        //create the media player
        media = MediaPlayer.create(this, R.raw.menu_lightning);
        // MediaPlayer.create returns a player that is already prepared, so prepare() here throws
        // IllegalStateException, which is caught and logged. create returns null if the resource
        // cannot be loaded.
        try { 
        	//prepare the media player
			media.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	media.release();
    }
    
    //Load the online hub
    public void loadHub() {
    	Log.i(TAG, "loadHub");
    	Uri hubUri = Uri.parse("http://www.google.com");
        Intent hubIntent = new Intent(Intent.ACTION_VIEW, hubUri);
        // Suppresses the transition animation, as setWindowAnimations(0) does for this window.
        hubIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(hubIntent);
    }
    
    //Loads the become a god activity
    public void loadBecomeGod() {
    	Log.i(TAG, "loadBecomeGod");
    	// After a completed play, start() replays the sound from the beginning.
    	media.start();
    	//Go to the god instructions
    	Intent godIntent = new Intent();
    	godIntent.setClass(this, godInstructions.class);
    	startActivity(godIntent);
    }
    
    //Loads the start activity
    public void loadStart() {
    	Log.i(TAG, "loadStart");
    	media.start();
    	//Go to the power instructions
    	Intent powerIntent = new Intent();
    	powerIntent.setClass(this, PowerInstructions.class);
    	startActivity(powerIntent);
    }
    
	public void onClick(View view) {
		Log.i(TAG, "onClick");
		//check which button was clicked and call the functions
		if(view == hubButton) {
			loadBecomeGod();
		}
		else if (view == startButton)
			loadStart();
	}
}
