/*
 * Shows the user's points on a conversion screen and, once their money value reaches 10, enables
 * three buttons for phone credit, Alipay or bank-card conversion. onViewCreated binds the views
 * and sends a user_points request. onResult receives both that reply and later accounts replies,
 * and tells them apart by action. The points reply redraws the text, button state and fee labels
 * from UserInfos.sharedUserInfo() rather than from the result object. An accounts reply opens
 * either the bound-account list or the add-account screen, and the mode and type fields record
 * what that pending request was for.
 */
package com.weltanix.saoqianbao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.BankAddActivity;
import com.weltanix.saoqianbao.activity.BankManagerActivity;
import com.weltanix.saoqianbao.activity.ConvPhoneCreditActivity;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.AccountBanksService;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.UserPointsService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分兑换接口
 */
public class ScoreConverFragment extends Fragment implements View.OnClickListener,
		BaseDataService.DataServiceResponder {
	private final String TAG = "ScoreConver";
	/**
	 * Set through setiInOperate; checkLoginStatus can only reach it if it was set before onCreate,
	 * otherwise it just logs.
	 */
	private MyScoreFragment.IInOperate iInOperate;
	private TextView tvConversion_1, tvDescriptionsToPhoneCredit,
			tvDescriptionsToAlipay, tvDescriptionsToBank;
	private Button btnConversionToPhoneCredit, btnConversionToAlipay,
			btnConversionToBank;
	private Dialog dialog;
	/**
	 * True means the buttons are enabled and onClick acts on them; false, the initial value, makes
	 * every click only log. setCannotScoreConverion keeps this field and the button look in step.
	 */
	private boolean cannotScoreConversion = false;
	// 5:积分兑换
	private int mode = 0;
	// 1:支付宝，2:银行卡
	private int type = 0;

	/**
	 * Starts true, is cleared by every getUserPoints call and never set back, so once a fetch has
	 * run each onResume requests the points again, including the first resume after onViewCreated.
	 */
	private boolean loadPoint = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("ScoreConverFragment onCreate.");
		// Global flag raised here and lowered again in onDestroy, so it is true only while this
		// fragment is between those two callbacks.
		SQBConstants.SCORE_CONVERSION_FLAG = true;

		// Without a user id the event goes to iInOperate, but the fragment still goes on to build
		// its view and request points.
		checkLoginStatus();

		UMentStatisHelper.statisticsByKey(getActivity(),
				UMentStatisHelper.ENTER_SCORE_CONVERSION);
	}
	
	//检测登入状态
	private void checkLoginStatus() {
		if (StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)) {
			if (iInOperate != null) {
				iInOperate.processChange(12334);
			} else {
				Logs.e("用户未登录，可能事件未设置.");
			}
		} else {
			Logs.i("login...");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cont_score_conversion, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tvConversion_1 = (TextView) view.findViewById(R.id.tvConversion_1);
		btnConversionToPhoneCredit = (Button) view
				.findViewById(R.id.btnConversionToPhoneCredit);
		btnConversionToPhoneCredit.setOnClickListener(this);
		btnConversionToAlipay = (Button) view
				.findViewById(R.id.btnConversionToAlipay);
		btnConversionToAlipay.setOnClickListener(this);
		btnConversionToBank = (Button) view
				.findViewById(R.id.btnConversionToBank);
		btnConversionToBank.setOnClickListener(this);
		tvDescriptionsToPhoneCredit = (TextView) view
				.findViewById(R.id.tvDescriptionsToPhoneCredit);
		tvDescriptionsToAlipay = (TextView) view
				.findViewById(R.id.tvDescriptionsToAlipay);
		tvDescriptionsToBank = (TextView) view
				.findViewById(R.id.tvDescriptionsToBank);

		// Progress dialog for the Alipay and bank requests; onClick shows it, and onResult and
		// onDestroy dismiss it.
		dialog = DialogUtil.showProgressBarDialog(getActivity(), "", 0, 0, 0);

		initScoreConversionValues();
	}

	/**
	 * 初始化积分兑换
	 */
	public void initScoreConversionValues() {
		Logs.i("ScoreConverFragment initScoreConversionValues()");
		String conversion1DefValue = getActivity().getResources().getString(
				R.string.conversion_1);
		// Zero placeholders stay until a successful points reply arrives, and the buttons are
		// disabled meanwhile.
		tvConversion_1.setText(String
				.format(conversion1DefValue, "0积分", "0"));
		setCannotScoreConverion(false);
		getUserPoints();
	}

	private void getUserPoints() {
		loadPoint = false;
		String requestURL = SQBConfig.getBaseServiceUrl(null,
				"user_points");
		Map<String, Object> params = new HashMap<String, Object>();
		// The reply comes back to onResult with action "user_points"; an empty user id is still
		// sent as is.
		params.put("userId", UserInfos.sharedUserInfo().userId);
		UserPointsService userPointsService = new UserPointsService(this,
				requestURL, "user_points", params,
				"get");
		userPointsService.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.i("ScoreConverFragment onResume.");
		if (!loadPoint) {
			getUserPoints();
		}

		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 友盟统计页面(结束)
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		SQBConstants.SCORE_CONVERSION_FLAG = false;
	}

	/**
	 * Public hook for after a login; it only repeats the points request, whose reply redraws the
	 * screen.
	 */
	public void refreshData() {
		Logs.i("登录成功后刷新兑换数据.");
		getUserPoints();
	}

	@Override
	public void onClick(View v) {
		// While conversion is disabled no button does anything. When it is enabled, phone credit
		// opens its screen directly, while Alipay and bank first fetch the bound accounts.
		if (!cannotScoreConversion) {
			Logs.i("积分不足以进行兑换.");
		} else {
			switch (v.getId()) {
			case R.id.btnConversionToPhoneCredit: // 积分兑换充值话费界面
				Intent phoneCreditIntent = new Intent();
				phoneCreditIntent.setClass(getActivity(),
						ConvPhoneCreditActivity.class);
				phoneCreditIntent.putExtra("", "");
				startActivity(phoneCreditIntent);
				getActivity().overridePendingTransition(
						R.anim.push_login_bottom_in2,
						R.anim.push_login_bottom_out2);
				break;
			case R.id.btnConversionToAlipay: // 积分兑换到支付宝
				// Shown before the request; onResult dismisses it first, whatever the outcome.
				dialog.show();
				getAccountBankList(5, 1);
				break;
			case R.id.btnConversionToBank: //积分兑换到银行卡
				dialog.show();
				getAccountBankList(5, 2);
				break;
			default:
				break;
			}
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取账户绑定列表
	 * 
	 * @param mode
	 *            5:积分兑换
	 * @param type
	 *            1:支付宝，2:银行卡
	 */
	private void getAccountBankList(int mode, int type) {
		String requestURL = SQBConfig.getBaseServiceUrl(null,
				"accounts");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		params.put("type", type);
		AccountBanksService accountBanksService = new AccountBanksService(this,
				requestURL, "accounts", params,
				"get", mode, type);
		accountBanksService.execute();
		// onResult and toFunction read these when the reply arrives, so a reply is handled with
		// the values from the latest click, not necessarily the click that sent it.
		this.mode = mode;
		this.type = type;
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		dismissDialog();
		// Only mode 5 leads anywhere; an accounts reply under any other mode is dropped after the
		// dialog closes.
		if (result.action.equals("accounts")) {
			switch (mode) {
			case 5: //积分兑换
				toFunction(result);
				break;
			default:
				break;
			}
		} else if (result.action.equals("user_points")) {
			// A failed points reply changes nothing on screen, leaving the placeholders and
			// disabled buttons from initScoreConversionValues.
			if (result.resultCode
					.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				setScoreConversionValues();
				try {
					setChargeValue();
				} catch (NumberFormatException e) {// 积分金额或手续费为空或不是数字：不显示实得金额
					Logs.e("charge value: " + e);
				}
			}
		}
	}

	/**
	 * Three outcomes. A missing point or money value shows 0 points with the suffix line and
	 * disables the buttons. A money value of at least 10 shows points and money and enables them.
	 * Any lower value shows the points with the suffix and disables them. Example: point "1250.7"
	 * with pointValue "12.5" shows "1250积分" and enables.
	 */
	private void setScoreConversionValues() {
		String conversionTotalScore = "";
		String conversionMoney = UserInfos.sharedUserInfo().pointValue;
		Logs.i("setScoreConversionValues: "
				+ UserInfos.sharedUserInfo().point + " , " + conversionMoney);
		if (StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().point)
				|| StringUtil.isNullOrEmpty(conversionMoney)) {
			conversionTotalScore += "<font color=#ff5000>0积分</font>";
			String converionP1 = String.format(getActivity().getResources()
					.getString(R.string.conversion_3), conversionTotalScore);
			String conversionP1Suffix = getActivity().getResources().getString(
					R.string.conversion_3_suffix1);
			tvConversion_1.setText(Html.fromHtml(converionP1 + "<br>"
					+ conversionP1Suffix));
			setCannotScoreConverion(false);
		} else {
			// The cast drops the fraction, so 1250.7 is shown as 1250.
			int userPoint = (int) Float.parseFloat(UserInfos.sharedUserInfo().point);
			// The threshold is on the money value, not on the point count; 9.99 keeps the buttons
			// disabled.
			if ( Float.parseFloat(UserInfos.sharedUserInfo().pointValue) >= 10 ) {
				cannotScoreConversion = true;
				String strConversionTotalScore = "<font color=#ff5000>"
						+ userPoint + "积分</font>";
				String resultStr = String.format(getActivity().getResources()
						.getString(R.string.conversion_1),
						strConversionTotalScore, conversionMoney);
				tvConversion_1.setText(Html.fromHtml(resultStr));
				setCannotScoreConverion(true);
			} else {
				conversionTotalScore += "<font color=#ff5000>" + userPoint
						+ "积分</font>";
				String converionP1 = String.format(getActivity().getResources()
						.getString(R.string.conversion_3),
						conversionTotalScore);
				String conversionP1Suffix = getActivity().getResources()
						.getString(R.string.conversion_3_suffix1);
				tvConversion_1.setText(Html.fromHtml(converionP1 + "<br>"
						+ conversionP1Suffix));
				setCannotScoreConverion(false);
			}
		}
	}

	/**
	 * 设置能否进行积分兑换
	 * 
	 * @param isConversion
	 */
	private void setCannotScoreConverion(boolean isConversion) {
		// Each enable replays a fade from 30% to full opacity. Durations of 300, 400 and 500 ms
		// make the three buttons settle one after another.
		cannotScoreConversion = isConversion;
		if (isConversion) {
			btnConversionToPhoneCredit
					.setBackgroundResource(R.drawable.sel_conv_phone_credit);
			btnConversionToAlipay
					.setBackgroundResource(R.drawable.sel_conv_to_alipay);
			btnConversionToBank
					.setBackgroundResource(R.drawable.sel_conv_to_bank);
			// 设置按钮动画
			AlphaAnimation alapha1 = new AlphaAnimation(0.3f, 1.0f);
			alapha1.setDuration(300);
			btnConversionToPhoneCredit.startAnimation(alapha1);
			AlphaAnimation alapha2 = new AlphaAnimation(0.3f, 1.0f);
			alapha2.setDuration(400);
			btnConversionToAlipay.startAnimation(alapha2);
			AlphaAnimation alapha3 = new AlphaAnimation(0.3f, 1.0f);
			alapha3.setDuration(500);
			btnConversionToBank.startAnimation(alapha3);
			tvDescriptionsToPhoneCredit.setVisibility(View.VISIBLE);
			tvDescriptionsToAlipay.setVisibility(View.VISIBLE);
			tvDescriptionsToBank.setVisibility(View.VISIBLE);
		} else {
			btnConversionToPhoneCredit
					.setBackgroundResource(R.drawable.score_conv_cannot);
			btnConversionToBank
					.setBackgroundResource(R.drawable.score_conv_cannot);
			btnConversionToAlipay
					.setBackgroundResource(R.drawable.score_conv_cannot);
			// 隐藏需手续费才能领取的界面内容
			tvDescriptionsToPhoneCredit.setVisibility(View.INVISIBLE);
			tvDescriptionsToAlipay.setVisibility(View.INVISIBLE);
			tvDescriptionsToBank.setVisibility(View.INVISIBLE);
		}
	}

	private void setChargeValue() {
		String chargeValueLable;
		// Parsed once and shared by all three channels; if this parse throws, no label is updated,
		// while a bad fee further down leaves the earlier labels already changed.
		double pointValue = Double
				.parseDouble(UserInfos.sharedUserInfo().pointValue);
		double chargePhoneCard = 0f;
		double chargeAlipay = 0f;
		double chargeBank = 0f;
		chargeValueLable = getActivity().getResources().getString(
				R.string.conversion_handling_charge_and_real_number);
		// Each net amount is the money value minus that channel's fee, for example 12.5 - 2 gives
		// 10.5 shown beside a fee of 2. The result can go negative when the fee exceeds the value,
		// and a missing or non-numeric value makes parseDouble throw, which onResult catches.
		chargePhoneCard = pointValue
				- Double.parseDouble(UserInfos.sharedUserInfo().chargePhoneCard);
		chargeValueLable = String.format(chargeValueLable,
				UserInfos.sharedUserInfo().chargePhoneCard,
				StringUtil.formatDoubleValue(chargePhoneCard));
		tvDescriptionsToPhoneCredit.setText(chargeValueLable);
		// The template is read again because chargeValueLable now holds the formatted phone text,
		// which has no placeholders left to fill.
		chargeValueLable = getActivity().getResources().getString(
				R.string.conversion_handling_charge_and_real_number);
		chargeAlipay = pointValue
				- Double.parseDouble(UserInfos.sharedUserInfo().chargeAlipay);
		chargeValueLable = String.format(chargeValueLable,
				UserInfos.sharedUserInfo().chargeAlipay,
				StringUtil.formatDoubleValue(chargeAlipay));
		tvDescriptionsToAlipay.setText(chargeValueLable);

		// Same re-read for the bank label, for the same reason.
		chargeValueLable = getActivity().getResources().getString(
				R.string.conversion_handling_charge_and_real_number);
		chargeBank = pointValue
				- Double.parseDouble(UserInfos.sharedUserInfo().chargeBank);
		chargeValueLable = String.format(chargeValueLable,
				UserInfos.sharedUserInfo().chargeBank,
				StringUtil.formatDoubleValue(chargeBank));
		tvDescriptionsToBank.setText(chargeValueLable);
	}

	private void toFunction(BaseDataService.DataServiceResult result) {
		// Type 1 and type 2 follow the same rule. A non-success code, a null result or an empty
		// list opens the add screen, a non-empty list opens the manager screen, and any other type
		// does nothing.
		List<AccountBankCard> accountCardList = null;
		switch (type) {
		case 1:
			if (result.resultCode
					.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				Logs.i("conversion支付宝账户列表查询成功");
				if (result.result == null) {
					Logs.i("conversion支付宝账户列表查询为null");
					intentBankAddActivity();
				} else {
					accountCardList = (List<AccountBankCard>) result.result;
					if (accountCardList != null && accountCardList.size() > 0) {
						// Copied into an ArrayList because putSerializable needs a Serializable
						// value, and the List interface itself is not one.
						ArrayList<AccountBankCard> arraylistCards = new ArrayList<AccountBankCard>();
						arraylistCards.addAll(accountCardList);
						intentBankManagerActivity(arraylistCards);
					} else {
						intentBankAddActivity();
					}
				}
			} else {
				intentBankAddActivity();
			}
			break;
		case 2:
			if (result.resultCode
					.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				Logs.i("conversion银行卡账户列表查询成功");
				if (result.result == null) {
					Logs.i("conversion银行卡账户列表查询为null");
					intentBankAddActivity();
				} else {
					accountCardList = (List<AccountBankCard>) result.result;
					if (accountCardList != null && accountCardList.size() > 0) {
						Logs.i("conversion跳转到银行卡列表页面>>");
						ArrayList<AccountBankCard> arraylistCards = new ArrayList<AccountBankCard>();
						arraylistCards.addAll(accountCardList);
						intentBankManagerActivity(arraylistCards);
					} else {
						intentBankAddActivity();
					}
				}
			} else {
				intentBankAddActivity();
			}
		default:
			break;
		}
	}

	/**
	 * 跳转到绑定银行卡页面,积分兑换
	 */
	private void intentBankAddActivity() {
		Intent addBankIntent = new Intent();
		addBankIntent.setClass(getActivity(), BankAddActivity.class);
		// type tells the add screen which account kind to bind; the mode extra is always 1 here,
		// whatever the mode field holds.
		addBankIntent.putExtra("addBankType", type);
		addBankIntent.putExtra("mode", 1);
		startActivity(addBankIntent);
		getActivity().overridePendingTransition(R.anim.push_login_bottom_in2,
				R.anim.push_login_bottom_out2);
	}

	/**
	 * 跳转到银行卡列表页面,积分兑换
	 * 
	 * @param cardList
	 */
	private void intentBankManagerActivity(ArrayList<AccountBankCard> cardList) {
		Intent banksManaIntent = new Intent();
		banksManaIntent.setClass(getActivity(), BankManagerActivity.class);
		banksManaIntent.putExtra("cardType", type);
		// Tells the list screen it was opened from conversion, alongside the card kind in
		// cardType.
		banksManaIntent.putExtra("isScoreConver", true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("cardList", cardList);
		banksManaIntent.putExtras(bundle);
		startActivity(banksManaIntent);
		getActivity().overridePendingTransition(R.anim.push_login_bottom_in2,
				R.anim.push_login_bottom_out2);
	}

	/**
	 * Must be called before onCreate for checkLoginStatus to use the listener.
	 */
	public void setiInOperate(MyScoreFragment.IInOperate iInOperate) {
		this.iInOperate = iInOperate;
	}

}
