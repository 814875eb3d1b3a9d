/*
 * Robolectric tests of the SpeedUp dashboard and the pieces it uses: the meters, the Bounce
 * animation, the rocket's confirm dialog, the first-start shortcut, the menu, the SBPD dialog
 * builder and LoadCalc. The dashboard runs updater threads, so tests open it through start, which
 * keeps the controller, and stopUpdaters destroys it after each test to end those threads. Other
 * test classes reuse run to let background threads and the main looper advance together.
 */
package com.android.speedboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import speed.boost.android.free.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedUpTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<SpeedUp> controller;

	/** Starts the dashboard as the launcher does. */
	private SpeedUp start() {
		// The manifest's launch intent gives the dashboard the same intent a launcher would send.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(SpeedUp.class, launch).setup();
		return controller.get();
	}

	/** Lets the updater threads run while the main looper's clock follows. */
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@After
	public void stopUpdaters() {
		// Stays null when a test never called start.
		if (controller != null) {
			controller.destroy();
		}
	}

	@Test
	public void dashboardShowsTitleBannerAndBothMetersFollowTheirReadings() throws Exception {
		ActivityManager.MemoryInfo half = new ActivityManager.MemoryInfo();
		// Multiplying by 1024 * 1024 converts MemCalc.getTotalMem to bytes, the unit of availMem,
		// so memory is half used and the meter must read 50%.
		half.availMem = MemCalc.getTotalMem() * 1024 * 1024 / 2;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(half);
		// Busy threads on every CPU, so the CPU meter has a load to show.
		AtomicBoolean busy = new AtomicBoolean(true);
		for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
			// One spinning thread per core keeps the load high; the finally block below stops them
			// even if an assert fails.
			new Thread(() -> { while (busy.get()) { } }).start();
		}
		try {
			SpeedUp activity = start();
			TextView title = activity.findViewById(R.id.su_sbp);
			// A typeface other than the default shows the title font was loaded from the assets.
			assertNotEquals(Typeface.DEFAULT, title.getTypeface());
			assertTrue(((LinearLayout) activity.findViewById(R.id.sp_adContainer)).getChildAt(0) instanceof AdView);
			// 4.5 seconds lets the first readings arrive and their Bounce animations finish.
			run(4500);
			View memClip = activity.findViewById(R.id.clip_memusg);
			// A delta of 2 allows for rounding in the animated height.
			assertEquals(100, memClip.getLayoutParams().height, 2);
			assertEquals("50%", ((TextView) activity.findViewById(R.id.perct_memusg)).getText().toString());
			String cpu = ((TextView) activity.findViewById(R.id.perct_cpuusg)).getText().toString();
			// The text read is used as the failure message; the load must be at least 50% because
			// every core is spinning.
			assertTrue(cpu, cpu.matches("\\d+%") && Integer.parseInt(cpu.replace("%", "")) >= 50);
		} finally {
			busy.set(false);
		}
	}

	@Test
	public void reopenedDashboardStopsTheClosedOnesUpdaters() throws Exception {
		start();
		controller.destroy();
		start();
		// Waits up to ten seconds for the closed dashboard's threads to end, leaving only the two
		// that the open dashboard runs.
		for (int i = 0; i < 100 && updaterThreads() > 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, updaterThreads());
	}

	/**
	 * Counts live threads that have a frame from a SpeedUp nested class. The $ keeps SpeedUpTest
	 * frames out, since that name also begins with SpeedUp.
	 */
	private static long updaterThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(SpeedUp.class.getName() + "$"))).count();
	}

	@Test
	public void cpuLoadReadsNoneWhenTopFails() {
		// The path is relative to the working directory. Clearing the execute bit for every user
		// makes running top fail, and LoadCalc must then report 0 instead of throwing; finally
		// restores the bit for later tests.
		File top = new File("stubs/bin/top");
		top.setExecutable(false, false);
		try {
			assertEquals(0f, LoadCalc.getLoadFraction(), 0f);
		} finally {
			top.setExecutable(true, false);
		}
	}

	@Test
	public void bounceSetsHeightAndPercentOfTheUncoveredShare() {
		ImageView clip = new ImageView(app);
		clip.setLayoutParams(new LinearLayout.LayoutParams(10, 200));
		TextView percent = new TextView(app);
		// The asserts fit a move from 200 down to 100 within a range of 200: halfway gives 150,
		// and the uncovered share is (200 - 150) / 200 = 25%.
		Bounce bounce = new Bounce(clip, percent, 3000, 200, 100, 200);
		// applyTransformation is protected; the test calls it from the same package with chosen
		// interpolated times, so no animation clock is involved.
		bounce.applyTransformation(0.5f, new Transformation());
		assertEquals(150, clip.getLayoutParams().height);
		assertEquals("25%", percent.getText().toString());
		bounce.applyTransformation(1.0f, new Transformation());
		assertEquals(100, clip.getLayoutParams().height);
	}

	@Test
	public void rocketAsksThenOkStartsTheBoostAndCancelOnlyCloses() {
		SpeedUp activity = start();
		activity.findViewById(R.id.rkt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Kill unnecessary background apps and free memory?",
				((TextView) dialog.findViewById(R.id.dg_msg)).getText().toString());
		dialog.findViewById(R.id.dg_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only dismisses the dialog: no service has been started.
		assertNull(shadowOf(app).getNextStartedService());

		activity.findViewById(R.id.rkt).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// OK both closes the dialog and starts AutoBooster.
		dialog.findViewById(R.id.dg_okbtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(AutoBooster.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void firstStartAddsTheBoostNowShortcutOnceAndItBoosts() {
		start();
		// The first broadcast on a first start is the launcher's install-shortcut request.
		Intent install = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Boost Now", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		controller.destroy();
		// Clearing the record leaves only the second start's broadcasts to check; the mark set by
		// the first start survives the destroy, so no second shortcut is sent.
		shadowOf(app).clearBroadcastIntents();
		start();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut's own intent opens BoostNow, which starts AutoBooster at once and animates
		// bn_cpb.
		BoostNow boostNow = Robolectric.buildActivity(BoostNow.class, shortcut).setup().get();
		assertEquals(AutoBooster.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(boostNow.findViewById(R.id.bn_cpb).getAnimation());
		// Two seconds of looper time let the progress finish and set the final status text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Speed boosting completed", ((TextView) boostNow.findViewById(R.id.bn_stat)).getText().toString());
		boostNow.findViewById(R.id.button1).performClick();
		assertTrue(boostNow.isFinishing());
	}

	@Test
	public void menuOpensAboutAndSettings() {
		SpeedUp activity = start();
		shadowOf(activity).clickMenuItem(R.id.menu_main_about);
		Intent about = shadowOf(app).getNextStartedActivity();
		About screen = Robolectric.buildActivity(About.class, about).setup().get();
		// About shows the title Boostify in its custom font.
		assertEquals("Boostify", ((TextView) screen.findViewById(R.id.a_sbp)).getText().toString());
		shadowOf(activity).clickMenuItem(R.id.menu_main_setting);
		assertEquals(Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sbpdShowsItsMessageAndRunsItsListeners() {
		SpeedUp activity = start();
		SBPD builder = new SBPD(activity);
		AtomicBoolean ok = new AtomicBoolean(), cancel = new AtomicBoolean();
		builder.setMessage("Clean now?");
		builder.setOnClickListenerForOk(v -> ok.set(true));
		builder.setOnClickListenerForCancel(v -> cancel.set(true));
		// show returns the dialog it built, so its views can be found and clicked.
		Dialog dialog = builder.show();
		assertEquals("Clean now?", ((TextView) dialog.findViewById(R.id.dg_msg)).getText().toString());
		dialog.findViewById(R.id.dg_okbtn).performClick();
		assertTrue(ok.get());
		dialog.findViewById(R.id.dg_cancel_btn).performClick();
		// The cancel listener still runs after OK was clicked on the same dialog.
		assertTrue(cancel.get());
	}
}
