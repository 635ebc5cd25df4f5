/*
 * Exercises turning earned points into money: the conversion tab on the home screen, the phone
 * top-up pages, and the cash-out to an Alipay account picked from a list. Each test logs in and
 * seeds points through scans at the local server. It then drives Robolectric-built activities and
 * checks toasts, dialogs, started intents and the server's own records. ShadowDialog.reset comes
 * before an action whose dialog is checked, so getLatestDialog can only return a dialog that
 * action raised.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.weltanix.saoqianbao.activity.BankAddActivity;
import com.weltanix.saoqianbao.activity.BankManagerActivity;
import com.weltanix.saoqianbao.activity.ConvPhoneConfirmActivity;
import com.weltanix.saoqianbao.activity.ConvPhoneCreditActivity;
import com.weltanix.saoqianbao.activity.HomeActivity;
import com.weltanix.saoqianbao.activity.ScoreRecordDetailActivity;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.entity.UserInfos;

public class ConvertTest extends ServerTestBase {

	/**
	 * Looks the view up on the activity's own window, unlike the view-based text helper used
	 * elsewhere.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from the most recently shown dialog; if none was shown, getLatestDialog gives null and
	 * the lookup throws.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** logs in and earns 1200 points (12 yuan) with twelve scans */
	private static void earn(int scans) throws Exception {
		login("13800138000", "123456");
		// Runs once per requested scan, with codes SQB2001, SQB2002 and so on, apart from the SQB1
		// codes of the book tests.
		for (int i = 1; i <= scans; i++) {
			scanAtServer("10001", String.format("SQB2%03d", i));
		}
	}

	private static HomeActivity convertTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.llScoreConversion).performClick();
		// The Alipay description is filled only after the figures load, so non-empty text there
		// marks the tab as ready.
		await(() -> home.findViewById(R.id.tvDescriptionsToAlipay) != null
				&& text(home, R.id.tvDescriptionsToAlipay).length() > 0);
		return home;
	}

	@Test
	public void convertTabShowsFiguresAndOpensChannels() throws Exception {
		earn(20); // 20 scans of 50 points and the grade bonuses: over 10 yuan
		HomeActivity home = convertTab();
		// Expected texts are built from the point value the app stored, not from a fixed sum.
		String value = UserInfos.sharedUserInfo().pointValue;
		assertTrue(text(home, R.id.tvConversion_1).contains("可兑换" + value + "元"));
		// Example: a value of 11 minus the 1 yuan fee is 10, which stripTrailingZeros turns into
		// 1E+1; toPlainString prints it as 10, and 12.50 would give 11.5.
		assertEquals("手续费1元，实得" + new java.math.BigDecimal(value).subtract(java.math.BigDecimal.ONE).stripTrailingZeros().toPlainString() + "元",
				text(home, R.id.tvDescriptionsToAlipay));
		home.findViewById(R.id.btnConversionToPhoneCredit).performClick();
		// getNextStartedActivity also removes the intent, so later checks see only later starts.
		assertEquals(ConvPhoneCreditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// no Alipay account yet: the add form opens
		home.findViewById(R.id.btnConversionToAlipay).performClick();
		// The Alipay button's route depends on an account lookup, so the test peeks, which does
		// not consume, until a start shows up.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(BankAddActivity.class.getName(), add.getComponent().getClassName());
		// addBankType 1 selects the Alipay form, the same value the Alipay form test in the payout
		// tests uses.
		assertEquals(1, add.getIntExtra("addBankType", 0));
		// with an account the pick list opens
		request("post", "accounts", "userId", "10001", "type", 1, "account", "xiaobao@example.com", "truename", "小宝");
		home.findViewById(R.id.btnConversionToAlipay).performClick();
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(BankManagerActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("isScoreConver", false));
	}

	@Test
	public void channelsStayClosedUnderTenYuan() throws Exception {
		earn(2);
		HomeActivity home = convertTab();
		// With two scans the tab shows the 10 yuan threshold message instead of an amount.
		assertTrue(text(home, R.id.tvConversion_1).contains("满10元即可兑换"));
		home.findViewById(R.id.btnConversionToPhoneCredit).performClick();
		// No start was recorded, so the phone channel stayed closed.
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
	}

	@Test
	public void phoneTopUp() throws Exception {
		earn(20);
		convertTab();
		final ConvPhoneCreditActivity credit = Robolectric.buildActivity(ConvPhoneCreditActivity.class).setup().get();
		assertEquals("10元", text(credit, R.id.tvCheckValue));
		credit.findViewById(R.id.ivValue100).performClick();
		credit.findViewById(R.id.btnConfirmConversion).performClick();
		// The refusal for 100 yuan is read right after the click with no wait.
		assertEquals(credit.getString(R.string.conversion_order_fail_score_no_enough_lable), dialogText(R.id.tvPrompt2));
		credit.findViewById(R.id.llCheckValueArea).performClick();
		ViewGroup amounts = (ViewGroup) credit.findViewById(R.id.llCheckValueList);
		// Six amounts are offered; the first, 10 yuan, is carried to the confirm page as
		// checkValuesObj.
		assertEquals(6, amounts.getChildCount());
		amounts.getChildAt(0).performClick();
		credit.findViewById(R.id.btnConfirmConversion).performClick();
		Intent next = shadowOf(credit).getNextStartedActivity();
		assertEquals(10, next.getIntExtra("checkValuesObj", 0));

		final ConvPhoneConfirmActivity confirm = Robolectric.buildActivity(ConvPhoneConfirmActivity.class, next).setup().get();
		// The phone field is filled asynchronously with the logged-in number.
		await(() -> text(confirm, R.id.etPhoneConfirm).length() > 0);
		assertEquals("13800138000", text(confirm, R.id.etPhoneConfirm));
		confirm.findViewById(R.id.btnConfirmConversion).performClick();
		assertEquals("请勾选确认选框，\r\n并确认您的手机号", lastToast());
		type(confirm, R.id.etPhoneConfirm, "1390013");
		confirm.findViewById(R.id.btnConfirmConversion).performClick();
		assertEquals(confirm.getString(R.string.reg_please_enter_valid_phone_toast), lastToast());
		// A number typed with spaces is accepted and kept without them, as the next top-up shows.
		type(confirm, R.id.etPhoneConfirm, "139 0013 9000");
		confirm.findViewById(R.id.ivCheckConfirmValue).performClick();
		ShadowDialog.reset();
		confirm.findViewById(R.id.btnConfirmConversion).performClick();
		// Waits for a dialog that holds tvPrompt1, the view the result is read from.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt1) != null);
		assertEquals("订单提交成功!", dialogText(R.id.tvPrompt1));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPrompt1RightBottom).performClick();
		assertTrue(confirm.isFinishing());

		// the next top-up offers that phone, even ticked before it arrives, and the order is in the records
		List<Runnable> held = holdRequests();
		final ConvPhoneConfirmActivity again = Robolectric.buildActivity(ConvPhoneConfirmActivity.class, next).setup().get();
		again.findViewById(R.id.ivCheckConfirmValue).performClick();
		ShadowDialog.reset();
		release(held);
		await(() -> text(again, R.id.etPhoneConfirm).length() > 0);
		// Ticking before the number arrives must raise no dialog once the reply is handled.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("13900139000", text(again, R.id.etPhoneConfirm));
		// The server's record list must hold an entry with status 1.
		assertTrue(request("get", "user_exchange_records", "userId", "10001", "action", "list").contains("\"status\":\"1\""));
	}

	@Test
	public void phoneTopUpRefusedByServerWhenPointsRanOut() throws Exception {
		earn(20);
		// Starting the confirm page directly with 200 skips the credit page's amount check, so the
		// refusal comes from the server.
		final ConvPhoneConfirmActivity confirm = Robolectric.buildActivity(ConvPhoneConfirmActivity.class,
				new Intent().putExtra("checkValuesObj", 200)).setup().get();
		await(() -> text(confirm, R.id.etPhoneConfirm).length() > 0);
		confirm.findViewById(R.id.ivCheckConfirmValue).performClick();
		ShadowDialog.reset();
		confirm.findViewById(R.id.btnConfirmConversion).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt2) != null);
		assertEquals(confirm.getString(R.string.conversion_order_fail_score_no_enough_lable), dialogText(R.id.tvPrompt2));
		assertFalse(confirm.isFinishing());
	}

	/**
	 * The card list travels as a serializable ArrayList under cardList, with cardType 1 and
	 * isScoreConver set as the conversion tab sends them.
	 */
	private static BankManagerActivity pickList(AccountBankCard card) {
		Bundle extras = new Bundle();
		ArrayList<AccountBankCard> cards = new ArrayList<AccountBankCard>();
		cards.add(card);
		extras.putSerializable("cardList", cards);
		return Robolectric.buildActivity(BankManagerActivity.class, new Intent().putExtra("cardType", 1)
				.putExtra("isScoreConver", true).putExtras(extras)).setup().get();
	}

	@Test
	public void cashOutToTheChosenAccount() throws Exception {
		earn(20);
		request("post", "accounts", "userId", "10001", "type", 1, "account", "xiaobao@example.com", "truename", "小宝");
		AccountBankCard card = new AccountBankCard();
		// The card mirrors the account posted above, the first one the server holds.
		card.accountId = "1";
		card.accountNumber = "xiaobao@example.com";
		card.accountName = "小宝";
		card.bank = "";
		card.isDefault = "0";
		// isDefault "0" leaves no account chosen, so the go button only shows a toast.
		final BankManagerActivity none = pickList(card);
		none.findViewById(R.id.btnConversionGo).performClick();
		assertEquals("请选择账号", lastToast());

		// Marking the card default makes it the chosen account.
		card.isDefault = "1";
		final BankManagerActivity list = pickList(card);
		await(() -> true);
		ShadowDialog.reset();
		list.findViewById(R.id.btnConversionGo).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("兑换成功，请等待审核", ((TextView) done.findViewById(R.id.tvPrompt1)).getText().toString());
		done.findViewById(R.id.btnPrompt1LeftBottom).performClick();
		assertTrue(list.isFinishing());
		// The records start is looked up on the application's shadow, not the list's.
		Intent records = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ScoreRecordDetailActivity.class.getName(), records.getComponent().getClassName());
		// The server reports a balance of 0 once the cash-out is done.
		assertTrue(request("get", "user_points", "userId", "10001").contains("\"point\":\"0\""));
	}
}
