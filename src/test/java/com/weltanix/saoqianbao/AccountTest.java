/*
 * Robolectric tests of registration, login, forgotten-password reset and the user agreement link,
 * run against a local server through ServerTestBase helpers. Codes are read from what the server
 * recorded as sent by SMS, so the flows run end to end. Login-success local broadcasts are counted
 * to check that they fire once on success and never on failure.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.weltanix.saoqianbao.activity.HowGetSaomActivity;
import com.weltanix.saoqianbao.activity.LoginActivity;
import com.weltanix.saoqianbao.activity.RegistActivity;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.MD5;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;

public class AccountTest extends ServerTestBase {
	/**
	 * A one-element array so the anonymous receiver can increment it.
	 */
	private final int[] loginBroadcasts = new int[1];

	private void listenLogin() {
		// Registered on the application's LocalBroadcastManager and never unregistered within a
		// test.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loginBroadcasts[0]++;
			}
		}, new IntentFilter("com.weltanix.saoqianbao.login_success"));
	}

	/** asks for a code (GET mobile, then POST auth_code) and returns what the server's SMS carried */
	private String requestCode(RegistActivity reg, String phone, String action) throws InterruptedException {
		type(reg, R.id.etPhone, phone);
		reg.findViewById(R.id.tvValidCode).performClick();
		// The phone is typed with spaces, as in "139 0013 9000", but the server records the code
		// under the digits only.
		String mobile = phone.replace(" ", "");
		await(() -> server.sentCode(mobile, action) != null);
		return server.sentCode(mobile, action);
	}

	@Test
	public void registerSendsCodeCreatesUserAndLogsIn() throws Exception {
		listenLogin();
		// regOrRepass 1 opens the screen in register mode, and 2 in reset mode.
		final RegistActivity reg = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra("regOrRepass", 1)).setup().get();
		String code = requestCode(reg, "139 0013 9000", "register");
		type(reg, R.id.etVerificationCode, code);
		type(reg, R.id.etNickName, "新用户");
		type(reg, R.id.etPassword, "abc12345");
		reg.findViewById(R.id.btnReg).performClick();
		// Finishing the screen is the sign of a successful registration.
		await(reg::isFinishing);

		assertEquals("新用户", UserInfos.sharedUserInfo().userNickName);
		// Preferences keep the phone as digits only and the password as its MD5 hash.
		assertEquals("13900139000", SharePerfenceUtil.getMySP(reg, "sqbUserInfos", "sqbUserPhone", String.class));
		assertEquals(MD5.getMD5("abc12345"), SharePerfenceUtil.getMySP(reg, "sqbUserInfos", "sqbUPR", String.class));
		assertEquals(1, loginBroadcasts[0]);

		// the new account logs in with its password
		UserInfos.sharedUserInfo().clear();
		assertTrue(login("13900139000", "abc12345").isFinishing());
		assertEquals("新用户", UserInfos.sharedUserInfo().userNickName);
	}

	@Test
	public void registerRefusals() throws Exception {
		final RegistActivity reg = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra("regOrRepass", 1)).setup().get();
		// a bad phone never reaches the server
		type(reg, R.id.etPhone, "12345");
		reg.findViewById(R.id.tvValidCode).performClick();
		// A malformed phone gets its toast at once, with no wait for the server.
		assertEquals(reg.getString(R.string.reg_please_enter_valid_phone_toast), lastToast());
		// a registered phone gets no code
		type(reg, R.id.etPhone, "13800138000");
		reg.findViewById(R.id.tvValidCode).performClick();
		await(() -> lastToast().startsWith("该手机号已注册"));

		String code = requestCode(reg, "13700137000", "register");
		// A code different from the real one is refused by the server.
		type(reg, R.id.etVerificationCode, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.etNickName, "某人");
		type(reg, R.id.etPassword, "abc12345");
		reg.findViewById(R.id.btnReg).performClick();
		await(() -> lastToast().equals("验证码失效!"));

		type(reg, R.id.etVerificationCode, code);
		// 小宝 is the seeded user's nickname, so it is refused as taken.
		type(reg, R.id.etNickName, "小宝");
		reg.findViewById(R.id.btnReg).performClick();
		await(() -> lastToast().startsWith("该昵称已被使用"));
		assertFalse(reg.isFinishing());

		// A one-character nickname breaks the two-to-eight rule locally.
		type(reg, R.id.etNickName, "某");
		reg.findViewById(R.id.btnReg).performClick();
		assertEquals(reg.getString(R.string.reg_please_enter_nick_name_confine_two_to_eight), lastToast());
	}

	@Test
	public void loginFillsUserAndRefusesWrongPassword() throws Exception {
		listenLogin();
		LoginActivity bad = login("13800138000", "654321");
		assertFalse(bad.isFinishing());
		assertEquals(bad.getString(R.string.login_account_and_password_error), lastToast());
		// A failed login sends no broadcast.
		assertEquals(0, loginBroadcasts[0]);

		// An unknown number gets the same message as a wrong password.
		LoginActivity unknown = login("13600136000", "123456");
		assertFalse(unknown.isFinishing());
		assertEquals(bad.getString(R.string.login_account_and_password_error), lastToast());

		LoginActivity ok = login("13800138000", "123456");
		assertTrue(ok.isFinishing());
		assertEquals("小宝", UserInfos.sharedUserInfo().userNickName);
		// The seeded user's id 10001 is stored in preferences.
		assertEquals("10001", SharePerfenceUtil.getMySP(ok, "sqbUserInfos", "sqbUserId", String.class));
		assertEquals(1, loginBroadcasts[0]);
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		final RegistActivity reg = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra("regOrRepass", 2)).setup().get();
		type(reg, R.id.etPhone, "13600136000");
		reg.findViewById(R.id.tvValidCode).performClick();
		// Reset is refused for a number that is not registered.
		await(() -> lastToast().contains("还没有注册"));

		String code = requestCode(reg, "13800138000", "resetPass");
		type(reg, R.id.etVerificationCode, code);
		type(reg, R.id.etPassword, "newpass99");
		reg.findViewById(R.id.btnReg).performClick();
		await(reg::isFinishing);
		assertEquals(reg.getString(R.string.repassword_modify_success), lastToast());

		// After the reset only the new password logs in.
		assertFalse(login("13800138000", "123456").isFinishing());
		assertTrue(login("13800138000", "newpass99").isFinishing());
	}

	@Test
	public void agreementLinkOpensItsPage() {
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra("regOrRepass", 1)).setup().get();
		reg.findViewById(R.id.tvUserAgreement).performClick();
		// The agreement link starts HowGetSaomActivity with types "userAgreement".
		Intent page = shadowOf(reg).getNextStartedActivity();
		assertEquals(HowGetSaomActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("userAgreement", page.getStringExtra("types"));
		// Builds the page from the same intent to check its title.
		HowGetSaomActivity web = Robolectric.buildActivity(HowGetSaomActivity.class, page).setup().get();
		assertEquals(web.getString(R.string.reg_user_agreement), web.tvTitle.getText().toString());
	}
}
