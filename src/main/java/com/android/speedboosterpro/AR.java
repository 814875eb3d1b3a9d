/*
 * Receives the daily alarm that Settings registers and starts the AutoBooster service only when
 * the saved scheduled_boosting flag is true.
 */
package com.android.speedboosterpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AR extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(isScheduled(context)){
        	Intent i = new Intent(context,AutoBooster.class);
        	context.startService(i);
        }
	}
	
	/**
	 * The flag is read at every firing, so a saved false stops boosts while the alarm keeps
	 * firing; a missing key counts as false.
	 */
	private boolean isScheduled(Context c){
    	SharedPreferences settings = c.getSharedPreferences("Pref", Activity.MODE_PRIVATE);
        return settings.getBoolean("scheduled_boosting", false);
    }
}
