/*
 * Models one rain streak as a two-vertex line held in direct float buffers for GL ES client
 * arrays. update shifts the logical y by this streak's own gravity and adds the same amount to
 * translateY. render applies translateY as a translation rather than rewriting the vertices. Once
 * y drops below -1 the streak is marked dead and stops moving until its owner resets it.
 */
package com.raldalor.thor.Animations;

import com.raldalor.thor.Random;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RainParticle {
	static String TAG = "RainParticle";
	boolean alive;
	float alphaVariance;
	float translateY;
	Vertex2D startPoint;
	Vertex2D gravity;
	Vertex2D currentPosition;
	FloatBuffer vertexBuffer;
	FloatBuffer colourBuffer;
	int age;
	int lifespan;

	public RainParticle(Vertex2D velocity, Vertex2D gravity) {
		this.startPoint = velocity;
		// Scales gravity's y by rand(6,12)/10 so streaks fall at different speeds; a draw of 8
		// gives 0.8 times the shared value. A new object is built, so the shared gravity is left
		// unchanged.
		this.gravity = new Vertex2D(gravity.getX(), (float) Random.rand(6, 12)/10 * gravity.getY());
		
		this.currentPosition = this.startPoint; // save the current position to avoid allocating a new object.

		this.age = 0;
		this.lifespan = 10;
		this.alive = true;
		
		this.alphaVariance = 1.0f;
		
		// The bottom vertex sits at the start point. The top vertex is higher by a length in [0.2,
		// 1/3), because Math.random()/3 stays below 1/3 and 0.2 is the floor.
		float[] t_vertices = new float[] {
				
				currentPosition.getX(), currentPosition.getY(),
				currentPosition.getX(), currentPosition.getY() + Math.max(0.2f, (float) Math.random() / 3) };
		
		float temp_colour = (float) Random.rand(5,8) /10;
		float[] t_colors = new float[] {temp_colour, temp_colour, 1.0f, 0.5f,
				temp_colour, temp_colour, 1.0f, 0.2f };
		
		// GL client arrays need direct buffers in native byte order, at 4 bytes per float.
		// Positions are reset to 0 after filling so GL reads from the first value.
		ByteBuffer vbb = ByteBuffer.allocateDirect(t_vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		
		ByteBuffer cbb = ByteBuffer.allocateDirect(t_colors.length * 4); // colours
		cbb.order(ByteOrder.nativeOrder());

		vertexBuffer = vbb.asFloatBuffer();
		colourBuffer = cbb.asFloatBuffer();
		
		vertexBuffer.put(t_vertices);
		colourBuffer.put(t_colors);
		
		vertexBuffer.position(0);
		colourBuffer.position(0);
	}

	public void update() {
		if(currentPosition.getY() < -1.0f) {
			alive = false;
		}
		else {
			currentPosition = new Vertex2D(currentPosition.getX() ,
					currentPosition.getY() + this.gravity.getY());
			translateY+=this.gravity.getY();
		}
		
	}
	
	public void render(GL10 gl) {
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		// Dead streaks are skipped. Texturing is still switched off above, so lines take their
		// colour from the colour array alone.
		if(alive) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glPushMatrix();
		gl.glLineWidth(2.0f);
		
		// RGBA per vertex
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colourBuffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

		// Push/pop keeps this translate local to the streak; translateY carries the fall
		// accumulated so far.
		gl.glTranslatef(0.0f, translateY, 0.0f);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);

		gl.glPopMatrix();
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
}
}
