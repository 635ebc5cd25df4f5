/*
 * Form screen for adding or editing one payout account, either an Alipay account or a bank card,
 * chosen by the addBankType and mode extras. onCreate reads those extras, sets the title and hands
 * the card and mode to AddBankLayout, which does the form work. The layout reports back through
 * the IMsgs callbacks: toMsg returns to BankManagerActivity with a list-refresh request, and
 * toChangeTitle renames the top bar.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.AddBankLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加银行卡
 */
public class BankAddActivity extends BaseActivity implements View.OnClickListener, AddBankLayout.IMsgs,
		AdapterView.OnItemClickListener {

	private final String TAG = "BankAdd";

	private AccountBankCard accountBankCard;
	private int type = 1;// type:1 支付宝，2 银行卡
	private AddBankLayout addBankLayout;
	private int mode = 1;// mode:1为添加，3修改

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setBackVisiable(true);
		setFunctionVisiable(false);

		Bundle bundleExtras = getIntent().getExtras();
		if (bundleExtras != null) {
			// If extras exist but a key is missing, getInt returns 0, so type becomes 0. The title
			// then falls back to the Alipay text, and neither visibility branch below runs.
			type = bundleExtras.getInt("addBankType");// type:1 支付宝，2 银行卡
			// Stored in a static field so other screens can read which kind of account is being
			// edited.
			SQBConstants.ACCOUNT_BANK_OR_ALIPAY = type;

			mode = bundleExtras.getInt("mode");// mode:1为添加，3修改
			accountBankCard = (AccountBankCard) bundleExtras.getSerializable("accountBankCard");
			Logs.i("accountBankCard is null: " + (null == accountBankCard));

			Logs.i("添加/修改/// ： " + mode + " , " + type);
		}

		String title;
		if (type == 2) {
			title = getResources().getString(R.string.am_add_bank_card_lable);// 添加银行卡
		} else {
			title = getResources().getString(R.string.am_add_alipay_lable);// 添加支付宝
		}
		setTopTitle(title);
		baseSetContentView(R.layout.acti_am_add_bank_card);
		addBankLayout = (AddBankLayout) findViewById(R.id.llBankArea);
		// accountBankCard is null when adding, because BankManagerActivity only sends the card
		// when editing.
		addBankLayout.setBankData(accountBankCard);

		addBankLayout.setiMsgs(this);

		Logs.i("------------------");

		addBankLayout.setModeType(mode, type);// type:1 支付宝，2 银行卡

		// 打开页面时，判断显示操作状态下的界面。
		if (type == 2) {
			addBankLayout.setVisibility(View.VISIBLE);
			UMentStatisHelper.statisticsByKey(BankAddActivity.this, UMentStatisHelper.ENTER_ADD_BANK);

		} else if (type == 1) {
			addBankLayout.setVisibility(View.VISIBLE);
			UMentStatisHelper.statisticsByKey(BankAddActivity.this, UMentStatisHelper.ENTER_ADD_ALIPAY);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("BankAddActivity onRestart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("BankAddActivity onResume");
		if (null != addBankLayout) {
			// Runs on every return to the foreground, including after BanksActivity, opened from
			// onItemClick, closes. The layout therefore updates its bank field again.
			addBankLayout.setTvBankValue();
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only the first row opens the bank picker. Any other row is ignored.
		if (position == 0) {
			// 选择银行界面。
			Logs.i("选择银行.");
			Intent intentBank = new Intent();
			intentBank.setClass(BankAddActivity.this, BanksActivity.class);
			startActivity(intentBank);
			overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
			return;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

	}

	@Override
	public void toMsg(int msgStatus) {

		// 跳转到列表页
		Intent accountIntent = new Intent();
		accountIntent.setClass(BankAddActivity.this, BankManagerActivity.class);
		// back to the list this form came from, when there is one
		accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// cardMode 5 together with refreshList true makes a newly created BankManagerActivity
		// fetch the account list in getIntentData. An existing instance brought forward by the
		// flags reloads it in its own onRestart.
		accountIntent.putExtra("cardType", type);
		accountIntent.putExtra("cardMode", 5);
		Bundle accountBundle = new Bundle();
		accountBundle.putSerializable("refreshList", true);
		accountIntent.putExtras(accountBundle);

		startActivity(accountIntent);
		overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);

		finish();
		// This second overridePendingTransition comes after finish, so it sets the animation used
		// while this form closes.
		overridePendingTransition(R.anim.push_login_bottom_out2, R.anim.global_left_to_right);
	}

	@Override
	public void toChangeTitle(String title) {
		setTopTitle(title);
	}

}
