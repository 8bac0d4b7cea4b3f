/*
 * Plays a scripted thunderstorm scene on a GLSurfaceView. onSurfaceCreated sets up blending and
 * calls initParticleSystem, which builds the quad buffers, four texture names, the background and
 * overlay textures and the rain emitter; onDrawFrame needs all of these. Each frame draws the
 * background quad, then runs one of two phases. The hammer phase decodes "hammer_N" raw resources
 * into texture slot 2, one per frame. Once that counter reaches 42, the storm phase renders rain,
 * the overlay and "lightning_N" frames in slot 3. Frame counters also trigger MediaPlayer sounds
 * and screenshots saved to the cache directory.
 */
package com.raldalor.thor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.raldalor.thor.Animations.RainEmitter;
import com.raldalor.thor.Animations.StormEmitter;
import com.raldalor.thor.Animations.Vertex2D;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ParticleRenderer implements GLSurfaceView.Renderer, Runnable {
	
	Context c;
	
	RainEmitter rainEmitter;
	StormEmitter stormEmitter;
	
	MediaPlayer bgm;
	MediaPlayer effects;
	
	static String TAG = "ParticleRenderer";
	
	Bitmap bmp;
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private FloatBuffer colourBuffer;
	
	Bitmap hammerBitmap = null;
	Bitmap lightningBitmap = null;
	
	/**
	 * Texture slots: 0 background, 1 storm overlay, 2 current hammer frame, 3 current lightning
	 * frame.
	 */
	private int[] textures = new int[4];
	
	//For control of render rate
	long frameRateTimer = 0;
	/**
	 * onDrawFrame turns this into a per-frame budget of 1000 / 40 = 25 ms.
	 */
	float frameRate = 40; //in fps
	
	//Update control variables
	Thread updateThread = null;
	boolean runningUpdates = false;
	
	
	/**
	 * Full-screen quad in triangle-strip order; with the -1..1 orthographic view it fills the
	 * viewport.
	 */
	private float vertices[] = {
			-1f, 1f, //top-left
			1f, 1f, //top-right
			-1f, -1f, //bottom-left
			1f, -1f //bottom-right
	};
	
	/**
	 * Follows the vertex order, with v = 0 at the top vertices so bitmap rows appear upright.
	 */
	private float texture[] = {
			0f, 0f,
			1f, 0f,
			0f, 1f,
			1f, 1f
	};
	
	/**
	 * Opaque white for every vertex, so textures are drawn without tinting.
	 */
	private float t_colours[] = {
			1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f
	};
	
	boolean hammerAllowedToThrow;
	boolean hammerThrown;
	boolean hammerBeingThrown;
	boolean loaderSettingHammerData;
	boolean loaderSettingLightningData;
	boolean rendererLoadingHammerData;
	boolean rendererLoadingLightningData;
	int age;
	boolean animating;
	/**
	 * One-based index of the next hammer resource to load; reaching 42 ends the hammer phase.
	 */
	int hammerFrameCounter = 0;
	/**
	 * One-based index of the next lightning resource; onDrawFrame stops the lightning once it
	 * reaches 66.
	 */
	int lightningFrameCounter = 0;
	
	//Constructor
	public ParticleRenderer(Context context)
	{
		c = context;
	}
	
	public void initParticleSystem(GL10 gl)
	{
		Log.i(TAG, "initParticleSystem");
		
		textures = new int[4];
		
		// Direct buffer in native byte order, 4 bytes per float, as glVertexPointer and the other
		// pointer calls expect.
		ByteBuffer vBuff = ByteBuffer.allocateDirect(vertices.length * 4);
		vBuff.order(ByteOrder.nativeOrder());
		vertexBuffer = vBuff.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		ByteBuffer tBuff = ByteBuffer.allocateDirect(texture.length * 4);
		tBuff.order(ByteOrder.nativeOrder());
		textureBuffer = tBuff.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
		
		ByteBuffer cBuff = ByteBuffer.allocateDirect(t_colours.length * 4);
		cBuff.order(ByteOrder.nativeOrder());
		colourBuffer = cBuff.asFloatBuffer();
		colourBuffer.put(t_colours);
		colourBuffer.position(0);
		
		//Set up orthographic projection
		gl.glOrthof(-1f, 1f, -1f, 1f, 1f, 100f);
		
		//Move the scene away from the camera
		gl.glTranslatef(0f, 0f, -2.0f);
		
		// Texture names must exist before the loaders below bind textures[0] and textures[1].
		gl.glGenTextures(4, textures, 0);
		
			loadBackgroundImage(gl);
			loadForeGroundImage(gl);
			
			loadRainEmitter();
			
		// Resource names are one-based, so the first frames loaded are hammer_1 and lightning_1.
		hammerFrameCounter = 1;
		lightningFrameCounter = 1;
		
		// Enables the hammer branch of onDrawFrame.
		hammerBeingThrown = true;
	}
	
	/*Pass in an empty Bitmap array, and an image name prefix. The method will process
	 * and fill the array with the order of the image names.
	 */
	public void prepareBitmaps(Bitmap[] array, String name)
	{
		// Slot i is filled from resource name_(i+1); for example, a 3-slot array with "hammer"
		// loads hammer_1 to hammer_3 as ARGB_8888.
		for (int i = 0; i < array.length; i++)
		{
			int id = getResID("raw", name + "_" + (i+1));
			Log.i(TAG, "loading " + name + " image: " + i);
			InputStream is = c.getResources().openRawResource(id);
			
			try
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				
				array[i] = BitmapFactory.decodeStream(is, null, opts); 
			}
			finally
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					//Do nothing
				}
			}
		}
	}
	
	public void loadRainEmitter()
	{	
		Log.i(TAG, "loadRainEmitter");
		
		// Emitter starts just above the visible top edge (y 1.1 > 1) with downward gravity.
		Vertex2D pos = new Vertex2D(0.5f , 1.1f);
		Vertex2D grav = new Vertex2D(0f, -0.4f);
		
		rainEmitter = new RainEmitter(pos, grav, 500);
	}
	
	public void loadStormEmitter()
	{
		Vertex2D pos = new Vertex2D(0f, 0f);
		Vertex2D grav = new Vertex2D(0f, -0.001f);
		
		stormEmitter = new StormEmitter(pos, grav, 60, c);
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.i(TAG, "onSurfaceCreated");
		
		// Source-alpha blending lets transparent texels of the overlay and animation frames show
		// the layers beneath.
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glClearColor(0f, 0f, 0f, 0.5f);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glEnable(GL10.GL_ALPHA_BITS);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		
		// With depth writes off, quads drawn later in a frame always cover earlier ones, so draw
		// order decides layering.
		gl.glDepthMask(false);
		
		initParticleSystem(gl);
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		Log.i(TAG, "onSurfaceChanged");
		// Only the viewport follows the surface size; the projection stays -1..1, so the quad
		// stretches to any aspect ratio.
		gl.glViewport(0, 0, w, h);
	}
	
	public void update()
	{
		// rainEmitter exists only after initParticleSystem, so this must not run before the
		// surface is created.
		rainEmitter.update();
	}
	
	//Returns an int of the desired resource.
	public int getResID(String fileDir, String fileName)
	{
		int id = 0;
		
		try
		{
			// Builds a name such as "com.raldalor.thor:raw/hammer_5"; if the lookup throws, the
			// exception is swallowed and 0 is returned.
			id = c.getResources().getIdentifier("com.raldalor.thor:" + fileDir +
					"/" + fileName, null, null);
		}
		catch (Exception e)
		{
			//Do nothing...
		}
		return id;
	}
	
	public void drawWhiteFlash(GL10 gl)
	{
		
	}
	
	public void updateHammerAnim(GL10 gl)
	{
		if (gl instanceof GL11)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		
		// One decode and one upload per call, done on the GL thread, add to every hammer frame's
		// draw time.
		int id = getResID("raw", "hammer_" + hammerFrameCounter);
		Log.i(TAG, "loading hammer image: " + hammerFrameCounter);
		InputStream is = c.getResources().openRawResource(id);
			
		Bitmap bmp;
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			bmp = BitmapFactory.decodeStream(is, null, opts);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Replaces the whole image of the bound texture; the bitmap can be recycled afterwards
		// because GL holds its own copy.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		
		bmp.recycle();
		
		hammerFrameCounter++;
		
		// After hammer_41 is uploaded the counter becomes 42. hammerThrown then switches
		// onDrawFrame to the storm phase, and the sleep stalls the GL thread for one second.
		if (hammerFrameCounter >= 42)
		{
			hammerThrown = true;
			
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void updateLightningAnim(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		
		int id = getResID("raw", "lightning_" + lightningFrameCounter);
		Log.i(TAG, "loading lightning image: " + lightningFrameCounter);
		InputStream is = c.getResources().openRawResource(id);
			
		Bitmap bmp;
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			bmp = BitmapFactory.decodeStream(is, null, opts);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				//Do nothing
			}
		}
		
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		
		bmp.recycle();
		
		// No limit here; onDrawFrame calls this only while the counter is below 66, so lightning_1
		// to lightning_65 are shown.
		lightningFrameCounter++;
	}
	
	public void loadForeGroundImage(GL10 gl)
	{
		InputStream is = c.getResources().openRawResource(R.raw.storm_overlay);
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(is);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				//Do nothing
			}
		}
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		
		// Uploaded as RGBA so the overlay keeps its transparency.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap, 0);
		bitmap.recycle();
	}
	
	public void loadBackgroundImage(GL10 gl)
	{
		byte[] data = FileReaderWriter.readFile(c.getCacheDir() + "/thor_bg.jpg");
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses half the memory of ARGB_8888; the background needs no alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// Fixed power-of-two size, as OpenGL ES 1.x textures generally require. For example, a
		// 1024x600 source scales by 0.5 and about 0.427.
		int newWidth = 512;
		int newHeight = 256;
		
		//Calculate scale
		float scaleWidth = ((float)newWidth / width);
		float scaleHeight = ((float)newHeight / height);
		
		//Create matrix for manipulation
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		//Recreate the bitmap as scaled
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, resizedBitmap, 0);
		resizedBitmap.recycle();
		bitmap.recycle();
		}
	
	public void drawTexturesAtPosition(GL10 gl, int position)
	{
		// Every state enabled here is disabled at the end, so each call leaves GL as it found it.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[position]);
		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colourBuffer);
		
		// 8 floats / 2 = 4 vertices, drawn as two triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 2);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	public void takeScreenshot(String fileName, GL10 gl)
	{
		//OpenGL ES works on framebuffers, so this grabs the frame buffer.
		Display d = ((WindowManager)c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Uses the display size, not the surface size, for the read area.
		final int width = d.getWidth();
		final int height = d.getHeight();
		final int size = width * height;
		
		// 4 bytes per RGBA pixel.
		ByteBuffer buffer = ByteBuffer.allocateDirect(size * 4);
		buffer.order(ByteOrder.nativeOrder());
		 
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        
        int[] pixelData = new int[size];
        // Pixels are read on the GL thread, where the context is current; conversion and JPEG
        // encoding run on a new thread.
        buffer.asIntBuffer().get(pixelData);
		
		new Thread(new Runnable()
        {
			public void run()
			{
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				// An offset of size - width with stride -width starts at the last row and walks
				// upward, which flips glReadPixels' bottom-up rows.
				bitmap.setPixels(pixelData, size - width, -width, 0, 0, width, height);

		        short[] sdata = new short[size];
		        ShortBuffer sbuffer = ShortBuffer.wrap(sdata);
		        bitmap.copyPixelsToBuffer(sbuffer);

		        //Making created bitmap into matching color format
		        for (int i = 0; i < size; ++i) 
		        {
		          short v = sdata[i];
		          // Swaps the 5-bit red and blue fields of each RGB_565 pixel and keeps green; for
		          // example, 0xF800 becomes 0x001F.
		          sdata[i] = (short) (((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));
		        }
		        sbuffer.rewind();
		        bitmap.copyPixelsFromBuffer(sbuffer);
				
				// Written to the cache directory, the same place loadBackgroundImage reads from;
				// try-with-resources closes the stream.
				try (FileOutputStream fos = new FileOutputStream(c.getCacheDir() +
							"/" + fileName))
				{
	        		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        		fos.flush();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				bitmap.recycle();
			}
        }).start();
        
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		//Thread.sleep() the difference (1 / frame rate) - current time - previous time, in ms.
		long elapsed = SystemClock.uptimeMillis() - frameRateTimer;
		// With a 25 ms budget and 10 ms elapsed, this sleeps 15 ms. The timer is reset only in the
		// else branch, so after a sleep the next frame measures from the older timestamp.
		if (elapsed < (1000 / frameRate))
		{
			try
			{
				Thread.sleep((long) ((1000 / frameRate) - elapsed));
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			frameRateTimer = SystemClock.uptimeMillis();
		}
		
		gl.glColor4f(1f, 1f, 1f, 1f);
		
		
		// The background is drawn first, so everything later in the frame covers it.
		drawTexturesAtPosition(gl, 0);
		
		if (hammerThrown == true)
		{	
			if (hammerFrameCounter >= 42)
			{
				update();
				rainEmitter.render(gl);
				drawTexturesAtPosition(gl, 1);
				
				if (lightningFrameCounter < 66)
				{
					updateLightningAnim(gl);
					
					// Sound cues on these lightning frames; the previous effect player is released
					// first, so only one effect plays at a time.
					if (lightningFrameCounter == 3 || lightningFrameCounter == 9 ||
							lightningFrameCounter == 18 || lightningFrameCounter == 27 ||
							lightningFrameCounter == 39 || lightningFrameCounter == 42)
					{
						try
						{
							if (effects != null)
								effects.release();
							
							effects = MediaPlayer.create(c, R.raw.lightning_strike);
							effects.start();
						}
						catch (IllegalStateException e)
						{
							e.printStackTrace();
						}
					}
					
					drawWhiteFlash(gl);
					
					if (lightningFrameCounter == 26)
						takeScreenshot("2.jpg", gl);
					
					if (lightningFrameCounter == 45)
						takeScreenshot("3.jpg", gl);
					
						// The lightning frame is drawn last, above the rain and the overlay.
						drawTexturesAtPosition(gl, 3);
				}
				
			}
		}
		else
		{
			if (hammerBeingThrown == true)
			{
				// The counter is checked again below after updateHammerAnim has incremented it, so
				// the cue at 2 fires on the frame that shows hammer_1.
				if (hammerFrameCounter < 42)
				{
					updateHammerAnim(gl);
					drawTexturesAtPosition(gl, 2);
				}
				
				if (hammerFrameCounter == 2)
				{
					try
					{
						if (effects != null)
							effects.release();
						
						effects = MediaPlayer.create(c, R.raw.hammer_enters);
						effects.start();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
				else if (hammerFrameCounter == 17)
				{
					try
					{
						if (effects != null)
							effects.release();
						
						effects = MediaPlayer.create(c, R.raw.hammer_impact);
						effects.start();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
				
				else if (hammerFrameCounter == 26)
				{
					if (bgm != null)
						bgm.release();
					
					// Ambience starts at frame 26 and replaces any earlier background player.
					bgm = MediaPlayer.create(c, R.raw.ambience);
					bgm.start();
				}
				else if (hammerFrameCounter == 22)
				{
					try
					{
						if (effects != null)
							effects.release();
						
						effects = MediaPlayer.create(c, R.raw.hammer_leaves);
						effects.start();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
				
				if (hammerFrameCounter == 22)
				{
					takeScreenshot("1.jpg", gl);
				}
				
				// Rain is simulated from frame 23 on but drawn only in the storm phase, so it is
				// already spread out when it appears.
				if (hammerFrameCounter > 22)
					update();
			}
		}
		// Blocks until all GL commands for the frame have completed.
		gl.glFinish();
	}

	@Override
	public void run()
	{
		update();
	}
	
	public void stopAllMusic()
	{
		// Each player is stopped and then released; the fields keep their references afterwards.
		if (bgm != null)
		{
			bgm.stop();
			bgm.release();
		}
		if (effects != null)
		{
			effects.stop();
			effects.release();
		}
	}
}
