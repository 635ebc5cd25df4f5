package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.weltanix.saoqianbao.activity.BrandLevelInfosActivity;
import com.weltanix.saoqianbao.activity.HomeActivity;
import com.weltanix.saoqianbao.activity.LoginActivity;
import com.weltanix.saoqianbao.activity.ScoreAwardActivity;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;

public class MyTabTest extends ServerTestBase {

	private static HomeActivity myTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.llMyScoreArea).performClick();
		await(() -> true);
		return home;
	}

	private static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.lvMyscore);
	}

	@Test
	public void loggedOutHeaderAndRowAskForLogin() throws Exception {
		HomeActivity home = myTab();
		ListView lv = list(home);
		// When logged out, the header has no nickname view.
		assertTrue(lv.getChildAt(0).findViewById(R.id.tvMyNickname) == null);
		// Any row tapped while logged out must lead to login first.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInHeaderLevelsUpgradeDialogAndUnreadDot() throws Exception {
		login("13800138000", "123456");
		for (String code : new String[] {"SQB1001", "SQB1002", "SQB1003"}) {
			scanAtServer("10001", code);
		}
		final HomeActivity home = myTab();
		await(() -> list(home).getChildAt(0) != null
				&& text(list(home).getChildAt(0), R.id.tvLevelCurrent).startsWith("V"));
		View header = list(home).getChildAt(0);
		assertEquals("小宝", text(header, R.id.tvMyNickname));
		assertEquals("V1", text(header, R.id.tvLevelCurrent));
		// Three scans out of the 10 that the next level needs.
		assertEquals("3/10", text(header, R.id.tvLevelScoreCount));
		assertTrue(((ViewPager) header.findViewById(R.id.vpBrandList)).getAdapter().getCount() > 0);

		// both rises (overall first), each reported once
		Dialog upgrade = ShadowDialog.getLatestDialog();
		LinearLayout msgs = (LinearLayout) upgrade.findViewById(R.id.llUpgradeListmsg);
		// The overall rise comes first, and the brand rise is at index 2.
		assertEquals("您的总等级提升为1级", ((TextView) msgs.getChildAt(0)).getText().toString());
		assertTrue(((TextView) msgs.getChildAt(2)).getText().toString().contains("雀巢品牌等级提升为1级"));
		// This page is started from the application context, so the intent is read there.
		upgrade.findViewById(R.id.rlUpgradeUserBottom2).performClick();
		assertEquals(BrandLevelInfosActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// after login home's receiver refreshes the tab: the unread message shows its dot
		android.support.v4.content.LocalBroadcastManager.getInstance(home.getApplicationContext())
				.sendBroadcastSync(new Intent("com.weltanix.saoqianbao.login_success"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await(() -> list(home).getChildAt(3).findViewById(R.id.ivMsgCircle).getVisibility() == View.VISIBLE);
		// After a tab switch away and back, the upgrade dialog must not show again.
		ShadowDialog.reset();
		home.findViewById(R.id.llSaoMoney).performClick();
		await(() -> true);
		home.findViewById(R.id.llMyScoreArea).performClick();
		await(() -> true);
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	@Test
	public void loggedInOnAnotherScreenTheMyTabShowsTheDot() throws Exception {
		// Home is up before login happens, so only the login broadcast can refresh it.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (String code : new String[] {"SQB1001", "SQB1002", "SQB1003"}) {
			scanAtServer("10001", code);
		}
		login("13800138000", "123456");
		ShadowDialog.reset();
		home.findViewById(R.id.llMyScoreArea).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await(() -> list(home).getChildAt(3) != null
				&& list(home).getChildAt(3).findViewById(R.id.ivMsgCircle).getVisibility() == View.VISIBLE);
		// The upgrade dialog shows exactly once after login.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void maxLevelShowsFull() throws Exception {
		login("13800138000", "123456");
		for (int i = 1; i <= 30; i++) {
			scanAtServer("10001", String.format("SQB1%03d", i));
		}
		final HomeActivity home = myTab();
		await(() -> list(home).getChildAt(0) != null
				&& "满级".equals(text(list(home).getChildAt(0), R.id.tvLevelScoreCount)));
		final BrandLevelInfosActivity details = Robolectric.buildActivity(BrandLevelInfosActivity.class).setup().get();
		final ListView rows = (ListView) details.findViewById(R.id.lvBrandLevelInfos);
		await(() -> rows.getChildCount() == 2);
		assertEquals("等级已满，您正在享受最大特权", text(rows.getChildAt(0), R.id.tvNextLevelAward));
		// a row the list reuses after it showed a lower level's smaller max
		android.widget.ProgressBar bar = (android.widget.ProgressBar) rows.getChildAt(0).findViewById(R.id.tvMyScoreProgress);
		// A max of 10 stands for a reused row. Progress clamps to max, so 100 below proves the
		// bind sets max again.
		bar.setMax(10);
		rows.getAdapter().getView(0, rows.getChildAt(0), rows);
		assertEquals(100, bar.getProgress());
	}

	@Test
	public void levelDetailsAndPrivileges() throws Exception {
		login("13800138000", "123456");
		scanAtServer("10001", "SQB1001");
		scanAtServer("10001", "SQB2001");
		final BrandLevelInfosActivity details = Robolectric.buildActivity(BrandLevelInfosActivity.class,
				new Intent().putExtra("brandId", "b2")).setup().get();
		final ListView rows = (ListView) details.findViewById(R.id.lvBrandLevelInfos);
		// Three rows appear for the brand "b2".
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		assertEquals("总等级：0级", text(rows.getChildAt(0), R.id.tvSQBLevel));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent award = shadowOf(details).getNextStartedActivity();
		assertEquals(ScoreAwardActivity.class.getName(), award.getComponent().getClassName());
		final ScoreAwardActivity privileges = Robolectric.buildActivity(ScoreAwardActivity.class, award).setup().get();
		final LinearLayout table = (LinearLayout) privileges.findViewById(R.id.llScoreAwardArea);
		await(() -> table.getChildCount() == 4);
		assertEquals("1级(累积扫码成功3次)：获得积分增加5%", ((TextView) table.getChildAt(1)).getText().toString());
	}

	@Test
	public void pickedPictureBecomesTheAvatar() throws Exception {
		login("13800138000", "123456");
		final HomeActivity home = myTab();
		await(() -> list(home).getChildAt(0) != null && list(home).getChildAt(0).findViewById(R.id.flAvatarAreaIn) != null);
		list(home).getChildAt(0).findViewById(R.id.flAvatarAreaIn).performClick();
		// The avatar dialog's btnModifyBankOrAlipay button starts the picture picker for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnModifyBankOrAlipay).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://media/external/images/media/77");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		String avatar = (String) SharePerfenceUtil.getMySP(home, "sqbUserInfos", "sqbAvatar", String.class);
		// The path is the failure message, so a failing run shows which file was checked.
		assertTrue(avatar, new File(avatar).length() == 3);
	}
}
