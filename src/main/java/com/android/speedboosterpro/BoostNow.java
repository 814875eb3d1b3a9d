/*
 * Shows the boosting screen: it starts the AutoBooster service, spins an image, loads a banner ad
 * and closes when the button is pressed. The completion text follows a fixed two-second timer and
 * does not wait for the service's worker thread.
 */
package com.android.speedboosterpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import speed.boost.android.free.R;

public class BoostNow extends Activity {

	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_boost_now);
		final ImageView pb = (ImageView) findViewById(R.id.bn_cpb);
		TextView sbp = (TextView)findViewById(R.id.bn_sbp);
		Button btn = (Button)findViewById(R.id.button1);
		final TextView stat = (TextView)findViewById(R.id.bn_stat);
		
		//Setting Custom Font
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ahronbd.ttf");
		sbp.setTypeface(tf);
		
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		pb.startAnimation(rotation);
		
		Intent i = new Intent(this,AutoBooster.class);
		startService(i);
		
		// Only onFinish does anything: with 2000 ms in total and 1000 ms ticks, the empty onTick
		// runs and the text changes once at two seconds.
		new CountDownTimer(2000, 1000) {

		     public void onTick(long millisUntilFinished) {
		    	 
		     }
				
			public void onFinish() {
		    	 stat.setText("Speed boosting completed");
			}
	 }.start();
		
		//AdMob
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout)findViewById(R.id.bn_adContainer);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	 /**
	  * Releases the AdView created in onCreate; the null check covers a destroy that happens
	  * before it was built.
	  */
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        if (adView != null) {
	            adView.destroy();
	        }
	 }

}
