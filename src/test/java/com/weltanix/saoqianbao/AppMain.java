/*
 * Runs the app's start-up flow as a single test. It starts a local server on a free port, points
 * the app's base URL at it and launches SQBStartActivity. It then follows each activity the
 * current screen starts, printing the visible text of every screen and of each guide page. The
 * walk goes on while the screen has a tvBtnToSaoM view and clicking it runs a click listener, and
 * stops once no further activity is started.
 */
package com.weltanix.saoqianbao;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.weltanix.saoqianbao.activity.SQBStartActivity;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.stub.LocalServer;

/**
 * The app's start on this machine (README): launches the launcher activity under Robolectric,
 * follows the screens it opens and prints what each one shows. Run with -Dtest=AppMain.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {

	@Test
	public void start() throws Exception {
		LocalServer server = new LocalServer(0).start();
		// The base URL is set before `SQBConfig.init` and before any activity, so requests go to
		// the local server.
		SQBConfig.BASE_URL_FRONT = server.baseUrl();
		SQBConfig.init(0);
		System.out.println("== local server at " + server.baseUrl());
		Activity screen = Robolectric.buildActivity(SQBStartActivity.class).setup().get();
		print(screen);
		// Advances the main looper's clock by 5 seconds, running delayed posts such as a timed
		// move to the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager guide = (ViewPager) screen.findViewById(R.id.guideViewPager);
			// Runs only when the screen has a guide ViewPager, selecting and printing each page in
			// turn.
			for (int page = 0; guide != null && page < guide.getAdapter().getCount(); page++) {
				guide.setCurrentItem(page);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.print("page " + (page + 1) + " ");
				print(screen);
			}
			print(screen);
			// performClick returns false when no click listener ran, and a null next intent ends
			// the loop.
			next = screen.findViewById(R.id.tvBtnToSaoM) != null && screen.findViewById(R.id.tvBtnToSaoM).performClick()
					? shadowOf(screen).getNextStartedActivity() : null;
		}
	}

	private static void print(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + sb);
	}

	/**
	 * Views that are not VISIBLE are skipped along with their children. A TextView with text is
	 * printed in brackets, and any other view with a content description in angle brackets.
	 * Children are visited depth-first in child order.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		} else if (v.getContentDescription() != null) {
			sb.append(" <").append(v.getContentDescription()).append('>');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
