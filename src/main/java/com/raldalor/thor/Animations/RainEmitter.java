/*
 * Keeps a fixed pool of rain streaks made up front and recycles each one once it falls out of
 * view. update respawns dead streaks at a new random start and then advances every streak. render
 * switches the vertex and colour arrays on once around drawing the whole pool. update should run
 * before render so that respawned streaks draw from their new start.
 */
package com.raldalor.thor.Animations;

import com.raldalor.thor.Random;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class RainEmitter {
	static String TAG = "RainEmitter";

	Vertex2D emitterLocation;
	Vertex2D gravity;
	int maxParticles;
	float emitterWidth;
	boolean emitting;
	ArrayList<RainParticle> rainParticles;

	public RainEmitter(Vertex2D emitterLocation, Vertex2D gravity, int maxParticles) {
		this.emitterLocation = emitterLocation;
		this.gravity = gravity;
		this.maxParticles = maxParticles;
		this.emitterWidth = 1.0f;
		this.emitting = true;
		this.rainParticles = new ArrayList<RainParticle>();
		// Each streak gets a random start. x comes from rand(0,200) shifted by 100 and divided by
		// 100, so a draw of 150 gives 0.5. y comes from rand(10,200), which starts the first drops
		// far above the y = -1 cutoff.
		for (int i = 0; i < this.maxParticles; i++) {
			Vertex2D position = 
					new Vertex2D(
							((Random.rand() % (emitterWidth*100) * 2 - emitterWidth * 100 ) / 100) ,
							emitterLocation.x + ((Random.rand()%1000) / 100 ));
			 
			// Used as the particle's start point
			Vertex2D velocity = new Vertex2D(
					(Random.rand(0, 200) - 100) / 100.0f,
					Random.rand(10,200));
			 
					
			RainParticle rainParticle = new RainParticle(
												velocity,
												this.gravity);
			this.rainParticles.add(rainParticle);
		}

	}
	
	public void update() {
		for(RainParticle rp: this.rainParticles) {
			
			if(rp.alive == false) {
							Vertex2D position = 
								new Vertex2D(
										((Random.rand() % (emitterWidth*100) * 2 - emitterWidth * 100 ) / 100) ,
										emitterLocation.x + ((Random.rand()%1000) / 100 ));
								 
							Vertex2D velocity = new Vertex2D(((Random.rand(0,200) - 100) / 100.0f) ,
									Random.rand(1,10));						
			
			rp.currentPosition = velocity;
			// The streak is redrawn from the new start point, keeping its length.
			rp.vertexBuffer.put(3, velocity.getY() + rp.vertexBuffer.get(3) - rp.vertexBuffer.get(1));
			// Index 3 (top y) is written first because it needs the old bottom y in index 1. For
			// example, old bottom 2.0, old top 2.3 and new start y 5 give a top of 5.3. Indices 0
			// to 2 then take the new x and bottom.
			rp.vertexBuffer.put(0, velocity.getX()).put(1, velocity.getY()).put(2, velocity.getX());
			
			rp.age = 0;
			rp.alive = true;
			// translateY is zeroed because render adds it on top of the buffer, and the buffer
			// already holds the new position.
			rp.translateY = 0.0f;
				
			}
			// This also runs for a streak that was just respawned, so it moves one step in the
			// same frame.
			rp.update();
		}
	}
public void render(GL10 gl){
	
	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	
	for(RainParticle rainParticle: this.rainParticles) {
	// 	Iterate and render the emitted particles.			
		rainParticle.render(gl);
		}
	gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
							
	}

	
}
