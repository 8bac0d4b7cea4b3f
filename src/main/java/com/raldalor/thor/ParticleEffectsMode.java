/*
 * A GL surface view with both standard constructors, so layout XML can inflate it; showRenderer
 * only keeps the renderer in a private field, apart from setRenderer.
 */
package com.raldalor.thor;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ParticleEffectsMode extends GLSurfaceView {
	static String TAG = "ParticleEffectsMode";

	public ParticleEffectsMode(Context context) {
		super(context);
	}
	
	public ParticleEffectsMode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private ParticleRenderer renderer;
	
	public void showRenderer(ParticleRenderer renderer) {
		this.renderer = renderer;
	}
}
