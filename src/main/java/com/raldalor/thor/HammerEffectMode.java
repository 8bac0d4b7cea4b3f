/*
 * Fullscreen screen that shows the photo CameraMode saved as thor_bg.jpg in the cache directory as
 * its background.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class HammerEffectMode extends Activity {
	static String TAG = "HammerEffectMode";
	byte[] imageData;
	ImageView imageView;
	
	Bitmap backgroundImage;

	//called when this activity is loaded
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	//Set the layout to the hammer_effect_mode view
    	Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hammer_effect_mode);
        
        // readFile returns null when the file cannot be read, and the image view then keeps
        // whatever the layout gives it.
        imageData = FileReaderWriter.readFile(this.getCacheDir() + "/thor_bg.jpg");
        if(imageData != null) {
        	// This decodes at full size in the default pixel format, while ParticleEffectsView
        	// decodes the same file as RGB_565.
        	backgroundImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        	imageView = (ImageView) findViewById(R.id.hammerBGImage);
        	imageView.setImageBitmap(backgroundImage);
        }
    } 
}
