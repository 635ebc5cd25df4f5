/*
 * Lets the user confirm a phone top-up of the amount passed in the launching Intent by entering a
 * phone number and ticking a confirmation box, then places the order. onCreate reads the amount,
 * starts a lookup of earlier top-up numbers and builds a progress dialog. onResult handles both
 * the lookup reply and the order reply, telling them apart by their action names. The lookup reply
 * pre-fills the number field. The order reply shows a result dialog, and that dialog can close
 * this page through msgNotification.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.ScoreConversionService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.Prompt1Dialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvPhoneConfirmActivity extends BaseActivity implements View.OnClickListener ,Prompt1Dialog.IMsgDialog , BaseDataService.DataServiceResponder{
	private final String TAG = "ConvPhoneConfirm";
	private Button btnConfirmConversion;//确认兑换
	/**
	 * Amount in yuan to top up; set once from the Intent and sent as "money" with the order.
	 */
	private int checkValuesObj = 0 ;
	private TextView tvConfirmPhoneFee;//兑换面额:
	private EditText etPhoneConfirm;//手机号码
	private ImageView ivCheckConfirmValue;//确认选框
	private ImageView ivClearPhoneConfirm;//清除
	/**
	 * Toggled by both the checkbox icon and the amount text; an order is only sent while it is
	 * true.
	 */
	private boolean isCheckConfirmValue = false;//是否已确认
	private Dialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.conversion_phone_value_confirm_label));
		baseSetContentView(R.layout.acti_conv_phone_confirm);	
		setBackVisiable(true);
		setFunctionVisiable(false);
		initViews();
		
		getIntentData();
		
		getUserPhoneList();//取用户上的一次话费手机号码
		
		// The dialog is only built here; it is shown just before an order is posted and dismissed
		// by onResult or onDestroy.
		dialog = DialogUtil.showProgressBarDialog(this, "", 0, 0, 0);
		
		UMentStatisHelper.statisticsByKey(ConvPhoneConfirmActivity.this , UMentStatisHelper.ENTER_CONV_PHONE_CONFIRM);
	}
	
	private void getIntentData(){
		// Amount chosen on the credit screen; if the extra is absent, getInt yields 0.
		checkValuesObj = getIntent().getExtras().getInt("checkValuesObj");
		
		String phoneFee = getResources().getString(R.string.conversion_phone_value_confirm_fee);
		// Fills the amount into the resource's format pattern, so the pattern must take an integer
		// argument.
		tvConfirmPhoneFee.setText(String.format(phoneFee, checkValuesObj));
	}

	private void initViews(){
		etPhoneConfirm = (EditText) findViewById(R.id.etPhoneConfirm);
		
		ivClearPhoneConfirm = (ImageView) findViewById(R.id.ivClearPhoneConfirm);
		ivClearPhoneConfirm.setOnClickListener(this);
		
		btnConfirmConversion = (Button) findViewById(R.id.btnConfirmConversion);
		btnConfirmConversion.setOnClickListener(this);
		
		tvConfirmPhoneFee  = (TextView) findViewById(R.id.tvConfirmPhoneFee);
		tvConfirmPhoneFee.setOnClickListener(this);
		
		
		ivCheckConfirmValue = (ImageView) findViewById(R.id.ivCheckConfirmValue);
		ivCheckConfirmValue.setOnClickListener(this);
	}
	
	private void getUserPhoneList(){
		// Uses the same endpoint as the order request; the action "phoneList" marks this as a
		// lookup of earlier top-up numbers, and names its reply in onResult.
		String  requestURL = SQBConfig.getBaseServiceUrl(null, "user_exchange_records");
		Map<String , Object> params = new HashMap<String , Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		params.put("action", "phoneList");
		ScoreConversionService scoreConversionService = new ScoreConversionService(ConvPhoneConfirmActivity.this, requestURL, "phoneList", params, "get");
		scoreConversionService.setAction("phoneList");
		scoreConversionService.execute();
	}
	
	private void postUserPhoneCredit(){
		String  requestURL = SQBConfig.getBaseServiceUrl(null, "user_exchange_records");
		Map<String , Object> params = new HashMap<String , Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		params.put("type", "3");//话费实冲
		params.put("money", checkValuesObj);
		// Uses the same cleaned number that checkRegConditionForPhone validated, so what was
		// checked is what gets sent.
		params.put("phone", StringUtil.trimAllSpaceing(etPhoneConfirm.getText().toString().trim()));
		// "user_exchange_records" is the action name onResult checks to recognise this order
		// reply.
		ScoreConversionService scoreConversionService = new ScoreConversionService(ConvPhoneConfirmActivity.this, requestURL, "user_exchange_records", params, "post");
		scoreConversionService.execute();
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog so it is not left showing when the activity is destroyed
		// mid-request.
		dismissDialog();
	}
	
	private void dismissDialog(){
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivClearPhoneConfirm:
			etPhoneConfirm.setText("");
			break;
		case R.id.ivCheckConfirmValue://是否确认选框
		case R.id.tvConfirmPhoneFee://是否确认选框
			// Flips the flag and swaps the icon to match, so either view acts as one shared
			// checkbox.
			isCheckConfirmValue = !isCheckConfirmValue ? true : false;
			if (isCheckConfirmValue) {//选中
				ivCheckConfirmValue.setBackgroundResource(R.drawable.icon_checkbox_yes);
			}else {
				ivCheckConfirmValue.setBackgroundResource(R.drawable.icon_checkbox_no);
			}
			break;
		case R.id.btnConfirmConversion:

			// The phone is validated before the checkbox is checked, so an invalid number is
			// reported first. The progress dialog is shown only when both pass.
			if (checkRegConditionForPhone()) {
				if (isCheckConfirmValue) {
					dialog.show();
					postUserPhoneCredit();//发送兑换请求
				}else {
					DialogUtil.showWarningDialog(ConvPhoneConfirmActivity.this, "请勾选确认选框，\r\n并确认您的手机号", Toast.LENGTH_SHORT, 0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	//检查手机号的正确性
	private boolean checkRegConditionForPhone(){
		boolean isValid = false;
		// Strips surrounding and inner spaces first, so an entry containing only spaces counts as
		// empty.
		String phone = StringUtil.trimAllSpaceing(etPhoneConfirm.getText().toString().trim());
		if (phone.length() <= 0) {
			DialogUtil.showWarningDialog(ConvPhoneConfirmActivity.this,getResources().getString(R.string.reg_please_enter_phone_toast), Toast.LENGTH_SHORT, 0, 0);
			etPhoneConfirm.requestFocus();
		}else {
			// The number must be exactly 11 characters long and must also pass
			// isValidChinaPhoneNumber. For example, a 10-digit entry fails here and shows the
			// invalid-number prompt.
			if (phone.length() == 11 && StringUtil.isValidChinaPhoneNumber(phone)) {
				isValid = true;
			}else {
				DialogUtil.showWarningDialog(ConvPhoneConfirmActivity.this,getResources().getString(R.string.reg_please_enter_valid_phone_toast), Toast.LENGTH_SHORT, 0, 0);
				etPhoneConfirm.requestFocus();
			}
		}
		return isValid;
	}
	
	/**
	 * Shows the outcome dialog with the amount as text. Flag 2 is used on success and 3 when
	 * points are short. It cannot be cancelled, and it reports back through msgNotification.
	 */
	private void dialogOrderStatus(int flag){
		Prompt1Dialog dialog = new Prompt1Dialog(ConvPhoneConfirmActivity.this, R.style.CusSaomFailDialog ,  flag , ""+checkValuesObj);
		dialog.setCancelable(false);
		dialog.setiMsgDialog(ConvPhoneConfirmActivity.this);
		dialog.show();
	}

	@Override
	public void msgNotification(int msgCode) {
		//msgCode 为 1 时关闭当前页面
		if (msgCode == 1) {
			// Any other msgCode leaves the page open.
			finish();
		}
	}

	//接入回调接口
	@Override
	public void onLoading() {
		Logs.i("ConvPhoneConfirmActivity onLoading");
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Replies with any other action are ignored. Both handled replies end the progress dialog.
		if (result.action.equals("user_exchange_records") || result.action.equals("phoneList")) {
			dismissDialog();
			
			if (result.action.equals("user_exchange_records")) {// 兑换下单的结果
				// Only the succeed code or the not-enough-points code gets its own dialog; every
				// other code falls through to a generic failure warning.
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {//成功兑换
					dialogOrderStatus(2);
					UMentStatisHelper.statisticsByKey(ConvPhoneConfirmActivity.this , UMentStatisHelper.CONV_PHONE_CONFIRM_SUCCESS);
				}
				else if (result.resultCode.equals(SQBConfig.ResponseStatus.SC_CONV_PHONE_CREDIT_USER_SCORE_NO_ENOUGH.code)) {//积分不足
					dialogOrderStatus(3);
					UMentStatisHelper.statisticsByKey(ConvPhoneConfirmActivity.this , UMentStatisHelper.CONV_PHONE_CONFIRM_FAIL_SCORE_NO_ENOUGH);
				}else {
					DialogUtil.showWarningDialog(ConvPhoneConfirmActivity.this, "兑换失败", Toast.LENGTH_SHORT, 0, 0);
					UMentStatisHelper.statisticsByKey(ConvPhoneConfirmActivity.this , UMentStatisHelper.CONV_PHONE_CONFIRM_FAIL_OTHER_1);
				}
			}else {
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					// The lookup reply is expected to carry a list of number strings; only its
					// first entry is used.
					List<String> list = (List<String>) result.result;
					if (list != null && list.size() > 0) {
						String preCreditPhone = list.get(0);
						etPhoneConfirm.setText(preCreditPhone);
					}else {//默认注册手机号
						// An empty list, or a failed lookup, falls back to the registered phone
						// number.
						etPhoneConfirm.setText(UserInfos.sharedUserInfo().userPhone);
					}
				}else {//默认注册手机号
					etPhoneConfirm.setText(UserInfos.sharedUserInfo().userPhone);
				}
				
				// Puts the cursor after the pre-filled number so the user can edit from the end.
				etPhoneConfirm.setSelection(etPhoneConfirm.getText().length());
				
			}
			
			
		}
	}
}
