/*
 * Frees memory in the background: it records available memory, lists running app processes, drops
 * the protected ones and asks the system to kill the rest. It then posts a notification with the
 * kill count and the change in available megabytes. onHandleIntent only starts a worker thread and
 * returns; that thread fills the Processes field, which sendNotification reads afterwards for the
 * count, so filtering must finish before the notification is built.
 */
package com.android.speedboosterpro;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import speed.boost.android.free.R;

public class AutoBooster extends IntentService {

	/**
	 * Filled by the worker thread and read again by sendNotification for the killed-apps count.
	 */
	private List<RunningAppProcessInfo> Processes;
	private ActivityManager am;
	
	public AutoBooster() {
		super("AutoBooster");
	}

	@Override
	public void onHandleIntent(Intent intent) {

		// Captured before the worker starts so the later difference spans the whole kill pass;
		// MemCalc reports whole megabytes.
		final long memInitial = MemCalc.getAvailMem(this);
		Log.d("Mem before Auto Boost", "" + memInitial);

		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
					Processes = am.getRunningAppProcesses();
					// Decrementing i after a removal keeps the loop on the same index, because the
					// next entry has shifted into it; removing index 2 means the new entry at
					// index 2 is checked next.
					for (int i = 0; i < Processes.size(); i++) {
						RunningAppProcessInfo process = Processes.get(i);
						if (IsSystemProcessName(process.processName)) {
							Processes.remove(i);
							Log.d("Removed Processes", process.processName);
							i--;
						}
					}
					for (int i = 0; i < Processes.size(); i++) {
						am.killBackgroundProcesses(Processes.get(i).processName);
					}
					long memFinal = MemCalc.getAvailMem(AutoBooster.this);
					Log.d("Mem after Auto Boost", "" + memFinal);
					// Math.abs keeps the freed figure non-negative even if available memory fell,
					// e.g. 800 before and 850 after reports 50.
					sendNotification(Math.abs(memInitial - memFinal));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * Case-insensitive exact matches for five system processes, plus any name containing
	 * speedboosterpro so this app's own processes stay off the kill list.
	 */
	private boolean IsSystemProcessName(String processName) {
		return processName.equalsIgnoreCase("system")
				|| processName.equalsIgnoreCase("com.android.phone")
				|| processName.equalsIgnoreCase("android.process.acore")
				|| processName.equalsIgnoreCase("android.process.media")
				|| processName.equalsIgnoreCase("com.android.bluetooth")
				|| processName.contains("speedboosterpro");
	}
	
	private void sendNotification(long diff) {

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Create PendingIntent to starts your Application as soon the
		// notification is clicked
		Intent i = new Intent(this, ProcessInfo.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

		// Initialize Notification
		Notification n = new Notification(R.drawable.ic_launcher,
				"Boostify", System.currentTimeMillis());
		n.defaults |= Notification.DEFAULT_LIGHTS;
		n.defaults |= Notification.DEFAULT_SOUND;
		n.defaults |= Notification.DEFAULT_VIBRATE;
		n.flags = Notification.FLAG_AUTO_CANCEL;

		// Create a short and detailed message to show inside and outside the
		// Notification Drawer
		String contentTitle = "Boostify";
		String contentText = "Killed " + Processes.size() + " apps. Freed up "
				+ diff + " MB";

		// Add Message & PendingIntent to Notification
		n.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

		// Set more Flags
		n.flags = Notification.FLAG_AUTO_CANCEL;

		// Finally, let Notificationmanager show the Notification
		nm.notify(1, n);
		
	}

}
