/*
 * Fullscreen screen that shows a single web address, taken from the starting intent, in a WebView.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class OnlineHub extends Activity {
	static String TAG = "OnlineHub";
	WebView hubWebView;

    //called when this activity is loaded
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
    	// requestWindowFeature has to come before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.online_hub);
        
        // The starting intent must carry a string extra under the key "URL"; getExtras returns
        // null for an intent that has no extras.
        hubWebView = (WebView) findViewById(R.id.hubWebView);
        //Get the extras from the intent
        Bundle intentExtras = getIntent().getExtras();
        //Load the URL extra into the webview
        hubWebView.loadUrl(intentExtras.getString("URL"));
    }
}
