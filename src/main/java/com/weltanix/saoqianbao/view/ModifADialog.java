/*
 * Shows one account-editing dialog whose visible fields and Confirm action depend on the mode
 * passed to the constructor: 1 phone, 2 nickname, 3 password, 4 gender, 5 ID number. initViews
 * binds every sub-layout once, then hides the ones the mode does not use and fills in titles,
 * hints and current values from UserInfos. Confirm validates input with the check methods and
 * starts a service request with this dialog as responder, so each reply comes back through
 * onResult, which branches on the request's action string. Phone changes also run a
 * verification-code flow: verifyMobile, then sendVerificationCode plus a one-second timer whose
 * Handler counts down on the code button. The fields REQUEST_TYPE and perfectUserInfoAwardFlag
 * carry which request is pending so onResult can interpret replies that share an action.
 */
package com.weltanix.saoqianbao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.anim.AnimaTool;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.LoginService;
import com.weltanix.saoqianbao.services.ModifyMobileService;
import com.weltanix.saoqianbao.services.RePasseordService;
import com.weltanix.saoqianbao.services.UserAdsOperateService;
import com.weltanix.saoqianbao.services.VerifyMobileService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.MD5;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 账户管理-修改用户信息弹出框
 */
public class ModifADialog extends SQBDialog implements View.OnClickListener, BaseDataService.DataServiceResponder {
	private LinearLayout llContentModif;
	private TextView tvDialogTitle;
	private TextView tvPrompt;
	private Button btnCancel;
	private Button btnConfirm;

	private RelativeLayout dgPass; // 密码布局
	private TextView tvPasswordLabel; // 密码
	private EditText etPassword; // 密码编辑框
	private ImageView ivVisiablePassword; // 显示密码图标
	private ImageView ivClearPassword; // 清除密码框字符图片

	// 手机布局
	private RelativeLayout dgNormal;
	private TextView tvPhoneLabel; // 手机
	private EditText etPhone; // 手机编辑框
	private ImageView ivClearPhones; // 清除手机号码框字符图标

	// 验证码布局
	private RelativeLayout dgVerificationCode;
	private TextView tvVerLabel; // 验证码标签
	private EditText etVerificationCode; // 验证码编辑框

	// 手机获取验证码显示区域
	private TextView tvValidCode; // 验证码

	// 修改密码页面密码描述信息
	private TextView tvPasswordLabelNew;
	private TextView tvPasswordLabelConfirm;

	private RelativeLayout dgPassNew; // 修改新密码布局
	private EditText etPasswordNew; // 密码编辑框
	private ImageView ivVisiablePasswordNew; // 显示密码图标
	private ImageView ivClearPasswordNew; // 清除密码框字符图片

	private RelativeLayout dgPassConfirm; // 修改确认密码布局
	private EditText etPasswordConfirm; // 密码编辑框
	private ImageView ivVisiablePasswordConfirm; // 显示密码图标
	private ImageView ivClearPasswordConfirm; // 清除密码框字符图片

	private RelativeLayout dgNickName; // 修改昵称布局
	private EditText etNickName; // 昵称编辑框
	private ImageView ivClearNickName;

	private RelativeLayout dgUserGender; // 修改用户性别
	private RadioButton rbMale; // 男
	private RadioButton rbFemale; // 女

	private RelativeLayout dgUserIDNO; // 修改用户身份证号码
	private EditText etUserIDNO; // 用户身份证号码
	private ImageView ivClearUserIDNO; // 清除用户身份证字符

	/**
	 * Selects the layout and Confirm behaviour; it is set in the constructor and read by initViews
	 * and onClick, with 1 to 5 as listed in the constructor doc and any other value leaving every
	 * sub-layout in its layout-file state.
	 */
	private int mode = 1;

	/**
	 * Seconds left on the code button; each timer tick lowers it by one, and only the resend
	 * branch in onClick puts it back to 90, so a second countdown starting at zero would end on
	 * its first tick.
	 */
	private int countdown = 90;// 90秒倒计时
	/**
	 * Marks whether the pending "mobile" request is the GET that looks up the number or the PUT
	 * that changes it; both replies arrive with the action "mobile", so onResult can tell them
	 * apart only through this value.
	 */
	private String REQUEST_TYPE = "get";

	private Context context;

	/**
	 * Tags for the three password rows, which reuse one included layout and so share view ids; the
	 * tag is the only thing that tells the rows apart in onClick, setPasswordVisiableStatus and
	 * CustomTextWatcher.
	 */
	private final String TAG_PASSWORD = "TAG_PASSWORD";
	private final String TAG_PASSWORD_NEW = "TAG_PASSWORD_NEW";
	private final String TAG_PASSWORD_CONFIRM = "TAG_PASSWORD_CONFIRM";

	/**
	 * true means the next tap on the eye icon shows plain text; setPasswordVisiableStatus applies
	 * the current value and then inverts it.
	 */
	private boolean isVisiablePassword = true;// 原始密码明文显示
	private boolean isVisiablePasswordNew = true;// 新密码明文显示
	private boolean isVisiablePasswordConfirm = true;// 确认密码明文显示
	/**
	 * Optional owner callback told about a successful nickname, gender or ID-number update; each
	 * call site checks it for null first.
	 */
	private IStatusUpdate iStatusUpdate;
	public void setiStatusUpdate(IStatusUpdate iStatusUpdate) {
		this.iStatusUpdate = iStatusUpdate;
	}
	
	/**
	 * Called back from onResult after the server accepts a nickname, gender or ID-number change,
	 * so the owner can refresh its own display.
	 */
	public interface IStatusUpdate {
		public void updateNickName();
		public void perfectUserGender();
		public void perfectUserIDNO();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cancel-on-outside-touch and the default back behaviour are turned off; closing goes
		// through the Cancel button, onKeyDown or a successful result, each of which calls
		// dismiss.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modif);
		Logs.i("ModifADialog onCreate.");
		setCancelable(false);

		initViews();
	}

