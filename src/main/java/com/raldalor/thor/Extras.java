/*
 * Handles three taps from the extras layout: two open a web address in whatever app handles
 * ACTION_VIEW, and the third starts Trailer with a "source" extra of "extras".
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class Extras extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extras);
	}
	
	public void onClickOfficial(View view) {
		Intent webIntent;
		// The first address is read from a string resource; the third is written in the code.
		String url = getString(R.string.official_website);
		webIntent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		webIntent.setData(uri);
		
        startActivity(webIntent);
	}
	
	public void onClickTrailer(View view) {
    	Intent trailerIntent = new Intent();
    	trailerIntent.setClass(this, Trailer.class);
    	trailerIntent.putExtra("source", "extras");
    	startActivity(trailerIntent); 
	}

	public void onClickMarvel(View view) {
		Intent webIntent;
		String url = "http://www.marvel.com";
		webIntent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		webIntent.setData(uri);
		
        startActivity(webIntent);
	}
}
