package com.rendanex.gamestopapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, as a launcher would, and prints what each screen
 * shows. Left out of the test run; README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Each screen's next started intent becomes the next screen; the walk ends when a screen
		// starts nothing within the wait.
		while (intent != null) {
			// setup runs create, start and resume, so the screen is laid out before it is printed.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			System.out.println("== " + activity.getClass().getSimpleName());
			if (activity instanceof TabActivity) {
				// Robolectric's TabHost keeps the tab's intent but doesn't start its activity.
				TabHost.TabSpec tab = shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec();
				System.out.println("tab: " + shadowOf(tab).getIndicatorLabel());
				// The tab's content intent is followed as if the tab had started it.
				intent = shadowOf(tab).getContentAsIntent();
				continue;
			}
			// Polls the main looper for up to five seconds, so a start posted with a delay, as by
			// the splash, is still seen.
			long end = System.currentTimeMillis() + 5000;
			do {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			} while (intent == null && System.currentTimeMillis() < end);
			print(activity.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// Only views with some part on screen are printed; hidden ones give false.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
