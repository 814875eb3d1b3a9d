/*
 * Robolectric tests of the boost path. A started AutoBooster kills non-system background processes
 * and posts a notification. Settings, opened from the dashboard menu, stores a daily schedule and
 * sets a repeating alarm whose firing starts AutoBooster. AR starts nothing when no schedule is
 * saved. Results arrive asynchronously, so the tests poll with SpeedUpTest.run, which sleeps real
 * time while advancing the main looper.
 */
package com.android.speedboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import speed.boost.android.free.R;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void boostKillsAllButSystemProcessesAndNotifies() throws Exception {
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// Of these eight names only com.mail and com.game may be killed, since the notification
		// must count 2. The rest must be spared, including the uppercase phone name and this app's
		// own :remote process.
		am.setProcesses(ProcessInfoTest.running("system", "com.mail", "COM.ANDROID.PHONE", "android.process.acore",
				"android.process.media", "com.android.bluetooth", "com.android.speedboosterpro:remote", "com.game"));
		// startCommand(0, 1) delivers the intent with no flags and start id 1, as after a
		// startService call.
		Robolectric.buildService(AutoBooster.class, new Intent(app, AutoBooster.class)).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// Polls at most 100 rounds of 50 ms, about five seconds, until a notification has been
		// posted.
		for (int i = 0; i < 100 && posted.isEmpty(); i++) {
			SpeedUpTest.run(50);
			posted = shadowOf(nm).getAllNotifications();
		}
		Notification n = posted.get(0);
		assertTrue(shadowOf(n).getContentText().toString().matches("Killed 2 apps\\. Freed up \\d+ MB"));
		// ShadowActivityManager keeps only the package of the latest killBackgroundProcesses call,
		// so com.game must be the last one killed.
		assertEquals("com.game", am.getBackgroundPackage());
		// Tapping the notification must open the ProcessInfo screen.
		assertEquals(ProcessInfo.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void settingsSaveStoresTheScheduleAndSetsTheDailyAlarmThatBoosts() throws Exception {
		ActivityController<SpeedUp> dashboard = Robolectric.buildActivity(SpeedUp.class).setup();
		shadowOf(dashboard.get()).clickMenuItem(R.id.menu_main_setting);
		Intent open = shadowOf(app).getNextStartedActivity();
		// Destroying the dashboard stops its updater threads before the Settings screen is built.
		dashboard.destroy();
		Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
		TimePicker picker = settings.findViewById(R.id.setting_time_picker);
		// With no saved schedule, the picker starts at 6:00.
		assertEquals(6, (int) picker.getCurrentHour());
		assertEquals(0, (int) picker.getCurrentMinute());

		// The schedule has to be switched on before saving, or scheduled_boosting would not be
		// stored as true.
		settings.findViewById(R.id.setting_enable_schedule).performClick();
		picker.setCurrentHour(21);
		picker.setCurrentMinute(30);
		settings.findViewById(R.id.setting_save_btn1).performClick();

		SharedPreferences prefs = app.getSharedPreferences("Pref", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("scheduled_boosting", false));
		// The getInt defaults are 0, so these asserts pass only if Save wrote 21 and 30.
		assertEquals(21, prefs.getInt("alarmHour", 0));
		assertEquals(30, prefs.getInt("alarmMinute", 0));
		assertEquals("Settings saved successfully", ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// INTERVAL_DAY makes the alarm repeat once a day at the chosen time.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Only the hour and minute are compared, so the assert holds whichever day the trigger
		// falls on.
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));

		// fireAlarm sends the alarm's PendingIntent, and the run that follows lets the receiver
		// start AutoBooster.
		alarms.fireAlarm(alarm);
		SpeedUpTest.run(50);
		assertEquals(AutoBooster.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void alarmStartsNoBoostWhenNoScheduleIsSaved() {
		// Robolectric gives each test a fresh application, so Pref holds no schedule here and the
		// receiver must start no service.
		new AR().onReceive(app, new Intent(app, AR.class));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
