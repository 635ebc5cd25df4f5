/*
 * Checks the settings screen against the local server. It covers the six rows and the about page's
 * version text, and reminder switches that are saved at the server and come back with the next
 * login. It also covers the update check with its download and install offer or its toasts, help
 * opening the guide without its button, and logging out. settings waits until all six rows are
 * laid out, since tap clicks a row by its child view.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.weltanix.saoqianbao.activity.AboutUsActivity;
import com.weltanix.saoqianbao.activity.HomeActivity;
import com.weltanix.saoqianbao.activity.SQBGuideActivity;
import com.weltanix.saoqianbao.activity.SQBSettingActivity;
import com.weltanix.saoqianbao.activity.SettPromptActivity;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.CommonUtil;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.view.SlideSwitchView;

public class SettingsTest extends ServerTestBase {

	/**
	 * The list's rows appear after setup, so this waits until six child views exist before any is
	 * read or tapped.
	 */
	private static SQBSettingActivity settings() throws Exception {
		final SQBSettingActivity s = Robolectric.buildActivity(SQBSettingActivity.class).setup().get();
		await(() -> rows(s).getChildCount() == 6);
		return s;
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.lvSettingList);
	}

	/**
	 * Uses the row index as position and id; this matches the child index only while the first row
	 * is at the top and all six are on screen.
	 */
	private static void tap(ListView lv, int row) {
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	@Test
	public void settingsRowsWithTheVersion() throws Exception {
		login("13800138000", "123456");
		SQBSettingActivity s = settings();
		assertEquals(s.getString(R.string.setting_sqb_feedback), text(rows(s).getChildAt(0), R.id.tvMyFunctionLabel));
		assertEquals("V" + SQBConstants.APP_VERSION_NAME, text(rows(s).getChildAt(2), R.id.tvTextPrompt));
		assertEquals(View.VISIBLE, rows(s).getChildAt(5).findViewById(R.id.tvGlobalText).getVisibility());
		tap(rows(s), 3);
		Intent about = shadowOf(s).getNextStartedActivityForResult().intent;
		AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("for Android " + SQBConstants.APP_VERSION_NAME, text(page.getWindow().getDecorView(), R.id.tvAppVersion));
	}

	@Test
	public void remindersAreStoredAndReturnedByLogin() throws Exception {
		login("13800138000", "123456");
		SQBSettingActivity s = settings();
		tap(rows(s), 1);
		Intent reminders = shadowOf(s).getNextStartedActivityForResult().intent;
		SettPromptActivity p = Robolectric.buildActivity(SettPromptActivity.class, reminders).setup().get();
		SlideSwitchView msg = (SlideSwitchView) p.findViewById(R.id.toggleSlideSwitchViewMsg);
		assertFalse(msg.isChecked()); // "1" shows unchecked
		assertEquals("开", msg.getText().toString());
		// One click turns the message switch off: its text changes and the shared user's
		// onOffToggleMessage becomes "0" at once, before anything reaches the server.
		msg.performClick();
		assertEquals("关", msg.getText().toString());
		assertEquals("0", UserInfos.sharedUserInfo().onOffToggleMessage);
		// Returning OK to the settings screen sends the switches; the wait polls a login at the
		// server itself, with the password's MD5, until the stored toggleMessage reads "0".
		shadowOf(s).receiveResult(reminders, Activity.RESULT_OK, null);
		await(() -> request("get", "users", "loginname", "13800138000", "password",
				com.weltanix.saoqianbao.utils.MD5.getMD5("123456")).contains("\"toggleMessage\":\"0\""));
		// Setting the local value back to "1" makes the next check prove that the "0" comes from
		// the login's answer, not from memory.
		UserInfos.sharedUserInfo().onOffToggleMessage = "1";
		login("13800138000", "123456");
		assertEquals("0", UserInfos.sharedUserInfo().onOffToggleMessage);
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		// With 1.0 as the app version, the server's 1.1.0 counts as newer, so the check opens the
		// upgrade dialog.
		SQBConstants.APP_VERSION_NAME = "1.0";
		SQBSettingActivity s = settings();
		ShadowDialog.reset();
		tap(rows(s), 2);
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tvAppNewVer1) != null);
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本1.1.0", text(upgrade.getWindow().getDecorView(), R.id.tvAppNewVer1));
		assertEquals(2, ((android.view.ViewGroup) upgrade.findViewById(R.id.llDesArea)).getChildCount());
		// The download runs in the background; install is pressed only once the file is complete
		// and not empty.
		await(() -> CommonUtil.isDownSuccess);
		assertTrue(new java.io.File(CommonUtil.appPath).length() > 0);
		upgrade.findViewById(R.id.btnPrompt1RightBottom).performClick();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void noUpdateAndFailedCheck() throws Exception {
		SQBConstants.APP_VERSION_NAME = "1.1.0";
		SQBSettingActivity s = settings();
		tap(rows(s), 2);
		await(() -> lastToast().equals("已是最新版本"));
		// With the server stopped, the same row's check fails and shows the failure toast.
		server.stop();
		tap(rows(s), 2);
		await(() -> lastToast().startsWith("获取最新版本失败"));
	}

	@Test
	public void helpShowsTheGuideWithoutItsButton() throws Exception {
		SQBSettingActivity s = settings();
		tap(rows(s), 4);
		Intent help = shadowOf(s).getNextStartedActivity();
		assertEquals(SQBGuideActivity.class.getName(), help.getComponent().getClassName());
		SQBGuideActivity guide = Robolectric.buildActivity(SQBGuideActivity.class, help).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
		// Moves to the last guide page; the await lets the change settle before the button is
		// checked.
		pager.setCurrentItem(2);
		await(() -> true);
		assertEquals(View.GONE, guide.findViewById(R.id.tvBtnToSaoM).getVisibility());
		long now = SystemClock.uptimeMillis();
		// A 200 px drag to the left in 50 ms on the last page closes the guide, and when opened
		// from help it starts nothing after.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(guide.isFinishing());
		assertTrue(shadowOf(guide).getNextStartedActivity() == null);
	}

	@Test
	public void logOutClearsTheUserAndHomeShowsLoggedOut() throws Exception {
		login("13800138000", "123456");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The my-score tab shows a row with a nickname once the logged-in user's data has loaded.
		home.findViewById(R.id.llMyScoreArea).performClick();
		await(() -> ((ListView) home.findViewById(R.id.lvMyscore)).getChildAt(0) != null
				&& ((ListView) home.findViewById(R.id.lvMyscore)).getChildAt(0).findViewById(R.id.tvMyNickname) != null);
		SQBSettingActivity s = settings();
		// Row 5 logs out: the settings screen finishes, and the shared user's id and the stored id
		// are both cleared.
		tap(rows(s), 5);
		assertTrue(s.isFinishing());
		assertTrue(UserInfos.sharedUserInfo().userId == null);
		assertEquals("", SharePerfenceUtil.getMySP(s, "sqbUserInfos", "sqbUserId", String.class));
		// The home screen still open refreshes its my-score row to the logged-out form, which has
		// no nickname view.
		await(() -> ((ListView) home.findViewById(R.id.lvMyscore)).getChildAt(0) != null
				&& ((ListView) home.findViewById(R.id.lvMyscore)).getChildAt(0).findViewById(R.id.tvMyNickname) == null);
	}
}
