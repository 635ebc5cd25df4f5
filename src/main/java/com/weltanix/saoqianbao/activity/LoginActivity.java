/*
 * Collects an account and password, checks them locally, sends the trimmed account and an MD5 hash
 * of the password to the "users" service through LoginService, and acts on the reply in onResult.
 * The activity passes itself to LoginService as the responder, so the service's outcome comes back
 * to onResult tagged with the action "users". On success it sends a synchronous local broadcast,
 * copies the shared UserInfos fields into the "sqbUserInfos" preferences, stores the password hash
 * and closes itself. Validation warnings and server errors appear as DialogUtil warnings and are
 * counted through UMentStatisHelper.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.weltanix.saoqianbao.services.LoginService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.MD5;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the click listener for every widget and as the DataServiceResponder that receives
 * the login reply.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder
{

	private Button btnLogin;
	private EditText etLoginAccount, etPassword;
	private ImageView ivClearLoginAccount, ivClearPassword, ivVisiablePassword;
	private TextView tvLoginRegist, tvLoginRePassword, tvLoginAccount,
			tvPasswordLabel;

	/**
	 * Page name handed to MobclickAgent; onResume starts it and onPause ends it, so both must use
	 * this same value.
	 */
	private final String TAG = "Login";
	
	/**
	 * True means the next tap on the eye icon switches the field to plain text; the click handler
	 * flips it after applying the change.
	 */
	private boolean isVisiablePassword = true;
	/**
	 * Offsets for local validation warnings; server error warnings in onResult pass 0 and -20
	 * instead.
	 */
	private int xOffset = 0;
	private int yOffset = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logs.i(LoginActivity.class, "onCreate");
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.login_account_label));
		// Must run before initViews, because the findViewById calls there need this layout to be
		// inflated.
		baseSetContentView(R.layout.acti_login);

		setBackVisiable(true);
		setFunctionVisiable(false);
		initViews();

		UMentStatisHelper.statisticsByKey(LoginActivity.this,
				UMentStatisHelper.CLICK_LOGIN_COUNT);
	}

	/**
	 * Each EditText gets its own watcher instance holding that field, so the shared onTextChanged
	 * can tell which clear icon to show.
	 */
	private void initViews()
	{
		tvLoginRegist = (TextView) findViewById(R.id.tvLoginRegist);
		tvLoginRePassword = (TextView) findViewById(R.id.tvLoginRePassword);
		tvLoginRegist.setOnClickListener(this);
		tvLoginRePassword.setOnClickListener(this);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		etLoginAccount = (EditText) findViewById(R.id.etLoginAccount);
		etLoginAccount
				.addTextChangedListener(new CustomTextWatchers(etLoginAccount));
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPassword.addTextChangedListener(new CustomTextWatchers(etPassword));

		ivClearLoginAccount = (ImageView) findViewById(R.id.ivClearLoginAccount);
		ivClearLoginAccount.setOnClickListener(this);
		ivClearPassword = (ImageView) findViewById(R.id.ivClearPassword);
		ivClearPassword.setOnClickListener(this);
		ivVisiablePassword = (ImageView) findViewById(R.id.ivVisiablePassword);
		ivVisiablePassword.setOnClickListener(this);

		tvLoginAccount = (TextView) findViewById(R.id.tvLoginAccount);
		tvLoginAccount.setOnClickListener(this);
		tvPasswordLabel = (TextView) findViewById(R.id.tvPasswordLabel);
		tvPasswordLabel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// BaseActivity sees the click first; the switch below then handles only this screen's ids.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tvLoginAccount:
		case R.id.tvPasswordLabel:
			DialogUtil.showWarningDialog(
					LoginActivity.this,
					getResources().getString(R.string.login_please_enter_right_toast),
					Toast.LENGTH_SHORT,xOffset,yOffset);
			break;
		case R.id.ivClearLoginAccount:
			// Clearing the text fires onTextChanged with an empty string, which does not re-show
			// the icon, so it is hidden here.
			ivClearLoginAccount.setVisibility(View.INVISIBLE);
			etLoginAccount.setText("");
			break;
		case R.id.ivClearPassword:
			ivClearPassword.setVisibility(View.INVISIBLE);
			etPassword.setText("");
			break;
		case R.id.ivVisiablePassword:
			// Reveals or masks the password according to the current flag and swaps the eye icon's
			// background to match.
			if (isVisiablePassword)
			{
				etPassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				ivVisiablePassword.setBackgroundResource(R.drawable.pass_hide_press);
			}
			else
			{
				etPassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				ivVisiablePassword.setBackgroundResource(R.drawable.pass_hide_nor);
			}
			isVisiablePassword = (isVisiablePassword ? false : true);
			etPassword.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = etPassword.getText();
			// Changing the transformation can move the caret, so it is set back to the end; the
			// instanceof check guards the cast Selection needs, and an 8-character password puts
			// the caret at offset 8.
			if (charSequence instanceof Spannable)
			{
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());

			}
			break;
		case R.id.btnLogin:
			// The request is only sent when every local check passes.
			if (checkLoginCondition()) toLogin();
			break;
		case R.id.tvLoginRegist:
			Intent registIntent = new Intent();
			registIntent.setClass(LoginActivity.this, RegistActivity.class);
			// RegistActivity receives 1 on this register path and 2 on the reset-password path
			// below.
			registIntent.putExtra("regOrRepass", 1);
			startActivity(registIntent);
			LoginActivity.this.overridePendingTransition(
					R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
			// Only the register path records this activity in popActivityTemp; the reset path does
			// not.
			SQBApplication.popActivityTemp.add(this);
			break;
		case R.id.tvLoginRePassword:
			Intent rePassIntent = new Intent();
			rePassIntent.setClass(LoginActivity.this, RegistActivity.class);
			rePassIntent.putExtra("regOrRepass", 2);
			startActivity(rePassIntent);
			LoginActivity.this.overridePendingTransition(
					R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
			break;

		default:
			break;
		}
	}

	private void toLogin()
	{
		// The request goes to the "users" endpoint with a GET; its outcome returns through
		// onResult, since this activity is the responder.
		String requestURL = SQBConfig.getBaseServiceUrl(null,
				"users");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginname", etLoginAccount.getText().toString().trim());
		// The password is trimmed and then hashed; onResult repeats this same computation to store
		// the hash after a successful login.
		String pass5 = MD5.getMD5(etPassword.getText().toString().trim());
		params.put("password", pass5);
		
		LoginService loginService = new LoginService(this, requestURL,
				"users", params, "get");
		loginService.execute();
	}
	
	 /**
	  * Checks run in order and stop at the first failure, which shows a warning and focuses that
	  * field: an empty account, then an account whose trimmed length is not 11 (for example
	  * "12345"), then an empty password.
	  */
	 private boolean checkLoginCondition() {
		 boolean isSubmit = false;
		if(etLoginAccount.getText().toString().trim().length() <= 0){
			DialogUtil.showWarningDialog(LoginActivity.this,
					getResources().getString(R.string.login_please_enter_account_toast), 
					Toast.LENGTH_SHORT,xOffset,yOffset);
			etLoginAccount.requestFocus();
		} else if(etLoginAccount.getText().toString().trim().length() != 11){
			DialogUtil.showWarningDialog(LoginActivity.this,
					getResources().getString(R.string.reg_please_enter_valid_phone_toast), 
					Toast.LENGTH_SHORT,xOffset,yOffset);
			etLoginAccount.requestFocus();
		} else  if(etPassword.getText().toString().trim().length() <= 0){
			DialogUtil.showWarningDialog(LoginActivity.this,
					getResources().getString(R.string.login_please_enter_password_toast), 
					Toast.LENGTH_SHORT,xOffset,yOffset);
			etPassword.requestFocus();
		}else{
			isSubmit = true;
		}
		 return isSubmit;
	}

	private class CustomTextWatchers implements TextWatcher
	{
		private EditText et;

		public CustomTextWatchers(EditText _et)
		{
			super();
			this.et = _et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Only shows the clear icon when text is present; it is never hidden here, so hiding
			// depends on the clear buttons in onClick.
			switch (et.getId())
			{
			case R.id.etLoginAccount:
				if(s.length() > 0)
					ivClearLoginAccount.setVisibility(View.VISIBLE);
				break;
			case R.id.etPassword:
				if(s.length() > 0)
					ivClearPassword.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result)
	{
		// Replies for any other action are ignored.
		if (result.action.equals("users"))
		{
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code))
			{
				DialogUtil.showAutoCusDialog(LoginActivity.this,
						getResources().getString(R.string.login_toast_success), R.layout.dialog_prompt_lo_re,
						Toast.LENGTH_SHORT,1);
				
				// sendBroadcastSync runs local receivers before returning, so they run before the
				// preferences below are written.
				Intent intent = new Intent("com.weltanix.saoqianbao.login_success");
				LocalBroadcastManager.getInstance(
						getApplicationContext()).sendBroadcastSync(intent);

				// Each value is read from the UserInfos.sharedUserInfo() singleton, which this
				// activity does not fill itself.
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUserId",
						UserInfos.sharedUserInfo().userId);
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUserNickName",
						UserInfos.sharedUserInfo().userNickName);
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUserPhone",
						UserInfos.sharedUserInfo().userPhone);
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUserAddress",
						UserInfos.sharedUserInfo().userAddress);
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUserGender",
						UserInfos.sharedUserInfo().userGender);
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUserBirth",
						UserInfos.sharedUserInfo().userBirth);
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUserIDNO",
						UserInfos.sharedUserInfo().userIDNO);
				// The regex "\\\\" matches one backslash, so "img\a.png" is stored as "img/a.png";
				// when the URL is empty nothing is written and any earlier stored value stays.
				if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().avatarUrl))
				{
					SharePerfenceUtil.setMySP(
							LoginActivity.this,
							"sqbUserInfos",
							"sqbAvatar",
							UserInfos.sharedUserInfo().avatarUrl.replaceAll(
									"\\\\", "/"));
				}
				// Points are only written when present, keeping any earlier stored values
				// otherwise.
				if(!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().point))
					SharePerfenceUtil.setMySP(LoginActivity.this,
							"sqbUserInfos", "sqbPoint",
							UserInfos.sharedUserInfo().point);
				if(!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().pointTotal))
					SharePerfenceUtil.setMySP(LoginActivity.this,
							"sqbUserInfos", "sqbPointTotal",
							UserInfos.sharedUserInfo().pointTotal);
				
				String pass5 = MD5.getMD5(etPassword.getText().toString().trim());
				SharePerfenceUtil.setMySP(LoginActivity.this,
						"sqbUserInfos", "sqbUPR", pass5);
								
				// Closes the login screen after storing the data; the transition override must
				// follow finish to apply to this exit.
				finish();
				LoginActivity.this.overridePendingTransition(R.anim.push_login_bottom_out2,
						R.anim.global_left_to_right);
				
				UMentStatisHelper.statisticsByKey(LoginActivity.this,UMentStatisHelper.S_LOGIN_SUCCESS_COUNT);
			}
			else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_PASSWORD_ERROR.code)
					|| result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_DATA_NOT_EXISTS.code)
					|| result.resultCode.equals(SQBConfig.ResponseStatus.SC_LOGIN_NAME_ERROR.code))
			{
				// A wrong password, a missing account and a bad login name all share one message
				// and one failure counter.
				DialogUtil.showWarningDialog(
						LoginActivity.this,
						getResources().getString(R.string.login_account_and_password_error),
						Toast.LENGTH_SHORT,0,-20);
				
				UMentStatisHelper.statisticsByKey(LoginActivity.this,UMentStatisHelper.S_LOGIN_FAIL_1);
			}
			else
			{
				// Any other code, including a failed request, shows the generic failure text with
				// the code appended in brackets, for example "...[X]" for code X.
				DialogUtil.showWarningDialog(
						LoginActivity.this,
						getResources().getString(R.string.login_toast_fail) + "[" + result.resultCode + "]",
						Toast.LENGTH_SHORT,0,-20);

				UMentStatisHelper.statisticsByKey(LoginActivity.this,UMentStatisHelper.S_LOGIN_FAIL_2);
			}
		}


	}

	/**
	 * Nothing is shown while the request is loading.
	 */
	@Override
	public void onLoading()
	{
		
	}
}
