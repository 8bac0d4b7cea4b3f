/*
 * Shows the godinstr layout and, when onClickContinue runs, starts SelectGod with an explicit
 * intent, staying on the back stack itself.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Instructions for the god flow. Its button opens SelectGod.
 */
public class godInstructions extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.godinstr);
	}

	public void onClickContinue(View view) {
		Intent selectIntent = new Intent();
		selectIntent.setClass(this, SelectGod.class);
		startActivity(selectIntent);
	}
}
