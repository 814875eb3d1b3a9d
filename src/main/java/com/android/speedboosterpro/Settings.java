/*
 * Edits scheduled boosting. A checkbox image toggles the flag and enables the time picker. Save
 * registers a daily wake-up alarm at the picked time and stores the flag, hour and minute in the
 * Pref preferences. The alarm targets AR, which reads the same scheduled_boosting key on each
 * firing to decide whether to start AutoBooster. Until Save is pressed, changes exist only in
 * fields and widgets.
 */
package com.android.speedboosterpro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;

import speed.boost.android.free.R;

public class Settings extends Activity {
	
	/**
	 * In-memory checkbox state; it starts from the preferences and is written back only by
	 * savePrefs.
	 */
	private boolean isBoostingScheduled;
	private TimePicker tp;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		final ImageView chkBox = (ImageView)findViewById(R.id.setting_enable_schedule);
		ImageView saveBtn = (ImageView)findViewById(R.id.setting_save_btn1);
		tp= (TimePicker)findViewById(R.id.setting_time_picker);
		
		/*Admob*/
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout)findViewById(R.id.bn_adContainer);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
		
		//checkbox logic
		// Check whether scheduled boosting is enabled in the preferences.
		isBoostingScheduled = isScheduled();
		// Only the disabled state needs an image change here, and the time picker follows it.
		if(!isBoostingScheduled)
		{
			chkBox.setImageResource(R.drawable.check_box_empty);
			tp.setEnabled(false);
		}
		chkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Flips the flag, the image and the picker together so they stay in step.
				if (isBoostingScheduled)
				{
					chkBox.setImageResource(R.drawable.check_box_empty);
					tp.setEnabled(false);
					isBoostingScheduled = false;
				}
				else
				{
					chkBox.setImageResource(R.drawable.check_box_checked);
					tp.setEnabled(true);
					isBoostingScheduled = true;
				}
			}
		});
		
		// Runs whether or not scheduling is on, so a disabled picker still shows the saved time.
		initTimePicker();
		
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				
			}
		});
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The alarm is registered even when scheduling is off; AR then finds the false
				// flag and does nothing each time it fires.
				setRepeatingAlarm();
				savePrefs();
				Toast.makeText(Settings.this, "Settings saved successfully", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private boolean isScheduled(){
    	SharedPreferences settings = getSharedPreferences("Pref", Activity.MODE_PRIVATE);
        return settings.getBoolean("scheduled_boosting", false);
    }
	
	private void initTimePicker(){
		SharedPreferences settings = getSharedPreferences("Pref", Activity.MODE_PRIVATE);
		// Falls back to 06:00 when nothing has been saved.
		int hourOfDay = settings.getInt("alarmHour", 6);
		int minuteOfDay = settings.getInt("alarmMinute", 0);
		tp.setCurrentHour(hourOfDay);
		tp.setCurrentMinute(minuteOfDay);
	}
	
	private void savePrefs(){
		SharedPreferences settings = getSharedPreferences("Pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("scheduled_boosting", isBoostingScheduled);
		editor.putInt("alarmHour", tp.getCurrentHour());
		editor.putInt("alarmMinute", tp.getCurrentMinute());
		// commit writes synchronously, so the values are stored before the toast appears.
		editor.commit();
	}
	
	private void setRepeatingAlarm(){
		
		/* Retrieve a PendingIntent that will perform a broadcast */
		Calendar alarmTime = Calendar.getInstance();
		// Today at the chosen hour and minute, or tomorrow when that time has already passed.
		alarmTime.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
		alarmTime.set(Calendar.MINUTE, tp.getCurrentMinute());
		alarmTime.set(Calendar.SECOND, 0);
		alarmTime.set(Calendar.MILLISECOND, 0);
		// E.g. at 14:30 with 06:00 picked the time has passed, so the first alarm is tomorrow at
		// 06:00.
		if(alarmTime.before(Calendar.getInstance()))
			alarmTime.add(Calendar.DAY_OF_MONTH, 1);
		
        Intent intent = new Intent(getApplicationContext(), AR.class);
        // The same target, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent on
        // every save, so setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats the alarm
        // every 24 hours.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP,alarmTime.getTimeInMillis(),AlarmManager.INTERVAL_DAY,sender);		
	}

}
