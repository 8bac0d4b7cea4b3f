/*
 * Draws one textured smoke quad that circles the origin at a fixed distance and fades in over ten
 * seconds. The constructor picks a random offset, spin direction, spin step and starting angle.
 * update advances the angle and records the start time on its first call. render creates the
 * buffers and texture on first use, then rewrites the alpha from elapsed time and draws, so it
 * needs a current GL context.
 */
package com.raldalor.thor.Animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.raldalor.thor.R;
import com.raldalor.thor.Random;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class StormParticle {
	boolean alive;
	long age;
	int lifespan;
	float rotVal;
	boolean clockwiseRotation;
	Context context;
	
	Vertex2D startPoint;
	Vertex2D gravity;
	Vertex2D currentPosition;

	/**
	 * Guards the one-time setup; each particle generates and uploads its own texture.
	 */
	boolean loadedSmokeTexture = false;

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private FloatBuffer colourBuffer;

	int[] smoke_texture = new int[1];
	
	/**
	 * Corners of a 0.8-wide square in top-left, top-right, bottom-left, bottom-right order, which
	 * GL_TRIANGLE_STRIP turns into two triangles. The texture coordinates follow the same order.
	 */
	private float vertices[] = {
					-0.4f, 0.4f , 0.4f, 0.4f,
					-0.4f, -0.4f, 0.4f, -0.4f
					};
	private float texture[] = 
					//  Mapping coordinates for the vertices
					{
			0.0f, 0.0f, 1.0f, 0.0f,
			0.0f, 1.0f, 1.0f, 1.0f };

	 private float t_colours[] = {
		        /*red, green, blue, alpha*/
		        1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
		        1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
		    };
	
	/**
	 * Fills the three buffers, decodes the raw smoke bitmap and uploads it to a new texture with
	 * linear filtering. The stream is closed even if decoding throws, and the bitmap is recycled
	 * once GL holds a copy of its pixels.
	 */
	public void loadSmokeTexture(GL10 gl) {

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(t_colours.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		colourBuffer = byteBuf.asFloatBuffer();
		colourBuffer.put(t_colours);
		colourBuffer.position(0);

		InputStream is = context.getResources()
				.openRawResource(R.raw.smoke_particle);
		
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
		
		// Generating texture
		gl.glGenTextures(1, smoke_texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, smoke_texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		
		loadedSmokeTexture = true;
	}
	
	public StormParticle(Vertex2D emitterLocation, Vertex2D gravity, Context context) {
		this.context = context;
		// start point is pushed outwards from the centre by the storm radius
		float randX = Random.rand(-50,70) / 100f;
		float randY = Random.rand(-40,80) / 100f;
		float stormRadius = 0.6f;

        // An even draw sets clockwise spin and an odd draw sets counter-clockwise.
        int q = Random.rand(0,100);

        if( q % 2 == 0) {
        	this.clockwiseRotation = true;
        }
        else {
        	this.clockwiseRotation = false;
        }
        
        // Each coordinate is pushed past the radius on its own side of zero. randX -0.2 gives
        // -0.8, randX 0.3 gives 0.9, and 0 counts as positive, giving 0.6.
        Vertex2D startPoint = new Vertex2D(
        		randX < 0 ? -stormRadius + randX : stormRadius + randX, 
        				randY < 0 ? -stormRadius + randY : stormRadius + randY);
        		
		this.startPoint = startPoint;
		
		// particle attributes
		this.age = 0;
		this.lifespan = 10;
		
		// Add some variation in speed between the particles
		Vertex2D gravityVariance =  new Vertex2D(gravity.getX(), gravity.getY() + (float)Random.rand(2, 4)/10);
		this.gravity = gravityVariance;
		
		this.alive = true;
		this.currentPosition = this.startPoint; // save the current position to avoid allocating a new object.
		this.rotVal = Random.rand(0,360);
	}

	public void update() {
		// Zero means not yet started. The first update records the boot clock in milliseconds,
		// which render uses as the start of the fade-in.
		if(this.age == 0) {
			this.age = SystemClock.elapsedRealtime();
		}
				
		
		// Wrapping is checked before the step, so the angle can sit slightly past 360 or below 0
		// for one frame, which glRotatef accepts.
		if(this.rotVal > 360.0f) {
			this.rotVal = 0.0f;
		}
		if(rotVal < 0.0f) {
			this.rotVal = 360.f;
		}
		if(this.clockwiseRotation == true) {
			this.rotVal+=gravity.getY();
		}
		else {
			this.rotVal-=gravity.getY();
		}
		// The position is copied unchanged, so the orbit radius stays fixed and all motion comes
		// from rotVal.
		Vertex2D newPosition = new Vertex2D(currentPosition.getX() ,
				currentPosition.getY() 
				);
		
		this.currentPosition = newPosition; 
		
				
	}

	public void render(GL10 gl) {
		
		// Load the smoke texture on first render
		if(!loadedSmokeTexture) {
			loadSmokeTexture(gl);
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, smoke_texture[0]);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glPushMatrix();
		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		// Fade in over ten seconds
		float temp_alpha = Math.min(1.0f, (SystemClock.elapsedRealtime() - age)/10000.0f);
		
		// 5000 ms after the first update the alpha is 0.5. clear() resets the position so the four
		// white RGBA entries overwrite the buffer from index 0.
		float  a_colours[] = {1.0f, 1.0f, 1.0f, temp_alpha,
				1.0f, 1.0f, 1.0f, temp_alpha,
				1.0f, 1.0f, 1.0f, temp_alpha,
				1.0f, 1.0f, 1.0f, temp_alpha,
				};
		
		this.colourBuffer.clear();
		this.colourBuffer.put(a_colours);
		this.colourBuffer.position(0);
		
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colourBuffer);

		// Translate the vertices within the matrix stack

		gl.glTranslatef(0, 0, 0); 
		// Rotating before translating carries the quad around a circle whose radius is the start
		// point's distance from the origin, rather than spinning it in place.
		gl.glRotatef(this.rotVal, 0, 0, 1);
		gl.glTranslatef(currentPosition.getX(), 
					currentPosition.getY(), 0f);
		// vertices.length / 2 gives the 4 vertices, at two floats each.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 2);

		gl.glPopMatrix();
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
}
