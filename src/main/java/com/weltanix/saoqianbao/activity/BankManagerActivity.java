/*
 * Lists the user's Alipay or bank-card accounts and lets the user add, edit, delete or set one as
 * default. In score-conversion mode it instead lets the user pick an account and submit an
 * exchange to it. Each server call goes through AccountBanksService or ScoreConversionService with
 * this activity as the responder. Each "accounts" request also stores its kind in the mode field,
 * and onResult switches on that field to decide what the reply means. So mode must be set to match
 * the request that is in flight. The static SQBConstants.SCORE_CONVERSION_FLAG and
 * accountBankCardTemp are shared with other screens, and onDestroy resets both.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.BanksManagerAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.AccountBanksService;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.ScoreConversionService;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.AvatarOperateDialog;
import com.weltanix.saoqianbao.view.DeleteListView;
import com.weltanix.saoqianbao.view.Prompt1Dialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增的帐号管理列表
 */
public class BankManagerActivity extends BaseActivity implements BanksManagerAdapter.IOperateAccountAddView,
		BaseDataService.DataServiceResponder, View.OnClickListener, Prompt1Dialog.IMsgDialog {

	private final String TAG = "BankManager";

	private DeleteListView lvSwipeListBanks;
	private BanksManagerAdapter banksManagerAdapter;

	private int type = 1;// 卡类型：1：支付宝，2：银行卡。
	private int mode = 0;// 操作方式 1:新增，2:删除,3:修改,4:设置默认,5，刷新列表 。

	private RelativeLayout rlAccountOperate;
	private LinearLayout llTitlePrompt;// 积分兑换提示区
	private Button btnConversionGo;// 兑换前往
	private boolean isScoreConver = false;// 是否是积分兑换。
	private boolean refreshList = false;// 是否刷新银行卡列表。
	private ArrayList<AccountBankCard> cardList = null;// 银行列表。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setBackVisiable(true);
		setFunctionVisiable(false);

		baseSetContentView(R.layout.acti_am_bank_mana);

		// getIntentData must run before initViews, because it may set SCORE_CONVERSION_FLAG, and
		// initViews reads that flag to show the conversion prompt.
		getIntentData();
		initViews();
		initAccountBanksData();
	}

	private void initViews() {
		lvSwipeListBanks = (DeleteListView) findViewById(R.id.lvSwipeListBanks);
		rlAccountOperate = (RelativeLayout) findViewById(R.id.rlAccountOperate);
		rlAccountOperate.findFocus();
		llTitlePrompt = (LinearLayout) findViewById(R.id.llTitlePrompt);
		btnConversionGo = (Button) findViewById(R.id.btnConversionGo);
		btnConversionGo.setOnClickListener(this);

		// While the conversion prompt and button are shown, the list gets 66dp of bottom padding,
		// converted to pixels by DensityUtil.dip2px.
		if (SQBConstants.SCORE_CONVERSION_FLAG) {
			llTitlePrompt.setVisibility(View.VISIBLE);
			lvSwipeListBanks.setPadding(0, 0, 0, DensityUtil.dip2px(66.0F));
			btnConversionGo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取传递过来的数据。
	 */
	private void getIntentData() {

		Bundle accountBundle = getIntent().getExtras();
		if (accountBundle != null) {
			type = accountBundle.getInt("cardType");// type: 1：支付宝，2：银行卡
			isScoreConver = accountBundle.getBoolean("isScoreConver");
			// The extras may carry an initial list. When it is absent, initAccountBanksData starts
			// from an empty list.
			cardList = (ArrayList<AccountBankCard>) accountBundle.getSerializable("cardList");
			refreshList = accountBundle.getBoolean("refreshList");
			mode = accountBundle.getInt("cardMode");
		}

		String title;
		if (type == 2) {
			title = getResources().getString(R.string.am_add_bank_manager_lable);// 银行卡帐号管理
		} else {
			title = getResources().getString(R.string.am_add_alipay_manager_lable);// 支付宝帐号管理
		}

		// Example: with isScoreConver true and no cardType extra, type is 0. Neither branch below
		// matches, so the title stays "管理帐号" and the replace turns it into "选择帐号".
		if (isScoreConver) {
			// This only ever sets the shared flag to true. It is cleared again in onDestroy.
			SQBConstants.SCORE_CONVERSION_FLAG = isScoreConver;
			title = "管理帐号";
			if (type == 2) {
				title = getResources().getString(R.string.am_add_bank_manager_lable);// 银行卡帐号管理
			} else if (type == 1) {
				title = getResources().getString(R.string.am_add_alipay_manager_lable);// 支付宝帐号管理
			}
			title = title.replace("管理", "选择");
		}
		setTopTitle(title);
		Logs.i("卡类型：" + (type == 2 ? "银行卡" : "支付宝") + " ,isScoreConver:" + isScoreConver);
		// The refresh is sent with the cardMode extra as mode. BankAddActivity.toMsg passes 5, so
		// the reply is handled as a list query in onResult.
		if (refreshList) {
			getAccountBankList(mode, type);
		}

		UMentStatisHelper.statisticsByKey(this, type == 2 ? UMentStatisHelper.ENTER_MANAGER_BANK : UMentStatisHelper.ENTER_MANAGER_ALIPAY);
	}

	/**
	 * Called again after each successful list query, so it rebuilds the adapter over the current
	 * cardList each time.
	 */
	private void initAccountBanksData() {

		Logs.i("initAccountBanksData...mode:" + mode + ",type:" + type);

		if (cardList != null) {
			Logs.i(cardList.size() + " : " + cardList.toString());
		} else {
			Logs.i("cardList.size() is 0.");
			cardList = new ArrayList<AccountBankCard>();
		}
		banksManagerAdapter = new BanksManagerAdapter(this, 0, 0, cardList);
		banksManagerAdapter.setListview(lvSwipeListBanks);
		banksManagerAdapter.setIOperateAccountAddView(this);
		banksManagerAdapter.setTypes(type);
		View view;
		// Checking the footer count keeps repeated calls from stacking a second "add" footer on
		// the list.
		if (lvSwipeListBanks.getFooterViewsCount() == 0) {
			view = LayoutInflater.from(this).inflate(R.layout.item_am_bank_add, null);
			// The footer layout carries the bank-card wording by default, so only the Alipay case
			// replaces its text.
			if (type == 1) {// 支付宝
				TextView tvAddNewAccountBank = (TextView) view.findViewById(R.id.tvAddNewAccountBank);
				tvAddNewAccountBank.setText(getResources().getString(R.string.am_add_new_alipay_lable));
			}

			lvSwipeListBanks.addFooterView(view);
		}

		lvSwipeListBanks.setAdapter(banksManagerAdapter);

		lvSwipeListBanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logs.i("#删除view position: " + position + " : " + id);
				// 点击的是底部添加项，跳转添加界面
				if (id < 0) {

					Logs.i("headerView or FooterView is click.to add bank or alipay.");
					mode = 1;// mode:1为添加，3为修改。
					intentBankAddActivity(null);
				}

			}
		});

		if (null != banksManagerAdapter) {
			// refresh view
			banksManagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 跳转添加/修改页
	 */
	private void intentBankAddActivity(AccountBankCard accountBankCard) {

		Intent bankAddIntent = new Intent();
		bankAddIntent.setClass(BankManagerActivity.this, BankAddActivity.class);
		bankAddIntent.putExtra("addBankType", type);// type:1 支付宝，2 银行卡
		bankAddIntent.putExtra("mode", mode);// mode:1为添加，3为修改。
		// A card is passed only in edit mode 3. Add mode leaves the extra out, so the form opens
		// empty.
		if (null != accountBankCard) {
			Bundle accountBundle = new Bundle();
			accountBundle.putSerializable("accountBankCard", accountBankCard);
			bankAddIntent.putExtras(accountBundle);
		}
		startActivity(bankAddIntent);
		overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
	}

	/**
	 * 获取账户列表
	 * 
	 * @param mode
	 */
	private void getAccountBankList(int mode, int types) {

		String requestURL = SQBConfig.getBaseServiceUrl(null, "accounts");
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", UserInfos.sharedUserInfo().userId);
		parameters.put("type", types);
		AccountBanksService request = new AccountBanksService(this, requestURL, "accounts", parameters,
				"get", mode, types);
		request.execute();
		// The mode and type are stored on the activity so that onResult routes the reply by them.
		// Mode 5 sends it to toFunction.
		this.mode = mode;
		this.type = types;
	}

	// 设置默认帐号，mode 4:设置默认。
	@Override
	public void setBanksIsDefault(boolean status, AccountBankCard accountBankCard) {
		Logs.i("设置默认账户:" + mode + " , " + type);

		// Whatever status is passed, the request sent marks the account as default. The reply is
		// handled in the mode 4 case of onResult.
		mode = 4;
		delOrSetDefAccountBank(mode, type, accountBankCard);

	}

	/**
	 * 弹出修改/删除操作框
	 */
	@Override
	public void addViewToBottom(final AccountBankCard accountBankCard) {
		Logs.i("method addViewToBottom");
		// In conversion mode an account row only refreshes the list and opens no edit or delete
		// dialog.
		if (SQBConstants.SCORE_CONVERSION_FLAG) {
			if (null != banksManagerAdapter) {
				// refresh view
				banksManagerAdapter.notifyDataSetChanged();
			}
			return;
		}
		final AvatarOperateDialog sqbAD = new AvatarOperateDialog(this, R.style.CusSaomFailDialog, type);
		sqbAD.show();
		sqbAD.setiOnClickListener(new AvatarOperateDialog.IOnClickListener() {

			@Override
			public void operateSub3() {
				Logs.i("取消");
			}

			@Override
			public void operateSub2() {
				Logs.i("修改银行卡or支付宝");
				mode = 3;// 1:新增，2:删除,3:修改,4:设置默认,5，刷新列表
				intentBankAddActivity(accountBankCard);
				sqbAD.dismiss();
			}

			@Override
			public void operateSub1() {
				Logs.i("删除银行卡or支付宝");
				delOrSetDefAccountBank(2, type, accountBankCard);
				sqbAD.dismiss();
			}
		});
	}

	/**
	 * 删除或设置默认帐号。
	 * 
	 * mode: 2删除，4设置默认。
	 * 
	 * @ cardType 1：支付宝，2：银行卡。
	 * */
	private void delOrSetDefAccountBank(int mode, int cardType, AccountBankCard accountBankCard) {

		String requestURL = SQBConfig.getBaseServiceUrl(null, "accounts");
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", UserInfos.sharedUserInfo().userId);
		parameters.put("accountId", accountBankCard.accountId);
		parameters.put("type", cardType);// type: 1：支付宝，2：银行卡

		String method = "post";
		if (mode == 2) {// 删除
			parameters.put("isDeleted", "1");
			method = "put";
		}
		if (mode == 4) {// 默认
			parameters.put("isDefault", "1");
			method = "put";
		}

		AccountBanksService request = new AccountBanksService(this, requestURL, "accounts", parameters,
				method, mode, cardType);
		request.execute();

		// The mode and type are read back from the request, so onResult routes the reply by the
		// values the service holds.
		this.mode = request.getMode();
		this.type = request.getType();// type: 1：支付宝，2：银行卡
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Resets the shared conversion flag and chosen account, so that screens opened later
			// do not start in conversion mode or reuse this selection.
			isScoreConver = false;
			SQBConstants.SCORE_CONVERSION_FLAG = isScoreConver;
			
			SQBConstants.accountBankCardTemp = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("BankManagerActivity onRestart.(refresh list.) mode:" + mode + ",type:" + type);
		// Every return to this screen, for example from BankAddActivity, reloads the list as a
		// mode 5 query.
		mode = 5;
		getAccountBankList(mode, type);
	}

	// 帐号积分兑换
	private void getUserConvertionScore() {
		String requestURL = SQBConfig.getBaseServiceUrl(null, "user_exchange_records");
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", UserInfos.sharedUserInfo().userId);
		parameters.put("type", type);// 卡类型，1：支付宝，2：银行卡。
		// accountBankCardTemp must be non-null here. onClick checks this before calling.
		parameters.put("accountId", SQBConstants.accountBankCardTemp.accountId);
		ScoreConversionService scoreConversionService = new ScoreConversionService(this, requestURL,
				"user_exchange_records", parameters, "post");
		scoreConversionService.execute();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.btnConversionGo) {
			// 积分兑换

			Logs.i("积分兑换:");
			// accountBankCardTemp holds the account the user chose for conversion. Without one, a
			// warning is shown and nothing is sent.
			if (SQBConstants.accountBankCardTemp != null) {
				Logs.i(SQBConstants.accountBankCardTemp.accountId + " , " + SQBConstants.accountBankCardTemp.accountNumber);
				getUserConvertionScore();// 帐号积分兑换
			} else {
				Logs.i("积分兑换:目标账号不存在.");
				DialogUtil.showWarningDialog(this, "请选择账号", Toast.LENGTH_SHORT, 0, 0);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	public void onLoading() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result.action.equals("accounts")) {
			// Branches on the mode of the last "accounts" request, not on anything in the reply.
			switch (mode) {

			case 1:// 新增，type，1：支付宝，2：银行卡
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					// 去取列表刷新。
					mode = 5;
					getAccountBankList(mode, type);
				} else {
					DialogUtil.showWarningDialog(this, "添加账号失败", Toast.LENGTH_SHORT, 0, 0);
				}
				break;
			case 2:// 删除帐号列表刷新,refresh view.
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					DialogUtil.showWarningDialog(this, "删除账号成功", Toast.LENGTH_SHORT, 0, 0);
					Logs.i("删除账号成功:" + type);

					// 刷新列表；删除了最后一个帐号则关闭此界面
					if (banksManagerAdapter.getCount() <= 1) {
						finish();
					} else {
						// This call sets mode to 5, so its reply is handled as a list query.
						getAccountBankList(5, type);
					}
				} else {
					DialogUtil.showWarningDialog(this, "删除账号失败", Toast.LENGTH_SHORT, 0, 0);
				}
				break;
			case 3:// 修改
				// Edits are sent and confirmed in BankAddActivity, which then returns here, so
				// this case has nothing to do.
				break;
			case 4:// 设置默认
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					// 刷新帐号列表。
					getAccountBankList(5, type);
				} else {
					DialogUtil.showWarningDialog(this, "设置默认账号失败", Toast.LENGTH_SHORT, 0, 0);
				}
				break;
			case 5:// 查询银行卡或支付宝列表接口
				toFunction(result);
				break;
			default:
				break;
			}

		} else if (result.action.equals("user_exchange_records")) {
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				Logs.i("兑换成功。id：" + result.result);
				// The dialog cannot be cancelled, so the user leaves it through the dialog's own
				// buttons. Those report back in msgNotification.
				Prompt1Dialog promptDialog = new Prompt1Dialog(this, R.style.CusSaomFailDialog, 1, "1011"); 
		        promptDialog.setCancelable(false);
		        promptDialog.setiMsgDialog(BankManagerActivity.this);
		        promptDialog.show();

				if (type == 2) {
					UMentStatisHelper.statisticsByKey(BankManagerActivity.this, UMentStatisHelper.CONV_RMB_TO_BANK_SUCESS);
				} else if (type == 1) {
					UMentStatisHelper.statisticsByKey(BankManagerActivity.this, UMentStatisHelper.CONV_RMB_TO_ALIPAY_SUCESS);
				}
			} else {
				DialogUtil.showWarningDialog(this, "兑换失败", Toast.LENGTH_SHORT, 0, 0);

				if (type == 2) {
					UMentStatisHelper.statisticsByKey(BankManagerActivity.this, UMentStatisHelper.CONV_RMB_TO_BANK_FAIL);
				} else if (type == 1) {
					UMentStatisHelper.statisticsByKey(BankManagerActivity.this, UMentStatisHelper.CONV_RMB_TO_ALIPAY_FAIL);
				}
			}
		}

	}

	/**
	 * 查询账户列表
	 * 
	 * @param result
	 */
	private void toFunction(BaseDataService.DataServiceResult result) {

		// 支付宝账户列表查询成功,银行账户列表查询成功。
		switch (type) {
		case 1:
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				Logs.i("支付宝账户列表查询成功");

				if (result.result != null) {
					List<AccountBankCard> accountCardList = (List<AccountBankCard>) result.result;
					if (null != accountCardList && accountCardList.size() > 0) {

						Logs.i("罗列支付宝帐号列表>>");

						cardList = (ArrayList<AccountBankCard>) accountCardList;
						initAccountBanksData();

						if (null != banksManagerAdapter) {
							// refresh view
							banksManagerAdapter.notifyDataSetChanged();
						}
					} else {
						refreshAdapter();
					}
				} else {
					refreshAdapter();
				}
			} else {
				Logs.i("支付宝账户列表查询失败");
			}
			break;

		case 2:
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				Logs.i("银行卡账户列表查询成功");

				if (result.result != null) {
					List<AccountBankCard> accountCardList = (List<AccountBankCard>) result.result;
					if (null != accountCardList && accountCardList.size() > 0) {
						Logs.i("罗列银行帐号列表>>");

						cardList = (ArrayList<AccountBankCard>) accountCardList;
						initAccountBanksData();

						if (null != banksManagerAdapter) {
							// refresh view
							banksManagerAdapter.notifyDataSetChanged();
						}
					} else {
						refreshAdapter();
					}
				} else {
					refreshAdapter();
				}
			} else {
				Logs.i("银行卡账户列表查询失败");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 帐号列表为空，刷新adapter，
	 */
	private void refreshAdapter() {
		/* 如果删除后没有帐号了 adapter 刷新操作。 */
		if (null != banksManagerAdapter) {
			// Empties the adapter so that no stale rows remain once the server reports no
			// accounts.
			banksManagerAdapter.clear();
			banksManagerAdapter.notifyDataSetChanged();
		}

		// A deletion of the last account already closed the screen (case 2 in onResult).
		if (mode == 2) {// 删除数据。如果空了finish此界面。
			finish();
		}
	}

	/**
	 * The parameter shadows the mode field. Only the dialog's value 0 closes this screen.
	 */
	@Override
	public void msgNotification(int mode) {

		if (mode == 0) {
			finish();
		}

	}
}
