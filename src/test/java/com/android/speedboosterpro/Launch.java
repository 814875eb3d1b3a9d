/*
 * Meant to be run on its own to look at the app: it asserts nothing and fails only when the
 * activity cannot be found, built or drawn. NATIVE graphics mode makes Robolectric render real
 * pixels, so the screenshot shows the actual layout.
 */
package com.android.speedboosterpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does (mvn -q test -Dtest=Launch): the manifest's MAIN/LAUNCHER
 * activity, or the one that -Dactivity names; lets it run, then prints the texts on screen and
 * saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		// getLaunchIntentForPackage returns null when no activity is declared MAIN/LAUNCHER, and
		// getComponent below then throws.
		Intent intent = name.isEmpty() ? c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())
				: new Intent(Intent.ACTION_MAIN).setClassName(c, name);
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Ninety rounds of 100 ms, about nine seconds: background threads run in real time while
		// the paused main looper's clock advances the same amount, so posted and delayed work
		// runs.
		for (int i = 0; i < 90; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + type.getName() + "; on screen:");
		print(root);
		// createBitmap throws if the decor view has zero width or height, that is, if it was never
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening fails if target does not
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/**
	 * Walks the view tree depth first and prints text in layout order. Buttons are TextViews and
	 * are printed too, and isShown skips a view when it or any ancestor is not visible.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
