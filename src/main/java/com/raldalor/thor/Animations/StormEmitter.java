/*
 * Builds a fixed set of rotating smoke sprites and forwards update and render to each one. Every
 * particle receives the same gravity and location objects, plus the Context it needs to load its
 * texture from resources. render turns texturing and the vertex, texture-coordinate and colour
 * arrays on around the loop, then off again. It must run with a current GL context, because
 * particles create their textures during their first render.
 */
package com.raldalor.thor.Animations;

import android.content.Context;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class StormEmitter {
	Vertex2D emitterLocation;
	Vertex2D gravity;
	int maxParticles;
	float emitterWidth;
	boolean emitting;
	ArrayList<StormParticle> stormParticles;

	public StormEmitter(Vertex2D emitterLocation, Vertex2D gravity, int maxParticles, Context context) {
		this.maxParticles = maxParticles;
		this.emitterWidth = 2.0f;
		
		this.emitterLocation = emitterLocation;
		this.gravity = gravity; 
		this.emitting = true;
		
		// emit the particles specified by the user..
		this.stormParticles = new ArrayList<StormParticle>();
		for (int i = 0; i < this.maxParticles; i++) {
			StormParticle stormParticle = new StormParticle(
												this.emitterLocation,
												this.gravity,
												context
											);
			this.stormParticles.add(stormParticle);
		}
	}

	public void update() {
		for(StormParticle sp: stormParticles) {
			sp.update();
		}
	}

	public void render(GL10 gl) {
		
	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	gl.glEnable(GL10.GL_TEXTURE_2D);
	
	for(StormParticle sp: this.stormParticles) {
	// 	Iterate and render the emitted particles.			
		sp.render(gl);
		}
	gl.glDisable(GL10.GL_TEXTURE_2D); 

	gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
