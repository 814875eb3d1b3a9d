/*
 * Shows a dashboard with memory and CPU usage bars, each refreshed by its own background thread
 * that samples a value, turns it into a clip height and posts it to a Handler, which animates the
 * clip with Bounce. Both threads loop while the shared isActive flag is set, and onDestroy clears
 * it. They read clipMaxHeight, so onCreate sets it before starting them. One button opens
 * ProcessInfo with the current available memory, and another confirms, starts the AutoBooster
 * service and sets boostFactor, which the memory thread applies to its next readings.
 */
package com.android.speedboosterpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import speed.boost.android.free.R;

public class SpeedUp extends Activity {
	
	//flag set on create, cleared on destroy; stops the updater threads
		private volatile boolean isActive;
		//usage status bars
		private ImageView _i_usg_ram;
		private ImageView _i_usg_cpu;
	
		//handlers for mem,cpu usage
		private Handler _usg_ram;
		/**
		 * Both handlers are built with the no-argument constructor inside onCreate, so they are
		 * bound to the main thread's looper and their handleMessage runs on the UI thread, where
		 * the animation may be started.
		 */
		private Handler _usg_cpu;
	
		//textviews for displaying percentage
	    private TextView _t_usg_ram;
	    private TextView _t_usg_cpu;	
	
	
		//maximum height of the grey usage clip
		private int clipMaxHeight;
		
		//animation for usage clips
		private Bounce memBounce;
		/**
		 * A new Bounce is made for every update, so each field holds only the most recent
		 * animation.
		 */
		private Bounce cpuBounce;
		
		//extra factor applied to the memory bar after an auto boost
		private float boostFactor=0.0f; 
		
