/*
 * Shows the about screen without a title bar and draws the a_sbp text in a font loaded from the
 * app's assets.
 */
package com.android.speedboosterpro;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import speed.boost.android.free.R;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		TextView _sbp = (TextView) findViewById(R.id.a_sbp);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ahronbd.ttf");
		_sbp.setTypeface(tf);
	}
}
