/*
 * Plays a raw-resource clip in a VideoView as soon as the screen is created, with the activity
 * itself listening for both the skip button and the clip's end. Either event calls finish, and a
 * skip also stops playback first.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays the trailer clip. Skipping it, or its end, closes the screen and returns to its caller.
 */
public class Trailer extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
	VideoView trailerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trailer);

		trailerView = (VideoView) findViewById(R.id.trailerView);
		trailerView.setOnCompletionListener(this);
		// The URI spells out the package name, so it must match the application package for the
		// resource to resolve.
		trailerView.setVideoURI(Uri.parse("android.resource://com.raldalor.thor/" + R.raw.northman_3g));
		trailerView.start();

		findViewById(R.id.skip_button).setOnClickListener(this);
	}

	public void onClick(View view) {
		trailerView.stopPlayback();
		finish();
	}

	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