		//adMob banner
		private AdView adView;
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_speed_up);
		
		
		isActive=true;
		//init all mem,cpu usage status variable
		 _i_usg_ram=(ImageView)findViewById(R.id.clip_memusg);
		_i_usg_cpu=(ImageView)findViewById(R.id.clip_cpuusg);
		
		//init textviews
		_t_usg_ram=(TextView)findViewById(R.id.perct_memusg);
		_t_usg_cpu=(TextView)findViewById(R.id.perct_cpuusg);
		
		//init bases	
		ImageView _baseBar=(ImageView)findViewById(R.id.bar_memusg);
		// The clips share the base bar's layout height as their full scale, and this must be set
		// before the updater threads start because their first sample is taken at once.
		clipMaxHeight=_baseBar.getLayoutParams().height;
		
		//init handlers for bar animation
		_usg_ram=new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Only messages with code 1 are handled, and they carry the target height under
				// "newHeight"; other codes are ignored.
				if(msg.what==1)
				{
					setMemUsg(msg.getData().getInt("newHeight"));
				}
			}
		};
		
		_usg_cpu=new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what==1)
				{
					setCpuUsg(msg.getData().getInt("newHeight"));
				}
			}
		};
		
		//start mem,cpu updater threads
		startMemUsgThrd();
		startCpuUsgThrd();
		
		ImageView _am=(ImageView)findViewById(R.id.aM);
		_am.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(SpeedUp.this,ProcessInfo.class);
				//pass current available memory to ProcessInfo
				i.putExtra("AvailMemNow",MemCalc.getAvailMem(SpeedUp.this));
				startActivity(i);
				// finish() ends this activity, so onDestroy clears isActive and both updater
				// threads stop after their current sleep.
				finish();
			}
		});
		
		TextView _sbp=(TextView)findViewById(R.id.su_sbp);
		//set custom typeFace
		Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/ahronbd.ttf");
		_sbp.setTypeface(tf);
		
		//auto boost when user presses
		ImageView autoBoost=(ImageView)findViewById(R.id.rkt);
		autoBoost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				final Dialog d=new Dialog(SpeedUp.this,R.style.Sbpdg);
				d.setContentView(R.layout.bs_md);
				
			
				
				ImageView okBtn=(ImageView) d.findViewById(R.id.dg_okbtn);
				ImageView cancelBtn=(ImageView) d.findViewById(R.id.dg_cancel_btn);
				TextView dg_msg=(TextView)d.findViewById(R.id.dg_msg);
				//set custom msg
				dg_msg.setText("Kill unnecessary background apps and free memory?");
				
				okBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
												
						//start new service to auto boost
						Intent i = new Intent(SpeedUp.this, AutoBooster.class);
						startService(i);
						d.dismiss();
						// The memory thread applies this on its next cycle, up to 5 seconds later.
						boostFactor=0.4f;
						
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				
				d.show();
			}
		});
		
		//add shortcut
		addShortcut();
		
	
		//init adMob
		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.sp_adContainer);
		
		layout.addView(adView);
		
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest); 

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.speed_up, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case R.id.menu_main_about:
			{			
				Intent aboutIntent = new Intent(getApplicationContext(), About.class);
				startActivity(aboutIntent);
				break;
			}
			
			case R.id.menu_main_setting:
			{			
				Intent i=new Intent(getApplicationContext(),Settings.class);
				startActivity(i);
				break;
			}
			
		}

		return true;
	}
	
	//converts dp to px
	private int getPixels(Context c,int dp)
	{
		 Resources r = c.getResources();
		 DisplayMetrics metrics = r.getDisplayMetrics();
		 float px = dp * (metrics.densityDpi / 160f);
		 return (int)px;
	}
	private void setMemUsg(int newHeight)
	{

		// The animation runs for 3000 ms from the clip's current layout height to newHeight, with
		// clipMaxHeight passed as the bound and the percentage TextView passed along.
		memBounce=new Bounce(_i_usg_ram, _t_usg_ram,3000, _i_usg_ram.getLayoutParams().height,newHeight,clipMaxHeight);
		_i_usg_ram.startAnimation(memBounce);
	}
	
	private void setCpuUsg(int newHeight)
	{

		cpuBounce=new Bounce(_i_usg_cpu, _t_usg_cpu,3000, _i_usg_cpu.getLayoutParams().height,newHeight,clipMaxHeight);
		_i_usg_cpu.startAnimation(cpuBounce);
	}
	private void startMemUsgThrd()
	{
		new Thread(new Runnable(){

			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				try
				{
					while(isActive)
					{
						float memFraction=MemCalc.getMemFraction(SpeedUp.this);
						//get new height 
						int newHeight=(int)((1-memFraction)*clipMaxHeight);
						// boostFactor scales the bar up after an auto boost. For example, with
						// clipMaxHeight 200 and fraction 0.5 the height is 100, and boostFactor 0.4
						// lifts it to 140.
						newHeight=(int)(newHeight+newHeight*boostFactor);
						// If the boosted height reaches or passes the maximum, it is capped at 90%
						// (200 becomes 180) and boostFactor is cleared. Until then the boost is
						// applied again on every cycle.
						if(newHeight>=clipMaxHeight )
						{
							newHeight=(int)(clipMaxHeight*0.9f);
							boostFactor=0.0f;
						}
						Bundle b=new Bundle();
						b.putInt("newHeight",newHeight);
						// Code 1 matches the check in the handler; the target is null because
						// sendMessage on the handler supplies it.
						Message msg=Message.obtain(null,1);
						msg.setData(b);
						_usg_ram.sendMessage(msg);
						// Memory is sampled every 5 seconds and CPU every 7 seconds, so the two
						// bars update out of step.
						Thread.sleep(5000);
					}
				}
				catch(InterruptedException e)
				{
				}
				
			}
			
		}).start();
	}
	
	private void startCpuUsgThrd()
	{
		new Thread(new Runnable(){

			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				
				try
				{
					while(isActive)
					{
						float cpuFraction=LoadCalc.getLoadFraction();
						// CPU readings use the same free-share formula but no boost factor or cap;
						// for example a load of 0.25 with clipMaxHeight 200 gives 150.
						int newHeight=(int)((1-cpuFraction)*clipMaxHeight);
						Bundle b=new Bundle();
						b.putInt("newHeight", newHeight);
						Message msg=Message.obtain(null,1);
						msg.setData(b);
						_usg_cpu.sendMessage(msg);
						Thread.sleep(7000);
					}
				}
				catch(InterruptedException e)
				{
				}
				
			}
			
		}).start();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The threads see the cleared flag only when their sleep ends, so one more message may be
		// posted after this.
		isActive=false;
		//destroy adMob
		if (adView != null) {
			adView.destroy();
			}
	}


	
	
	
	private void addShortcut(){
		//Adding shortcut for BoostNow
		//on Home screen
		if(isFirstRun()){
			Intent shortcutIntent = new Intent(getApplicationContext(),BoostNow.class);

			shortcutIntent.setAction(Intent.ACTION_MAIN);

			Intent addIntent = new Intent();
			addIntent
			.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Boost Now");
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(getApplicationContext(),
							R.drawable.ic_launcher));

			addIntent
			.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(addIntent);
			// The flag is cleared right after the broadcast is sent. Because the preferences
			// persist, the request is sent only on the first run of this activity.
			invalidateFirstRun();
		}


	}
	
	private boolean isFirstRun(){
		SharedPreferences prefs = 
			getSharedPreferences("MainPref",
					Context.MODE_PRIVATE);
		
		// Defaults to true when the key is absent, so a fresh install counts as the first run.
		return prefs.getBoolean("FIRST_RUN", true);
		
		
	}

	private void invalidateFirstRun(){
		SharedPreferences settings = 
			getSharedPreferences("MainPref",
					Context.MODE_PRIVATE);
		SharedPreferences.Editor
			saveSettings = settings.edit();
		saveSettings.putBoolean("FIRST_RUN", false);
		// commit() writes synchronously, so the flag is stored before onCreate continues.
		saveSettings.commit();					
	}

}
