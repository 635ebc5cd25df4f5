/*
 * Robolectric tests of the account management screen against a local server, using helpers from
 * ServerTestBase. Each test logs in as 13800138000 with password 123456 and opens the screen. It
 * then clicks list rows by position and checks dialog prompts, toasts, stored preferences and the
 * server's data. In these tests row 0 is the nickname, 1 the phone, 2 gender, 3 birthday, 4 the ID
 * number, 5 the address, 7 the bank card, 8 the one opening the add screen with type 1, and 10 the
 * password.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.weltanix.saoqianbao.activity.AccountManagerActivity;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;

public class AccountManagementTest extends ServerTestBase {

	/**
	 * Waits until more than five rows are attached, since the list fills in only after the server
	 * replies.
	 */
	private static AccountManagerActivity screen() throws Exception {
		login("13800138000", "123456");
		final AccountManagerActivity a = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		await(() -> rows(a).getChildCount() > 5);
		return a;
	}

	private static ListView rows(AccountManagerActivity a) {
		return (ListView) a.findViewById(R.id.lvAccountMana);
	}

	/**
	 * Clicks with the row's own view and uses the row index as both position and id. It then takes
	 * the latest dialog, so the click must open one without waiting.
	 */
	private static Dialog open(AccountManagerActivity a, int row) {
		rows(a).performItemClick(rows(a).getChildAt(row), row, row);
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog d, int id, String s) {
		((TextView) d.findViewById(id)).setText(s);
	}

	/**
	 * Reads the prompt text from the dialog's decor view.
	 */
	private static String prompt(Dialog d) {
		return text(d.getWindow().getDecorView(), R.id.tvPrompt);
	}


	@Test
	public void rowsShowTheProfile() throws Exception {
		// Adds a bank account for user 10001. The reply is kept so its accountId can be extracted
		// later.
		String card = request("post", "accounts", "userId", "10001", "type", 2, "account", "6225880000001111", "truename", "小宝",
				"bank", "招商银行", "idNumber", "110101199001011237");
		login("13800138000", "123456");
		ActivityController<AccountManagerActivity> c = Robolectric.buildActivity(AccountManagerActivity.class).setup();
		final AccountManagerActivity a = c.get();
		// The card row shows the account's last four digits once the cards have loaded.
		await(() -> text(rows(a).getChildAt(7), R.id.tvContentValue).endsWith("1111"));
		rows(a).performItemClick(rows(a).getChildAt(7), 7, 7);
		await(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(com.weltanix.saoqianbao.activity.BankManagerActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小宝", text(rows(a).getChildAt(0), R.id.tvContentValue));
		assertEquals("138****8000", text(rows(a).getChildAt(1), R.id.tvContentValue));
		// Row 2 offers a "+5" score prompt while gender is still unset.
		assertEquals("+5", text(rows(a).getChildAt(2), R.id.tvScorePrompt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llPerfectPromptArea).getVisibility());

		// the card deleted on its own screen: back here, the row asks for one again
		request("put", "accounts", "userId", "10001", "accountId", card.replaceAll(".*\"accountId\":\"?(\\w+).*", "$1"), "isDeleted", "1");
		// Cycling through pause, stop, restart, start and resume simulates coming back to the
		// screen, which reloads the cards after the server-side delete.
		c.pause().stop().restart().start().resume();
		await(() -> text(rows(a).getChildAt(7), R.id.tvContentValue).isEmpty());
		assertEquals(View.VISIBLE, rows(a).getChildAt(7).findViewById(R.id.tvTextPrompt).getVisibility());
	}

	@Test
	public void alipayTappedWhileTheBankCardsLoadOpensItsOwnScreen() throws Exception {
		request("post", "accounts", "userId", "10001", "type", 2, "account", "6225880000001111", "truename", "小宝",
				"bank", "招商银行", "idNumber", "110101199001011237");
		login("13800138000", "123456");
		// the bank cards' request is held until the alipay row has been tapped
		List<Runnable> held = holdRequests();
		// The activity is built while requests are held, so the cards have not loaded when row 8
		// is clicked.
		final AccountManagerActivity a = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		// A null view with position 8 clicks the row without its child view being attached.
		rows(a).performItemClick(null, 8, 8);
		release(held);
		// the bank cards' reply still fills the default card, and only the alipay screen opens
		await(() -> UserInfos.sharedUserInfo().accountCardBankDef != null);
		Intent opened = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(com.weltanix.saoqianbao.activity.BankAddActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("addBankType", 0));
		// No second started activity means the late card reply did not open a screen.
		assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void changeNicknameWithItsChecks() throws Exception {
		AccountManagerActivity a = screen();
		request("post", "auth_code", "mobile", "13700137000", "action", "register");
		// Registers a second user named 大宝 with the code the server sent, so that nickname is
		// taken.
		request("post", "users", "mobile", "13700137000", "nickname", "大宝", "password", "x",
				"authCode", server.sentCode("13700137000", "register"));
		Dialog d = open(a, 0);
		// Confirming the unchanged nickname is refused locally, with no request.
		d.findViewById(R.id.btnConfirm).performClick();
		assertEquals(a.getString(R.string.am_edit_nick_is_same), prompt(d));
		// A one-character name breaks the two-to-eight rule.
		type(d, R.id.etNickName, "宝");
		d.findViewById(R.id.btnConfirm).performClick();
		assertEquals(a.getString(R.string.reg_please_enter_nick_name_confine_two_to_eight), prompt(d));
		type(d, R.id.etNickName, "大宝");
		d.findViewById(R.id.btnConfirm).performClick();
		// A taken name is reported by a toast after the server replies.
		await(() -> lastToast().equals(a.getString(R.string.am_edit_nick_name_being_used)));
		type(d, R.id.etNickName, "宝宝");
		d.findViewById(R.id.btnConfirm).performClick();
		await(() -> !d.isShowing());
		// The new nickname is saved in the "sqbUserInfos" preferences.
		assertEquals("宝宝", SharePerfenceUtil.getMySP(a, "sqbUserInfos", "sqbUserNickName", String.class));
		await(() -> text(rows(a).getChildAt(0), R.id.tvContentValue).equals("宝宝"));
	}

	@Test
	public void changePhoneWithACode() throws Exception {
		AccountManagerActivity a = screen();
		Dialog d = open(a, 1);
		type(d, R.id.etPassword, "123456");
		type(d, R.id.etPhone, "13800138000");
		d.findViewById(R.id.tvValidCode).performClick();
		// An already registered number is refused in the dialog's prompt.
		await(() -> prompt(d).equals("该手机号已被注册"));
		type(d, R.id.etPhone, "13900139000");
		d.findViewById(R.id.tvValidCode).performClick();
		await(() -> server.sentCode("13900139000", "resetMobile") != null);
		String code = server.sentCode("13900139000", "resetMobile");
		// Picks a code that differs from the real one: "111111" if the server sent "000000",
		// otherwise "000000".
		type(d, R.id.etVerificationCode, "000000".equals(code) ? "111111" : "000000");
		d.findViewById(R.id.btnConfirm).performClick();
		await(() -> lastToast().equals(a.getString(R.string.am_phone_modif_fail)));
		type(d, R.id.etVerificationCode, code);
		d.findViewById(R.id.btnConfirm).performClick();
		await(() -> !d.isShowing());
		assertEquals(a.getString(R.string.am_phone_modif_success), lastToast());
		await(() -> text(rows(a).getChildAt(1), R.id.tvContentValue).equals("139****9000"));
		// The changed number logs in with the unchanged password.
		assertTrue(login("13900139000", "123456").isFinishing());
	}

	@Test
	public void changePasswordWithItsChecks() throws Exception {
		AccountManagerActivity a = screen();
		// The new and confirm groups reuse the etPassword id, so each field is found through its
		// own container.
		Dialog d = open(a, 10);
		ViewGroup newPass = (ViewGroup) d.findViewById(R.id.dgPassNew);
		ViewGroup confirm = (ViewGroup) d.findViewById(R.id.dgPassConfirm);
		type(d, R.id.etPassword, "123456");
		((TextView) newPass.findViewById(R.id.etPassword)).setText("abc12345");
		((TextView) confirm.findViewById(R.id.etPassword)).setText("abc12346");
		d.findViewById(R.id.btnConfirm).performClick();
		// Mismatched new passwords are refused locally.
		assertEquals(a.getString(R.string.am_edit_modify_pass_new_and_again_no_same), prompt(d));
		// A wrong old password (654321) fails on the server and is reported by toast.
		type(d, R.id.etPassword, "654321");
		((TextView) confirm.findViewById(R.id.etPassword)).setText("abc12345");
		d.findViewById(R.id.btnConfirm).performClick();
		await(() -> lastToast().equals(a.getString(R.string.repassword_modify_fail_old_pass_error)));
		type(d, R.id.etPassword, "123456");
		d.findViewById(R.id.btnConfirm).performClick();
		await(() -> !d.isShowing());
		// Only the new password is expected to log in afterwards.
		assertTrue(login("13800138000", "abc12345").isFinishing());
	}

	@Test
	public void genderAndIdNumberAreSavedAndAwardedOnce() throws Exception {
		AccountManagerActivity a = screen();
		Dialog d = open(a, 2);
		d.findViewById(R.id.rbFemale).performClick();
		// Resetting makes any dialog found afterwards the award dialog.
		ShadowDialog.reset();
		d.findViewById(R.id.btnConfirm).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog award = ShadowDialog.getLatestDialog();
		assertEquals("5", text(award.getWindow().getDecorView(), R.id.tvAwardPValue));
		// Dismisses the award, and the row then shows the chosen gender.
		award.findViewById(R.id.btnPp1RightBottom).performClick();
		assertEquals("女", text(rows(a).getChildAt(2), R.id.tvContentValue));

		// the same field again gives no award
		Dialog again = open(a, 2);
		again.findViewById(R.id.rbMale).performClick();
		ShadowDialog.reset();
		again.findViewById(R.id.btnConfirm).performClick();
		// Waits until the server stores gender "1" for male before checking that no award dialog
		// appeared.
		await(() -> request("get", "users", "loginname", "13800138000", "password",
				com.weltanix.saoqianbao.utils.MD5.getMD5("123456")).contains("\"gender\":\"1\""));
		await(() -> true);
		assertTrue(ShadowDialog.getLatestDialog() == null);

		Dialog id = open(a, 4);
		// Ten digits fail the ID format check, so the prompt appears without a request.
		type(id, R.id.etUserIDNO, "1101011990");
		id.findViewById(R.id.btnConfirm).performClick();
		assertEquals(a.getString(R.string.am_add_bank_card_enter_user_card_is_error), prompt(id));
		type(id, R.id.etUserIDNO, "110101199001011237");
		ShadowDialog.reset();
		id.findViewById(R.id.btnConfirm).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		// Setting the ID number awards 10 points.
		assertEquals("10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvAwardPValue));
	}

	@Test
	public void birthdayAndAddressFromTheWheels() throws Exception {
		AccountManagerActivity a = screen();
		Dialog birth = open(a, 3);
		// `pick` chooses a wheel item by its label.
		pick((ViewGroup) birth.findViewById(R.id.vvWheelV_1), "1990年");
		pick((ViewGroup) birth.findViewById(R.id.vvWheelV_2), "5月");
		pick((ViewGroup) birth.findViewById(R.id.vvWheelV_3), "1日");
		ShadowDialog.reset();
		birth.findViewById(R.id.tvSelConfirm).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("5", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvAwardPValue));
		// The row shows the birthday with a zero-padded month and day.
		assertEquals("1990年05月01日", text(rows(a).getChildAt(3), R.id.tvContentValue));

		// the places come from the app's own data on first use; a screen left meanwhile opens no picker
		AccountManagerActivity left = screen();
		// On a second screen the address row first shows a loading dialog.
		rows(left).performItemClick(rows(left).getChildAt(5), 5, 5);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Finishing that screen while loading must leave the loading dialog as the latest one, so
		// no picker opens for it.
		left.finish();
		await(() -> !loading.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() == loading);
		ShadowDialog.reset();
		rows(a).performItemClick(rows(a).getChildAt(5), 5, 5);
		// The address picker is ready once a dialog with a third wheel exists.
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.vvWheelV_3) != null);
		Dialog place = ShadowDialog.getLatestDialog();
		pick((ViewGroup) place.findViewById(R.id.vvWheelV_1), "广东省");
		pick((ViewGroup) place.findViewById(R.id.vvWheelV_2), "深圳市");
		pick((ViewGroup) place.findViewById(R.id.vvWheelV_3), "南山区");
		ShadowDialog.reset();
		place.findViewById(R.id.tvSelConfirm).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("广东省深圳市南山区", text(rows(a).getChildAt(5), R.id.tvContentValue));
		// The server stores the places joined with '_', while the row shows them concatenated.
		assertTrue(request("get", "users", "loginname", "13800138000", "password",
				com.weltanix.saoqianbao.utils.MD5.getMD5("123456")).contains("广东省_深圳市_南山区"));
	}
}
