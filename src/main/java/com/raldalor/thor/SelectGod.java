/*
 * Portrait screen that starts becomeGod when onClickUnleash is called, and closes itself once that
 * screen returns result code 123.
 */
package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class SelectGod extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.godinstr2);
	}
	public void onClickUnleash(View v)
	{
		Intent i=new Intent();
		i.setClass(this, becomeGod.class);
		// Request code 1 is never checked on return; only the result code decides whether to
		// finish.
		startActivityForResult(i, 1);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode==123)
		{
			this.finish();
		}
	}
}
