/*
 * Robolectric tests of the ProcessInfo screen. The screen lists running processes that have a
 * launcher activity, under their labels; tapping a row asks before killing, while a row's kill
 * button kills at once. The helpers fake the system: running builds process entries, and
 * installLaunchable registers a launcher activity with the package manager. The list fills
 * asynchronously, so both tests poll until its adapter is set.
 */
package com.android.speedboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import speed.boost.android.free.R;

@RunWith(RobolectricTestRunner.class)
public class ProcessInfoTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each entry gets pid 1 and no package list; only the name matters. A null in names stays a
	 * null name, which the second test then overwrites.
	 */
	static List<RunningAppProcessInfo> running(String... names) {
		List<RunningAppProcessInfo> list = new ArrayList<RunningAppProcessInfo>();
		for (String name : names) {
			list.add(new RunningAppProcessInfo(name, 1, null));
		}
		return list;
	}

	private void installLaunchable(String name, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// Package and process name are both set to name, so the entry matches whichever of the two
		// the screen compares with running process names.
		info.activityInfo.packageName = info.activityInfo.processName = name;
		info.activityInfo.name = name + ".Main";
		// nonLocalizedLabel lets loadLabel return this text without a string resource.
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = name;
		// Registered under the MAIN/LAUNCHER intent, so a query for launcher activities returns
		// it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	@Test
	public void listShowsRunningLaunchableAppsAndKillsThem() throws Exception {
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// The expected list is Mail and Game: system is filtered out, com.nolauncher has no
		// launcher activity, and com.idle is launchable but not running.
		am.setProcesses(running("system", "com.mail", "com.nolauncher", "com.game"));
		installLaunchable("com.mail", "Mail");
		installLaunchable("com.game", "Game");
		installLaunchable("com.idle", "Idle");

		ActivityController<SpeedUp> dashboard = Robolectric.buildActivity(SpeedUp.class).setup();
		// The aM button on the dashboard opens the process list.
		dashboard.get().findViewById(R.id.aM).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		dashboard.destroy();
		ProcessInfo activity = Robolectric.buildActivity(ProcessInfo.class, open).setup().get();
		ListView list = activity.findViewById(R.id.topProcesses);
		// Polls at most 100 rounds of 50 ms for the adapter to be set.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			SpeedUpTest.run(50);
		}
		// One more round lets the list lay out its rows, since getChildAt only returns laid-out
		// children.
		SpeedUpTest.run(50);
		assertEquals(2, list.getAdapter().getCount());
		// Rows follow Mail then Game, the order in which they are both running and installed.
		assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.pro_name)).getText().toString());
		assertEquals("Game", ((TextView) list.getChildAt(1).findViewById(R.id.pro_name)).getText().toString());

		// A tap on the row itself only opens the confirm dialog, which names the app by its label.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("This will kill Mail. Want to continue?",
				((TextView) dialog.findViewById(R.id.dg_msg)).getText().toString());
		dialog.findViewById(R.id.dg_cancel_btn).performClick();
		// Cancel closes the dialog and kills nothing, so both rows stay.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// OK kills Mail through the adapter's kill path, which removes the row and shows the
		// toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.dg_okbtn).performClick();
		assertEquals("com.mail", am.getBackgroundPackage());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" Mb freed in total"));

		// Lets the list lay out again after the removal, so child 0 is now Game's row.
		SpeedUpTest.run(50);
		// The row's kill button kills without asking.
		list.getChildAt(0).findViewById(R.id.pro_kill).performClick();
		assertEquals("com.game", am.getBackgroundPackage());
		assertEquals(0, list.getAdapter().getCount());
		// Exactly two toasts, one per kill; cancelling showed none.
		assertEquals(2, ShadowToast.shownToastCount());

		// Back must start SpeedUp and finish this screen, not just close it.
		activity.onBackPressed();
		assertEquals(SpeedUp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listWaitsForTheSystemProcessFilter() throws Exception {
		// Many system entries keep the filter busy after the launcher table is ready.
		List<RunningAppProcessInfo> processes = running(new String[30000]);
		// The 30000 entries start with null names; all of them are renamed system.
		for (RunningAppProcessInfo process : processes) {
			process.processName = "system";
		}
		// com.android.phone is launchable and running yet must not be listed, because the system
		// filter drops it; only Mail remains.
		processes.addAll(running("com.android.phone", "com.mail"));
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
		installLaunchable("com.android.phone", "Phone");
		installLaunchable("com.mail", "Mail");

		// Built with no intent, straight on the process screen, without going through the
		// dashboard.
		ListView list = Robolectric.buildActivity(ProcessInfo.class).setup().get().findViewById(R.id.topProcesses);
		// Up to 200 rounds, about ten seconds, because filtering 30000 entries takes longer.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			SpeedUpTest.run(50);
		}
		SpeedUpTest.run(50);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.pro_name)).getText().toString());
	}
}
