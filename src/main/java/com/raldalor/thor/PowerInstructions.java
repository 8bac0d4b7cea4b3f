/*
 * Shows the pot_instr layout and, when onClickUnleash runs, starts CameraMode with an explicit
 * intent; this screen never finishes itself, so Back from the camera returns here.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Instructions for the power flow. Its button opens the camera.
 */
public class PowerInstructions extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pot_instr);
	}

	public void onClickUnleash(View view) {
		Intent cameraIntent = new Intent();
		cameraIntent.setClass(this, CameraMode.class);
		startActivity(cameraIntent);
	}
}
