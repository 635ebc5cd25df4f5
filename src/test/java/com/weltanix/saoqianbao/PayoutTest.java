/*
 * Tests the payout accounts. These cover the list of bank or Alipay accounts with default, edit
 * and delete, and the add form with its checks and the server's refusals. They also cover the bank
 * picker sorted by pinyin initial. Accounts are seeded by posting to the local server. The bank
 * chosen for a form is shared through UserInfos.sharedUserInfo().userCardDef, which tests set
 * before building a form.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.weltanix.saoqianbao.activity.BankAddActivity;
import com.weltanix.saoqianbao.activity.BankManagerActivity;
import com.weltanix.saoqianbao.activity.BanksActivity;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.entity.CardInfos;
import com.weltanix.saoqianbao.entity.UserInfos;

public class PayoutTest extends ServerTestBase {
	/**
	 * An ID number the add form accepts, unlike the all-ones one used below.
	 */
	private static final String ID = "110101199001011237";

	private static void addBank(String account) throws Exception {
		// Type 2 posts a bank account; the Alipay test reads its account back under type 1.
		request("post", "accounts", "userId", "10001", "type", 2, "account", account, "truename", "小宝",
				"bank", "招商银行", "idNumber", ID);
	}

	private static BankManagerActivity list(int type) throws Exception {
		final BankManagerActivity a = Robolectric.buildActivity(BankManagerActivity.class,
				new Intent().putExtra("cardType", type).putExtra("cardMode", 5).putExtra("refreshList", true)).setup().get();
		// The list carries an add row, so more than one row means at least one account has loaded.
		await(() -> rows(a).getChildCount() > 1);
		return a;
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.lvSwipeListBanks);
	}

	@Test
	public void accountListDefaultEditDeleteAndAdd() throws Exception {
		login("13800138000", "123456");
		addBank("6225880000001111");
		addBank("6225880000002222");
		final BankManagerActivity a = list(2);
		assertEquals(3, rows(a).getChildCount()); // two accounts and the "add" row
		assertTrue(text(rows(a).getChildAt(0), R.id.tvBankCardNumber).startsWith("招商银行:62258"));
		assertTrue(text(rows(a).getChildAt(0), R.id.tvBankCardUser).contains("小宝"));

		// the grey badge makes the second account the default
		rows(a).getChildAt(1).findViewById(R.id.tvBankDef).performClick();
		// The badge changes only after the server answers, so the test waits on the row's item.
		await(() -> "1".equals(((AccountBankCard) rows(a).getItemAtPosition(1)).isDefault));
		// The server now lists account 2 as the default.
		assertTrue(request("get", "accounts", "userId", "10001", "type", 2).contains("\"accountId\":\"2\",\"isDefault\":\"1\""));

		// a row offers edit and delete
		rows(a).getChildAt(0).findViewById(R.id.id_front).performClick();
		Dialog ops = ShadowDialog.getLatestDialog();
		assertEquals("修改银行帐号", text(ops.getWindow().getDecorView(), R.id.btnModifyBankOrAlipay));
		ops.findViewById(R.id.btnModifyBankOrAlipay).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		// Mode 3 opens the form for editing, where the add row uses mode 1.
		assertEquals(3, edit.getIntExtra("mode", 0));
		rows(a).getChildAt(0).findViewById(R.id.id_front).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteBankOrAlipay).performClick();
		// Deleting the first account leaves one account and the add row.
		await(() -> rows(a).getChildCount() == 2);
		assertEquals("删除账号成功", lastToast());

		// the footer row adds one
		rows(a).performItemClick(rows(a).getChildAt(1), 1, -1);
		// The add row now sits at position 1, clicked with id -1.
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(BankAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getIntExtra("mode", 0));

		// deleting the last account closes the list
		rows(a).getChildAt(0).findViewById(R.id.id_front).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteBankOrAlipay).performClick();
		// With no accounts left the list finishes itself.
		await(a::isFinishing);
	}

	private static BankAddActivity form(int type, int mode) {
		return Robolectric.buildActivity(BankAddActivity.class,
				new Intent().putExtra("addBankType", type).putExtra("mode", mode)).setup().get();
	}

	@Test
	public void addBankCardWithItsChecks() throws Exception {
		login("13800138000", "123456");
		// With no bank chosen, the form asks for one before checking anything else.
		UserInfos.sharedUserInfo().userCardDef = null;
		BankAddActivity f = form(2, 1);
		f.findViewById(R.id.btnAddBank).performClick();
		assertEquals(f.getString(R.string.am_add_bank_card_please_choose_lable), text(f.getWindow().getDecorView(), R.id.tvWarningPrompt));

		CardInfos bank = new CardInfos();
		bank.cardYHName = "招商银行";
		UserInfos.sharedUserInfo().userCardDef = bank;
		f = form(2, 1);
		type(f, R.id.etBankNumberValue, "6225880000003333");
		type(f, R.id.etBankOpenUserNameValue, "小宝");
		// An ID number of all ones is refused with the card-id warning.
		type(f, R.id.etBankUserCardIdValue, "111111111111111111");
		f.findViewById(R.id.btnAddBank).performClick();
		assertEquals(f.getString(R.string.am_add_bank_card_enter_user_card_is_error), text(f.getWindow().getDecorView(), R.id.tvWarningPrompt));
		type(f, R.id.etBankUserCardIdValue, ID);
		f.findViewById(R.id.btnAddBank).performClick();
		final BankAddActivity added = f;
		await(added::isFinishing);
		// A successful add closes the form and opens the account list.
		assertEquals(BankManagerActivity.class.getName(), shadowOf(added).getNextStartedActivity().getComponent().getClassName());
		assertTrue(request("get", "accounts", "userId", "10001", "type", 2).contains("6225880000003333"));

		// the server's refusals: already bound, then the eleventh account
		UserInfos.sharedUserInfo().userCardDef = bank;
		final BankAddActivity again = form(2, 1);
		type(again, R.id.etBankNumberValue, "6225880000003333");
		type(again, R.id.etBankOpenUserNameValue, "小宝");
		type(again, R.id.etBankUserCardIdValue, ID);
		again.findViewById(R.id.btnAddBank).performClick();
		await(() -> lastToast().equals("账号已存在"));
		// Nine more accounts on top of the one added above make ten on the server.
		for (int i = 0; i < 9; i++) {
			addBank("62258800000040" + i);
		}
		// The open form still shows the chosen bank after the server-side additions.
		assertEquals("招商银行", text(again.getWindow().getDecorView(), R.id.tvBankValue));
		type(again, R.id.etBankNumberValue, "6225880000009999");
		again.findViewById(R.id.btnAddBank).performClick();
		await(() -> lastToast().equals("只能添加10个帐号哦"));
	}

	@Test
	public void alipayFormAndItsNameCheck() throws Exception {
		login("13800138000", "123456");
		BankAddActivity f = form(1, 1);
		// addBankType 1 gives the Alipay title.
		assertEquals(f.getString(R.string.am_add_alipay_lable), f.tvTitle.getText().toString());
		// the account field takes text, so a text keyboard opens for it
		assertEquals(InputType.TYPE_CLASS_TEXT,
				((TextView) f.findViewById(R.id.etBankNumberValue)).getInputType() & InputType.TYPE_MASK_CLASS);
		type(f, R.id.etBankNumberValue, "xiaobao@example.com");
		f.findViewById(R.id.btnAddBank).performClick();
		assertEquals("请输入真实姓名", text(f.getWindow().getDecorView(), R.id.tvWarningPrompt));
		type(f, R.id.etBankOpenUserNameValue, "小宝");
		f.findViewById(R.id.btnAddBank).performClick();
		final BankAddActivity added = f;
		await(added::isFinishing);
		assertTrue(request("get", "accounts", "userId", "10001", "type", 1).contains("xiaobao@example.com"));
	}

	@Test
	public void bankPickerSortsByPinyinAndPicks() throws Exception {
		final BanksActivity picker = Robolectric.buildActivity(BanksActivity.class).setup().get();
		final ListView lv = (ListView) picker.findViewById(R.id.lvAddBanks);
		await(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		// Each catalog letter is shown on the first row of its group and hidden on the rows after
		// it.
		assertEquals("B", text(lv.getChildAt(0), R.id.tvCatalog));
		assertEquals("渤海银行", text(lv.getChildAt(0), R.id.tvItemName));
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.tvCatalog).getVisibility());
		// Jumping to section 26, letter Z, scrolls the list to the banks under Z.
		picker.onScrollToSection(26, "Z");
		int z = lv.getAdapter().getCount() - 3;
		// StringUtil.converterToFirstSpell gives the pinyin initials, whose first letter must be Z
		// for that item near the end.
		assertEquals("Z", com.weltanix.saoqianbao.utils.StringUtil.converterToFirstSpell((String) lv.getAdapter().getItem(z)).substring(0, 1));
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		// Picking a bank stores its name in the shared default card and closes the picker.
		assertEquals(lv.getAdapter().getItem(2), UserInfos.sharedUserInfo().userCardDef.cardYHName);
		assertTrue(picker.isFinishing());

		// left before the sort ends: its letter overlay goes with it, and the sort's end finds no dialog
		ActivityController<BanksActivity> left = Robolectric.buildActivity(BanksActivity.class).setup();
		// The letter overlay is added to the window manager directly, so it appears in the
		// shadow's views; the last TextView there is taken as the overlay.
		ShadowWindowManagerImpl windows = Shadow.extract(left.get().getSystemService(Context.WINDOW_SERVICE));
		View overlay = windows.getViews().stream().filter(v -> v instanceof TextView).reduce((first, last) -> last).get();
		final ListView leftList = (ListView) left.get().findViewById(R.id.lvAddBanks);
		left.pause().stop().destroy();
		// Destroying the picker removes the overlay window.
		assertFalse(windows.getViews().contains(overlay));
		// The sort still completes after the activity is gone.
		await(() -> leftList.getAdapter() != null);
	}
}