	/**
	 * 构造判断
	 * 
	 * @param context
	 * @param mode
	 *            1 修改手机 2 修改用户昵称 3 修改密码 4 修改性别 5 修改身份证号码
	 */
	public ModifADialog(Context context, int theme, int mode) {
		// The mode must be stored here, before the dialog is shown, because onCreate runs
		// initViews, which reads it to choose the visible rows.
		super(context, theme);
		this.context = context;
		this.mode = mode;
		Logs.i("dialog mode: " + mode);
	}

	/**
	 * Binds every view of every mode, attaching click and text listeners, and only at the end
	 * hides the rows the current mode does not use.
	 */
	private void initViews() {
		llContentModif = (LinearLayout) findViewById(R.id.llContentModif);
		tvDialogTitle = (TextView) findViewById(R.id.tvDialogTitle);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		// Button labels are set in code from string resources instead of relying on the layout
		// text.
		Resources res = context.getResources();
		btnCancel.setText(res.getString(R.string.cancel));
		btnConfirm.setText(res.getString(R.string.confirm));

		// Original-password row; modes 1 and 3 use it, and the other modes hide it.
		dgPass = (RelativeLayout) findViewById(R.id.dgPass);// 密码布局
		tvPasswordLabel = (TextView) dgPass.findViewById(R.id.tvPasswordLabel);// 原始密码
		etPassword = (EditText) dgPass.findViewById(R.id.etPassword);
		// The tag has to be set before the watcher is added, because CustomTextWatcher copies the
		// tag in its constructor and never reads it again.
		etPassword.setTag(TAG_PASSWORD);
		etPassword.addTextChangedListener(new CustomTextWatcher(etPassword));

		ivVisiablePassword = (ImageView) dgPass.findViewById(R.id.ivVisiablePassword);
		ivVisiablePassword.setOnClickListener(this);
		ivVisiablePassword.setTag(TAG_PASSWORD);

		ivClearPassword = (ImageView) dgPass.findViewById(R.id.ivClearPassword);
		ivClearPassword.setOnClickListener(this);
		ivClearPassword.setTag(TAG_PASSWORD);

		// modif phone
		dgNormal = (RelativeLayout) findViewById(R.id.dgNormal);
		// Phone row plus the verification-code row below it are used only in mode 1.
		tvPhoneLabel = (TextView) dgNormal.findViewById(R.id.tvPhoneLabel);
		etPhone = (EditText) dgNormal.findViewById(R.id.etPhone);
		etPhone.addTextChangedListener(new CustomTextWatcher(etPhone));
		ivClearPhones = (ImageView) dgNormal.findViewById(R.id.ivClearPhones);
		ivClearPhones.setOnClickListener(this);

		dgVerificationCode = (RelativeLayout) findViewById(R.id.dgVerificationCode);
		tvVerLabel = (TextView) dgVerificationCode.findViewById(R.id.tvVerLabel);// 验证码
		etVerificationCode = (EditText) dgVerificationCode.findViewById(R.id.etVerificationCode);
		etVerificationCode.addTextChangedListener(new CustomTextWatcher(etVerificationCode));
		tvValidCode = (TextView) dgVerificationCode.findViewById(R.id.tvValidCode);
		tvValidCode.setOnClickListener(this);

		// 修改新密码
		dgPassNew = (RelativeLayout) findViewById(R.id.dgPassNew);// 新密码布局
		tvPasswordLabelNew = (TextView) dgPassNew.findViewById(R.id.tvPasswordLabel);// 新密码
		etPasswordNew = (EditText) dgPassNew.findViewById(R.id.etPassword);
		etPasswordNew.setTag(TAG_PASSWORD_NEW);
		etPasswordNew.addTextChangedListener(new CustomTextWatcher(etPasswordNew));

		ivVisiablePasswordNew = (ImageView) dgPassNew.findViewById(R.id.ivVisiablePassword);
		ivVisiablePasswordNew.setOnClickListener(this);
		ivVisiablePasswordNew.setTag(TAG_PASSWORD_NEW);

		ivClearPasswordNew = (ImageView) dgPassNew.findViewById(R.id.ivClearPassword);
		ivClearPasswordNew.setOnClickListener(this);
		ivClearPasswordNew.setTag(TAG_PASSWORD_NEW);

		// 修改确认密码
		dgPassConfirm = (RelativeLayout) findViewById(R.id.dgPassConfirm);// 确认密码布局
		tvPasswordLabelConfirm = (TextView) dgPassConfirm.findViewById(R.id.tvPasswordLabel);// 确认密码
		etPasswordConfirm = (EditText) dgPassConfirm.findViewById(R.id.etPassword);
		etPasswordConfirm.setTag(TAG_PASSWORD_CONFIRM);
		etPasswordConfirm.addTextChangedListener(new CustomTextWatcher(etPasswordConfirm));

		ivVisiablePasswordConfirm = (ImageView) dgPassConfirm.findViewById(R.id.ivVisiablePassword);
		ivVisiablePasswordConfirm.setOnClickListener(this);
		ivVisiablePasswordConfirm.setTag(TAG_PASSWORD_CONFIRM);

		ivClearPasswordConfirm = (ImageView) dgPassConfirm.findViewById(R.id.ivClearPassword);
		ivClearPasswordConfirm.setOnClickListener(this);
		ivClearPasswordConfirm.setTag(TAG_PASSWORD_CONFIRM);

		// 修改昵称
		dgNickName = (RelativeLayout) findViewById(R.id.dgNickName);

		etNickName = (EditText) dgNickName.findViewById(R.id.etNickName);
		etNickName.addTextChangedListener(new CustomTextWatcher(etNickName));
		ivClearNickName = (ImageView) dgNickName.findViewById(R.id.ivClearNickName);

		ivClearNickName.setOnClickListener(this);

		// 用户性别
		dgUserGender = (RelativeLayout) findViewById(R.id.dgUserGender);
		rbMale = (RadioButton) dgUserGender.findViewById(R.id.rbMale);
		rbMale.setOnClickListener(this);
		rbFemale = (RadioButton) dgUserGender.findViewById(R.id.rbFemale);
		rbFemale.setOnClickListener(this);

		// 用户身份证号码
		dgUserIDNO = (RelativeLayout) findViewById(R.id.dgUserIDNO);

		etUserIDNO = (EditText) dgUserIDNO.findViewById(R.id.etUserIDNO);
		etUserIDNO.addTextChangedListener(new CustomTextWatcher(etUserIDNO));
		ivClearUserIDNO = (ImageView) dgUserIDNO.findViewById(R.id.ivClearUserIDNO);

		ivClearUserIDNO.setOnClickListener(this);

		// Mode 1 keeps the original password, phone and code rows; the password is asked for here
		// and then hashed into the change-mobile request.
		if (mode == 1) {
			dgPassNew.setVisibility(View.GONE);
			dgPassConfirm.setVisibility(View.GONE);
			dgNickName.setVisibility(View.GONE);

			tvDialogTitle.setText(res.getString(R.string.am_phone_modif_title));
			tvPasswordLabel.setText(res.getString(R.string.am_account_mapping_pass));
			etPassword.setHint(res.getString(R.string.reg_please_enter_password_toast));
			tvPhoneLabel.setText(res.getString(R.string.am_phone_lable_1));
			etPhone.setHint(res.getString(R.string.am_phone_hint_1));

			tvVerLabel.setText(res.getString(R.string.reg_label_ver_code2));
			etVerificationCode.setHint(res.getString(R.string.reg_label_ver_code2));

		} else if (mode == 2) {
			// Mode 2 pre-fills the current nickname and puts the cursor after it so the user can
			// edit it directly.
			tvDialogTitle.setText(res.getString(R.string.am_edit_nick_name));
			if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userNickName)) {
				etNickName.setText(UserInfos.sharedUserInfo().userNickName);
				etNickName.setSelection(etNickName.getText().toString().length());// 光标置于最后
			}
			dgPass.setVisibility(View.GONE);
			dgNormal.setVisibility(View.GONE);
			dgVerificationCode.setVisibility(View.GONE);
			dgPassNew.setVisibility(View.GONE);// 新
			dgPassConfirm.setVisibility(View.GONE);
		} else if (mode == 3) {
			// Mode 3 shows three password rows built from the same layout, so the labels and hints
			// are set per row here to tell them apart.
			tvDialogTitle.setText(res.getString(R.string.am_edit_modify_pass_lable));
			tvPasswordLabel.setText(res.getString(R.string.am_edit_modify_pass_old));
			etPassword.setHint(res.getString(R.string.am_edit_modify_pass_old));

			tvPasswordLabelNew.setText(res.getString(R.string.am_edit_modify_pass_new));
			etPasswordNew.setHint(res.getString(R.string.am_edit_modify_pass_new));

			tvPasswordLabelConfirm.setText(res.getString(R.string.am_edit_modify_pass_confirm));
			etPasswordConfirm.setHint(res.getString(R.string.am_edit_modify_pass_new_again));

			dgNickName.setVisibility(View.GONE);
			dgNormal.setVisibility(View.GONE);
			dgVerificationCode.setVisibility(View.GONE);
		} else if (mode == 4) {// 用户性别选择
			dgNickName.setVisibility(View.GONE);
			dgPass.setVisibility(View.GONE);
			dgNormal.setVisibility(View.GONE);
			dgVerificationCode.setVisibility(View.GONE);
			dgPassNew.setVisibility(View.GONE);// 新
			dgPassConfirm.setVisibility(View.GONE);
			
			tvDialogTitle.setText(res.getString(R.string.am_edit_modify_gender_lable));
			dgUserGender.setVisibility(View.VISIBLE);
			
			// Male is checked only when getGender returns "男"; any other value, including an empty
			// one, checks Female.
			if (UserInfos.sharedUserInfo().getGender().equals("男")) {
				rbMale.setChecked(true);
				rbFemale.setChecked(false);
			} else {
				rbMale.setChecked(false);
				rbFemale.setChecked(true);
			}
		} else if (mode == 5) {// 用户身份证号码
			dgNickName.setVisibility(View.GONE);
			dgPass.setVisibility(View.GONE);
			dgNormal.setVisibility(View.GONE);
			dgVerificationCode.setVisibility(View.GONE);
			dgPassNew.setVisibility(View.GONE);// 新
			dgPassConfirm.setVisibility(View.GONE);
			
			tvDialogTitle.setText(res.getString(R.string.am_edit_modify_id_no_lable));
			dgUserIDNO.setVisibility(View.VISIBLE);
			// The ID field is pre-filled only when a number is already on record, with the cursor
			// after the last character.
			if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userIDNO)) {
				etUserIDNO.setText(UserInfos.sharedUserInfo().userIDNO);
				etUserIDNO.setSelection(etUserIDNO.getText().toString().length());// 光标置于最后
			}
		}
	}

	/**
	 * Shows the message in the prompt line and shakes it; CustomTextWatcher.afterTextChanged hides
	 * it again on the next edit in any watched field.
	 */
	private void errorPrompt(String msg) {
		tvPrompt.setVisibility(View.VISIBLE);
		tvPrompt.setText(msg);
		tvPrompt.startAnimation(AnimaTool.shakeAnimation(3));
	}

	/**
	 * Along with closing the dialog, stops the countdown timer and its task so no further ticks
	 * reach the Handler once the dialog is gone.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		Logs.i("ModifADialog dismiss.");
		// Both references are set to null so that a later startCountDownForValidCode builds a new
		// timer and task.
		try {
			if (smsTimer != null) {
				smsTimer.cancel();
				smsTimer = null;
			}
			if (updateTextTask != null) {
				updateTextTask.cancel();
				updateTextTask = null;
			}

		} catch (Exception e) {
			Logs.e("err " + e.toString());
		}

	}

	/**
	 * One listener serves all clickable views; the password icons share ids across the three rows,
	 * so their cases read the view tag to find the row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivVisiablePassword: // 密码明文显示
			// Example: the eye icon in the new-password row carries TAG_PASSWORD_NEW, so this case
			// passes isVisiablePasswordNew with that row's edit box and icon.
			String tagInVisiable = (String) v.getTag();
			if (tagInVisiable.equals(TAG_PASSWORD)) {// 原始密码输入框
				setPasswordVisiableStatus(isVisiablePassword, etPassword, ivVisiablePassword);
			} else if (tagInVisiable.equals(TAG_PASSWORD_NEW)) {// 新密码输入框
				setPasswordVisiableStatus(isVisiablePasswordNew, etPasswordNew,
						ivVisiablePasswordNew);
			} else if (tagInVisiable.equals(TAG_PASSWORD_CONFIRM)) {// 确认密码输入框
				setPasswordVisiableStatus(isVisiablePasswordConfirm, etPasswordConfirm,
						ivVisiablePasswordConfirm);
			}
			break;
		// Clearing hides the clear icon straight away; CustomTextWatcher shows it again once the
		// field has text, but never hides it on its own.
		case R.id.ivClearPassword: // 清除密码
			String tagIn = (String) v.getTag();
			if (tagIn.equals(TAG_PASSWORD)) {// 原始密码输入框
				ivClearPassword.setVisibility(View.INVISIBLE);
				etPassword.setText("");
			} else if (tagIn.equals(TAG_PASSWORD_NEW)) {// 新密码输入框
				ivClearPasswordNew.setVisibility(View.INVISIBLE);
				etPasswordNew.setText("");
			} else if (tagIn.equals(TAG_PASSWORD_CONFIRM)) {// 确认密码输入框
				ivClearPasswordConfirm.setVisibility(View.INVISIBLE);
				etPasswordConfirm.setText("");
			}
			break;
		// Phone and nickname clear icons each have their own id, so no tag check is needed.
		case R.id.ivClearPhones: // 清除电话
			ivClearPhones.setVisibility(View.INVISIBLE);
			etPhone.setText("");
			break;
		// The password and phone are checked before any code request, so a code cannot be asked
		// for with an empty password or an invalid number.
		case R.id.tvValidCode:
			if (checkModifyPhone()) {
				// 验证码按钮状态：获取验证码、重新发送、剩余N秒
				if (tvValidCode.getText().toString().trim().contains("重新")) {
					// Button text "重新发送" is set by the Handler when the countdown ends; this
					// branch resets the counter and sends a new code without repeating the
					// registration lookup.
					Logs.i("重新发送-验证码");
					countdown = 90;// 倒计时恢复
					sendValidCodeAndCountDown();
				} else if (tvValidCode.getText().toString().trim().contains("获取验证")) {
					// The initial "获取验证…" text first runs the lookup; the code is sent only after
					// onResult sees that the number is not already taken.
					verifyMobile();
				} else {
					Logs.i("倒计时中？" + tvValidCode.getText().toString().trim());
				}
			}
			break;
		case R.id.ivClearNickName:
			ivClearNickName.setVisibility(View.INVISIBLE);
			etNickName.setText("");
			break;
		// Cancel only closes the dialog; nothing entered is saved.
		case R.id.btnCancel:
			dismiss();
			break;
		// Each mode runs its own check first; the check shows its own prompt and returns false, so
		// Confirm does nothing further until the input passes.
		case R.id.btnConfirm:
			switch (mode) {
			case 1:
				// The phone change needs a valid password and phone plus a non-empty code; the
				// code is not compared locally, only sent to the server.
				if (checkModifyPhone() && checkVerificationCode()) {
					String requestURLModifyMobile = SQBConfig.getBaseServiceUrl(null, "mobile");
					Map<String, Object> paramsModifyMobile = new HashMap<String, Object>();
					paramsModifyMobile.put("userId", UserInfos.sharedUserInfo().userId);
					paramsModifyMobile.put("mobile", etPhone.getText().toString().trim());
					paramsModifyMobile.put("authCode", etVerificationCode.getText().toString().trim());
					// 原始密码md5加密
					String pass5 = MD5.getMD5(etPassword.getText().toString().trim());
					// The password goes out as the MD5 of the trimmed text, the same form the
					// password-change request uses.
					paramsModifyMobile.put("password", pass5);
					ModifyMobileService modifyMobileService = new ModifyMobileService(ModifADialog.this,
							requestURLModifyMobile, "mobile", paramsModifyMobile, "put");
					// Set before execute so that the reply, which also carries the action
					// "mobile", is handled as the change result and not as the lookup.
					REQUEST_TYPE = "put";
					modifyMobileService.execute();
				}
				break;
			case 2:// 昵称：修改
				// Hides any earlier prompt before sending; the nickname is sent untrimmed, but
				// checkNickName has already rejected any text containing whitespace.
				if (checkNickName()) {
					tvPrompt.setVisibility(View.INVISIBLE);
					String requestURL = SQBConfig.getBaseServiceUrl(null, "users");
					Map<String, Object> params = new HashMap<String, Object>();
					// The password for this request is read from the sqbUPR preference, the same
					// key where a successful password change stores the MD5 of the new password.
					String upr = (String) SharePerfenceUtil.getMySP(context, "sqbUserInfos", "sqbUPR", String.class);
					params.put("userId", UserInfos.sharedUserInfo().userId);
					params.put("nickname", etNickName.getText().toString());
					params.put("password", upr);
					LoginService modifNickNameService = new LoginService(this, requestURL, "users", params, "put");
					modifNickNameService.execute();
				}
				break;
			case 3:// 修改密码
				// toModifyPassword is reached only after checkPass; that method hides the prompt
				// itself on success.
				if (checkPass()) {
					Logs.i("密码检查通过，请求接口进行修改");
					toModifyPassword();
				}
				break;
			case 4:// 用户性别
				// Gender is written to the shared UserInfos before the request is sent, coded "1"
				// for male and "0" for female; if neither button is checked, the earlier value is
				// sent.
				if (rbMale.isChecked()) {
					UserInfos.sharedUserInfo().userGender = "1";
				} 
				if (rbFemale.isChecked()) {
					UserInfos.sharedUserInfo().userGender = "0";
				}
				// The flag picks the request parameter in perfectUserInfo and, later, the callback
				// in onResult, so it must be set before perfectUserInfo is called.
				perfectUserInfoAwardFlag = 1; // 性别
				perfectUserInfo(UserInfos.sharedUserInfo().userGender);
				// The dialog closes right after the request starts, without waiting for the
				// server's answer.
				dismiss();
				break;
			case 5:// 用户身份证号码
				if (checkUserIDNO()) {
					tvPrompt.setVisibility(View.INVISIBLE);
					// The trimmed ID number is stored in UserInfos before the request, then sent
					// as idNumber because the flag is 3.
					UserInfos.sharedUserInfo().userIDNO = etUserIDNO.getText().toString().trim();
					perfectUserInfoAwardFlag = 3; // 身份证号码
					perfectUserInfo(UserInfos.sharedUserInfo().userIDNO);
					dismiss();
				}
				break;
			default:
				break;
			}
			break;
		// The gender buttons only log their state here; the choice is read when Confirm is
		// pressed.
		case R.id.rbMale:
			Logs.i("M选择性别：男 " + rbMale.isChecked());
			Logs.i("M选择性别：女 " + rbFemale.isChecked());
			break;
		case R.id.rbFemale:
			Logs.i("Fe选择性别：男 " + rbMale.isChecked());
			Logs.i("Fe选择性别：女 " + rbFemale.isChecked());
			break;
		case R.id.ivClearUserIDNO:
			ivClearUserIDNO.setVisibility(View.INVISIBLE);
			etUserIDNO.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a PUT to the "password" service with the user's stored mobile, the MD5 of the old and
	 * new passwords, and the action resetPass; the reply returns to onResult under the action
	 * "password".
	 */
	private void toModifyPassword() {
		String requestURL = SQBConfig.getBaseServiceUrl(null, "password");
		Map<String, Object> params = new HashMap<String, Object>();
		// The mobile comes from the shared UserInfos and not from an edit box, since mode 3 hides
		// the phone row.
		params.put("mobile", UserInfos.sharedUserInfo().userPhone);
		String pass5 = MD5.getMD5(etPassword.getText().toString().trim());
		params.put("oldPassword", pass5);

		String pass5New = MD5.getMD5(etPasswordNew.getText().toString().trim());
		params.put("password", pass5New);

		params.put("action", "resetPass");
		RePasseordService repassService = new RePasseordService(this, requestURL, "password", params, "put");
		repassService.execute();
	}

	/**
	 * 设置密码限明文显示状态
	 * 
	 * @param isVisiable
	 *            flase: 密码隐藏状态
	 */
	private void setPasswordVisiableStatus(boolean isVisiable, EditText destEdit, ImageView ivFlag) {
		// Applies the current flag before toggling it. Example: on first open the flag is true, so
		// the first tap switches to plain text with the pass_hide_press icon and sets the flag
		// false; the next tap masks the text again.
		if (isVisiable) {// 明文
			destEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ivFlag.setBackgroundResource(R.drawable.pass_hide_press);
		} else { // 密文
			destEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ivFlag.setBackgroundResource(R.drawable.pass_hide_nor);
		}

		// The row is found through the edit box's tag, so only the flag that belongs to the tapped
		// row is inverted.
		String tagIn = (String) destEdit.getTag();
		if (tagIn.equals(TAG_PASSWORD)) {// 原始密码输入框
			isVisiablePassword = (isVisiablePassword == true) ? false : true;
		} else if (tagIn.equals(TAG_PASSWORD_NEW)) {// 新密码输入框
			isVisiablePasswordNew = (isVisiablePasswordNew == true) ? false : true;
		} else if (tagIn.equals(TAG_PASSWORD_CONFIRM)) {// 确认密码输入框
			isVisiablePasswordConfirm = (isVisiablePasswordConfirm == true) ? false : true;
		}
		// Changing the transformation method can leave the cursor elsewhere, so it is moved after
		// the last character below.
		destEdit.postInvalidate();

		// 光标设置到最后位置
		CharSequence charSequence = destEdit.getText();
		// EditText text is normally an Editable, which is Spannable; the check guards the cast,
		// and for other text types the cursor is left where it is.
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

	/**
	 * 验证码倒计时业务处理
	 */
	private Timer smsTimer;
	/**
	 * The task created by updatetask and scheduled on smsTimer; dismiss and
	 * startCountDownForValidCode cancel it.
	 */
	private TimerTask updateTextTask;

	/**
	 * Builds a fresh task each time, since a TimerTask cannot be scheduled a second time once it
	 * has been cancelled.
	 */
	private void updatetask() {
		updateTextTask = new TimerTask() {

			@Override
			public void run() {

				// The task runs on the Timer's background thread, so it only posts message 1 and
				// leaves all view changes to the Handler.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

			}
		};
	}

	/**
	 * Created in a field initializer with no Looper, so it is bound to the thread that builds the
	 * dialog, normally the main thread, where it may update tvValidCode.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Starting from 90, the first tick shows "剩余89秒"; after 90 ticks, about 90
				// seconds, the value reaches 0 and the else branch is no longer taken.
				countdown--;
				Logs.i("Handler-countdown=" + countdown);
				// At zero the timer is cancelled and the button text becomes "重新发送", which is what
				// onClick looks for to allow a resend.
				if (countdown <= 0) {
					if (smsTimer != null) {
						smsTimer.cancel();
						smsTimer = null;
					}
					tvValidCode.setClickable(true);
					tvValidCode.setText("重新发送");
					tvValidCode.setTextColor(context.getResources().getColor(R.color.white));
					tvValidCode.setBackgroundResource(R.drawable.sel_login_orange_glo);
				} else {
					// While counting, the text matches neither of the strings onClick checks, so
					// taps during the countdown are only logged.
					tvValidCode.setText(String.format("剩余%d秒", countdown));
					tvValidCode.setTextColor(context.getResources().getColor(R.color.white));
					tvValidCode.setBackgroundResource(R.drawable.sel_grey_glo);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The request and the countdown start together; the countdown does not wait for the server to
	 * confirm that the code was sent.
	 */
	private void sendValidCodeAndCountDown() {
		// 发送手机验证码接口
		sendVerificationCode();
		// 执行倒计时
		startCountDownForValidCode();
	}

	/**
	 * POSTs the phone number with all spaces removed and the action resetMobile; onResult ignores
	 * the "auth_code" reply.
	 */
	private void sendVerificationCode() {
		String requestURL = SQBConfig.getBaseServiceUrl(null, "auth_code");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", StringUtil.trimAllSpaceing(etPhone.getText().toString().trim()));
		params.put("action", "resetMobile");
		VerifyMobileService verifyMobileService = new VerifyMobileService(ModifADialog.this, requestURL,
				"auth_code", params, "post");
		verifyMobileService.execute();

	}

	/**
	 * Cancels any running timer and task before scheduling a new one, so repeated resends never
	 * leave two timers ticking and lowering countdown twice a second.
	 */
	private void startCountDownForValidCode() {
		// 定时器
		if (smsTimer != null) {
			smsTimer.cancel();
		}
		// A daemon Timer, so a tick left running does not keep the process alive.
		smsTimer = new Timer(true);
		if (null != updateTextTask) {
			updateTextTask.cancel();
		}
		updatetask();
		// First tick after one second, then every 1000 ms at a fixed rate until the Handler or
		// dismiss cancels the timer.
		smsTimer.scheduleAtFixedRate(updateTextTask, 1000, 1000);
	}

	// 请服务器生成验证码，并发送到用户手机
	private void requestValidCodeForUser() {
		// Moves focus to the code box so the user can type the code as soon as it arrives.
		etVerificationCode.requestFocus();
		sendValidCodeAndCountDown();
	}

	/**
	 * GETs the "mobile" service for the entered number, spaces removed; onResult compares the
	 * returned user's phone with the input to decide whether the number is taken.
	 */
	private void verifyMobile() {
		String requestURL = SQBConfig.getBaseServiceUrl(null, "mobile");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", StringUtil.trimAllSpaceing(etPhone.getText().toString().trim()));
		params.put("action", "resetMobile");
		VerifyMobileService verifyMobileService = new VerifyMobileService(ModifADialog.this, requestURL, "mobile",
				params, "get");
		// Set before execute so onResult treats the "mobile" reply as this lookup.
		REQUEST_TYPE = "get";
		verifyMobileService.execute();
	}

	// 检查身份证号是否正确
	private boolean checkUserIDNO() {
		// Checks run in order and stop at the first failure, each showing its own prompt.
		boolean valid = false;
		String userIDNO = etUserIDNO.getText().toString().trim();
		// Empty or whitespace-only input, after trimming, gets the enter-number prompt.
		if (StringUtil.isNullOrEmpty(userIDNO)) { // 空判断
			errorPrompt(context.getResources().getString(R.string.am_add_bank_card_enter_your_card_ID));
		} else if (StringUtil.isContainWhiteSpace(userIDNO)) { // 空格
			errorPrompt(context.getResources().getString(R.string.am_add_bank_card_enter_user_card_is_error));
		} else if (userIDNO.length() < 16) {
			// Only a minimum of 16 characters is enforced; an 18-character number passes, and
			// there is no upper limit or format check.
			errorPrompt(context.getResources().getString(R.string.am_add_bank_card_enter_user_card_is_error));
		} else {
			valid = true;
		}
		return valid;
	}
	
	// 验证 修改手机时的密码与手机号码
	private boolean checkModifyPhone() {
		// Used both before requesting a code and before confirming a phone change; the password is
		// checked only for presence, not against the account.
		boolean valid = false;
		String password = etPassword.getText().toString().trim();
		// A missing password is reported first, so the phone number is not checked until a
		// password is entered.
		if (StringUtil.isNullOrEmpty(password)) {
			errorPrompt(context.getResources().getString(R.string.reg_please_enter_password_toast));
		} else {
			String phone = etPhone.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(phone)) {
				errorPrompt(context.getResources().getString(R.string.reg_please_enter_phone_toast));
			} else if (phone.length() == 11 && StringUtil.isValidChinaPhoneNumber(phone)) {
				// The number has to be exactly 11 characters after trimming and also pass
				// StringUtil.isValidChinaPhoneNumber.
				valid = true;
			} else {
				errorPrompt(context.getResources().getString(R.string.reg_please_enter_valid_phone_toast));
			}
		}

		return valid;
	}

	/**
	 * Only emptiness is checked here; whether the code is correct is up to the server.
	 */
	private boolean checkVerificationCode() {
		boolean valid = false;
		String verificationCode = etVerificationCode.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(verificationCode)) {
			errorPrompt(context.getResources().getString(R.string.reg_please_enter_verification_code_toast));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 檢查昵稱是否編輯正確
	 * 
	 * @return
	 */
	private boolean checkNickName() {
		// Checks run in order: empty, contains whitespace, unchanged from the current nickname,
		// shorter than 2, longer than 8; the first failure shows its prompt.
		boolean valid = false;
		// The text is not trimmed, so a leading or trailing space is caught by the whitespace
		// check.
		String nickName = etNickName.getText().toString();
		if (StringUtil.isNullOrEmpty(nickName)) { // 空判断
			errorPrompt(context.getResources().getString(R.string.am_edit_nick_name_not_null));
		} else if (StringUtil.isContainWhiteSpace(nickName)) { // 空格
			errorPrompt(context.getResources().getString(R.string.am_edit_nick_name_being_used));
		} else if (UserInfos.sharedUserInfo().userNickName.equals(nickName)) {
			errorPrompt(context.getResources().getString(R.string.am_edit_nick_is_same));
		} else if (nickName.trim().length() < 2) {
			// Example: "a" fails here at length 1, "ab" passes at length 2, and a 9-character name
			// fails the next check.
			errorPrompt(context.getResources().getString(R.string.reg_please_enter_nick_name_confine_two_to_eight));
		} else if (nickName.trim().length() > 8) {
			errorPrompt(context.getResources().getString(R.string.reg_enter_nick_name_too_long_toast));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Checks run in this order and stop at the first failure, which shows a prompt and focuses the
	 * field concerned; all three values are trimmed first.
	 */
	public boolean checkPass() {
		boolean valid = false;
		String password = etPasswordNew.getText().toString().trim();// 新密码
		String passwordOld = etPassword.getText().toString().trim();// 原始密码
		String passwordConfirm = etPasswordConfirm.getText().toString().trim();// 确认密码
		// An empty original password is reported before any rule about the new one.
		if (passwordOld.length() <= 0) {
			errorPrompt(context.getResources().getString(R.string.reg_please_enter_password_toast));
			etPassword.requestFocus();
		} else if (password.length() <= 0) {// 新密码
			errorPrompt(context.getResources().getString(R.string.am_edit_modify_plese_enter_pass_new));
			etPasswordNew.requestFocus();
		} else if (password.length() < 6) {
			// Example: a new password "abc12" is 5 characters, so the too-short message is shown
			// with the new-password label filled into its %s placeholder.
			String s = context.getResources().getString(R.string.reg_this_password_too_short_toast);
			errorPrompt(String.format(s, context.getResources().getString(R.string.reg_repass_use_prompt_new)));
			etPasswordNew.requestFocus();
		} else if (password.length() > 12) {
			errorPrompt(context.getResources().getString(R.string.reg_please_enter_password_confine_six_to_twelve));
			etPasswordNew.requestFocus();
		} else if (StringUtil.isChineseChar(password)) {
			errorPrompt(context.getResources().getString(R.string.reg_please_enter_password_confine_six_to_twelve));
			etPasswordNew.requestFocus();
		} else if ((password.length() >= 6) && StringUtil.isSameChars(password)) {
			// Repeats the same placeholder formatting as the too-short case; at this point the
			// length is already 6 to 12.
			String s = context.getResources().getString(R.string.reg_password_too_simple_toast);
			errorPrompt(String.format(s, context.getResources().getString(R.string.reg_repass_use_prompt_new)));
			etPasswordNew.requestFocus();
		} else if (passwordConfirm.length() <= 0) { // 要求验证完整性
			errorPrompt(context.getResources().getString(R.string.am_edit_modify_plese_enter_pass_new_again));
			etPasswordConfirm.requestFocus();
		} else if (passwordOld.equals(password)) {
			// Old and new passwords are compared only after the confirmation box is known to be
			// non-empty, so a missing confirmation is reported first.
			errorPrompt(context.getResources().getString(R.string.am_edit_modify_pass_old_and_new_is_same));// 新旧密码相同
			etPasswordNew.requestFocus();
		} else if (!passwordConfirm.equals(password)) {
			errorPrompt(context.getResources().getString(R.string.am_edit_modify_pass_new_and_again_no_same));// 新密码与确认密码不相同
			etPasswordConfirm.requestFocus();
		} else {
			tvPrompt.setVisibility(View.INVISIBLE);
			valid = true;
		}
		return valid;
	}

	/**
	 * Reads the touch point and the content panel's bounds widened by 10 on the sides and 20 on
	 * top and bottom, logging the bounds; whatever the comparison gives, the event is passed to
	 * the superclass.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
			int x = (int) event.getX();
			int y = (int) event.getY();
			Logs.i(llContentModif.getX() + " @ " + llContentModif.getY());
			Logs.i(llContentModif.getWidth() + " @ " + llContentModif.getHeight());
			if (x < (llContentModif.getX() - 10f) || x > (llContentModif.getX() + llContentModif.getWidth() + 10f)
					|| y < (llContentModif.getY() - 20f)
					|| y > (llContentModif.getY() + llContentModif.getHeight() + 20f)) {
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Back calls dismiss so the timer is stopped the same way as with Cancel, then still passes
	 * the key to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Nothing is done when a request starts.
	 */
	@Override
	public void onLoading() {
	}

	/**
	 * Records which user-info field the last perfectUserInfo call sent; the codes 1 to 4 follow
	 * the comment, and only 1 and 3 are set in this dialog.
	 */
	private int perfectUserInfoAwardFlag = 0; // 用户完善个人信息标记 1：性别；2：生日；3：证件号码；4：详细地址
	/**
	 * All replies from the services started here arrive in this method.
	 */
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Four transport-level codes show one network warning and skip all action-specific
		// handling, so the dialog stays open and nothing is saved.
		if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_NETWORK_ERROR.code)
				|| result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SOCKET_TIME_OUT.code)
				|| result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_NON_NORMAL_ERROR.code)
				|| result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_IO_EXC_ERROR.code)) {
			DialogUtil.showWarningDialog(context, context.getResources().getString(R.string.global_network_error), Toast.LENGTH_SHORT,
					0, 0);
		} else {
			// Each branch matches the action string that was passed to the service constructor
			// when the request was made.
			if (result.action.equals("users")) { // 修改用户昵称
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					DialogUtil.showWarningDialog(context,
							context.getResources().getString(R.string.am_edit_nick_name_success), Toast.LENGTH_SHORT, 0, 0);

					// On success the owner is told, a login_success broadcast is sent
					// synchronously, and the shared nickname value is saved to preferences before
					// closing.
					if (iStatusUpdate != null) {
						iStatusUpdate.updateNickName();
					}
					
					Intent intent = new Intent("com.weltanix.saoqianbao.login_success");
					LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcastSync(intent);

					// The value saved is the shared UserInfos nickname, not the text in the edit
					// box.
					SharePerfenceUtil.setMySP(context, "sqbUserInfos", "sqbUserNickName",
							UserInfos.sharedUserInfo().userNickName);

					dismiss();
				} else if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_NICK_NAME_EXIST_ED.code)) {
					DialogUtil.showWarningDialog(context,
							context.getResources().getString(R.string.am_edit_nick_name_being_used), Toast.LENGTH_SHORT, 0, 0);
				} else {
					DialogUtil.showWarningDialog(context,
							context.getResources().getString(R.string.am_edit_nick_name_fail), Toast.LENGTH_SHORT, 0, 0);
				}
			} else if (result.action.equals("mobile")) { // 获取验证码，或者修改手机号码
				// Both the number lookup and the number change reply with action "mobile";
				// REQUEST_TYPE holds which one was sent last.
				if (REQUEST_TYPE.equals("get")) {
					// For the lookup, the result payload is read as a UserInfos; a matching phone
					// means the number is already registered.
					UserInfos userInfos = (UserInfos) result.result;
					// If the returned phone is null or differs from the entered number, with
					// spaces removed, the code is requested and the countdown starts.
					if (userInfos.userPhone != null
							&& userInfos.userPhone.equals(StringUtil.trimAllSpaceing(etPhone.getText().toString()
									.trim()))) {
						errorPrompt("该手机号已被注册");
					} else {
						// 执行验证码倒计时&&发送验证码
						requestValidCodeForUser();
					}
				} else if (REQUEST_TYPE.equals("put")) {
					if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
						DialogUtil.showWarningDialog(context,
								context.getResources().getString(R.string.am_phone_modif_success), Toast.LENGTH_SHORT, 0, 0);

						// After a successful change the phone saved to preferences is read from
						// the shared UserInfos, not from the edit box.
						SharePerfenceUtil.setMySP(context, "sqbUserInfos", "sqbUserPhone",
								UserInfos.sharedUserInfo().userPhone);

						dismiss();
					} else {
						DialogUtil.showWarningDialog(context,
								context.getResources().getString(R.string.am_phone_modif_fail), Toast.LENGTH_SHORT, 0, 0);
					}

				}

			} else if (result.action.equals("auth_code")) { // 验证码
				// Do Nothing

			} else if (result.action.equals("password")) { // 密码修改结果
				// The new password is hashed again from the edit box after dismiss and saved under
				// sqbUPR, where the nickname change later reads it.
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					DialogUtil.showWarningDialog(context,
							context.getResources().getString(R.string.repassword_modify_success_1), Toast.LENGTH_SHORT, 0, 0);
					dismiss();

					// The edit box still holds the new password at this point, so its MD5 matches
					// what toModifyPassword sent.
					String pass5New = MD5.getMD5(etPasswordNew.getText().toString().trim());
					SharePerfenceUtil.setMySP(context, "sqbUserInfos", "sqbUPR", pass5New);

				} else if (result.resultCode.equals(SQBConfig.ResponseStatus.SC_LOGIN_PASS_OLD_ERROR.code)) {
					DialogUtil.showWarningDialog(context,
							context.getResources().getString(R.string.repassword_modify_fail_old_pass_error), Toast.LENGTH_SHORT, 0, 0);
				} else {
					DialogUtil.showWarningDialog(context,
							String.format(context.getResources().getString(R.string.repassword_modify_fail), result.resultCode),
							Toast.LENGTH_SHORT, 0, 0);
				}
			} else if (result.action.equals("user_info")) { // 用户信息完善
				// Success calls the owner callback chosen by the flag; a failure is only logged,
				// and the value already written to UserInfos is left as it is.
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					// The flag set before the request decides which callback fires: 3 for the ID
					// number, 1 for gender.
					if (perfectUserInfoAwardFlag == 3) {
						Logs.i("用户[身份证号]更新成功");
						if (iStatusUpdate != null) {
							iStatusUpdate.perfectUserIDNO();
						}
					} else if (perfectUserInfoAwardFlag == 1) {
						Logs.i("用户[性别]更新成功");
						if (iStatusUpdate != null) {
							iStatusUpdate.perfectUserGender();
						}
					}
				} else { // 完善信息失败
					Logs.e("<完善信息失败>");
				}
			}
		}
	}

	/**
	 * Shows a row's clear icon once its field has text and hides the error prompt after every
	 * edit.
	 */
	private class CustomTextWatcher implements TextWatcher {
		private EditText et;
		private String TAG_IN = "";

		public CustomTextWatcher(EditText _et) {
			this.et = _et;
			// The tag is copied once, so it must already be set on the edit box; fields that never
			// get a tag keep null here, but only the etPassword case reads it.
			TAG_IN = (String) et.getTag();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Runs only for non-empty text; deleting all characters by hand leaves the clear icon
		 * visible.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				// The three password rows share the id etPassword, so that case uses the copied
				// tag to pick the row's clear icon.
				switch (et.getId()) {
				case R.id.etPassword:
					if (TAG_IN.equals(TAG_PASSWORD)) {
						ivClearPassword.setVisibility(View.VISIBLE);
					} else if (TAG_IN.equals(TAG_PASSWORD_NEW)) {
						ivClearPasswordNew.setVisibility(View.VISIBLE);
					} else if (TAG_IN.equals(TAG_PASSWORD_CONFIRM)) {
						ivClearPasswordConfirm.setVisibility(View.VISIBLE);
					}
					ivClearUserIDNO.setVisibility(View.VISIBLE);
					break;
				case R.id.etPhone:
					ivClearPhones.setVisibility(View.VISIBLE);
					break;
				case R.id.etNickName:
					ivClearNickName.setVisibility(View.VISIBLE);
					break;
				case R.id.etUserIDNO: // 用户身份证号码
					ivClearUserIDNO.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Any edit in a watched field, including clearing it, hides the current error prompt.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			tvPrompt.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 用户完善信息接口
	 */
	private void perfectUserInfo(String userInfoValue) {
		// PUTs one user field, chosen by perfectUserInfoAwardFlag, under the key address,
		// idNumber, birthday or gender; any other flag value sends only the userId.
		String requestURL = SQBConfig.getBaseServiceUrl(null, "user_info");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		if (this.perfectUserInfoAwardFlag == 4) {
			params.put("address", userInfoValue);
		} else if(this.perfectUserInfoAwardFlag == 3) {
			params.put("idNumber", userInfoValue);
		} else if(this.perfectUserInfoAwardFlag == 2) {
			params.put("birthday", userInfoValue);
		} else if(this.perfectUserInfoAwardFlag == 1) {
			params.put("gender", userInfoValue);
		}
		// The action "user_info" sends the reply to the user-info branch of onResult.
		UserAdsOperateService userBuyAdsService = new UserAdsOperateService(ModifADialog.this, requestURL, "user_info", params, "put");
		userBuyAdsService.execute();
	}
}
