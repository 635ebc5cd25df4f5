/*
 * Builds the settings list, dispatches taps on its rows and handles server replies for two
 * requests. A tap opens a sub-screen, starts a version check or logs the user out. Each request
 * goes through SqbSettingsService with this activity as responder, and onResult routes the reply
 * by its action string, "app_releases" or "user_configs". The progress dialog made in onCreate is
 * shown when the version check starts and is dismissed through the handler 100 ms after any reply.
 * Returning from the reminder screen (request code 808) sends the three reminder toggles held in
 * UserInfos to the server.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.SQBSettingArrayAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.MyAccountItem;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.SqbSettingsService;
import com.weltanix.saoqianbao.utils.CommonUtil;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 *
 */
public class SQBSettingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {

	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String TAG = "SQBSetting";

	private ListView lvSettingList;
	private SQBSettingArrayAdapter settingAdapter;
	/**
	 * Progress dialog created once in onCreate, shown only by the version-check row and dismissed
	 * by the handler or in onDestroy.
	 */
	private Dialog dialog;

	/**
	 * Created while the activity is constructed, so it runs on the main thread; message 0, posted
	 * by onResult, dismisses the progress dialog there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null)
					dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.setting_sqb_label));
		baseSetContentView(R.layout.acti_setting_sqb);
		setBackVisiable(true);
		setFunctionVisiable(false);

		initViews();
		initAdapter();

		// Created here but shown only when the version check row (index 2) is tapped.
		dialog = DialogUtil.showProgressBarDialog(this, "", 0, 0, 0);
	}

	private void initViews() {
		lvSettingList = (ListView) findViewById(R.id.lvSettingList);
		lvSettingList.setOnItemClickListener(this);
	}

	/**
	 * Each row carries an index that onItemClick switches on; the indexes are fixed codes rather
	 * than list positions, so leaving a row out does not shift the actions of the rows after it.
	 */
	private void initAdapter() {
		List<MyAccountItem> settingList = new ArrayList<MyAccountItem>();

		// 意见反馈
		MyAccountItem ai0 = new MyAccountItem();
		ai0.iconId = R.drawable.setting_feedback;
		ai0.functinName = getResources().getString(
				R.string.setting_sqb_feedback);
		ai0.index = 0;
		settingList.add(ai0);

		// 提醒设置
		MyAccountItem ai01 = new MyAccountItem();
		ai01.iconId = R.drawable.setting_prompt;
		ai01.functinName = getResources().getString(
				R.string.setting_sqb_prompt);
		ai01.index = 1;
		settingList.add(ai01);

		// 检查新版本
		MyAccountItem ai1 = new MyAccountItem();
		ai1.iconId = R.drawable.setting_check_version;
		ai1.functinName = getResources().getString(
				R.string.setting_sqb_check_app_version);
		ai1.index = 2;
		ai1.textPrompt = "V" + SQBConstants.APP_VERSION_NAME;
		settingList.add(ai1);

		// 清除缓存（未加入列表）
		MyAccountItem ai2 = new MyAccountItem();
		ai2.iconId = R.drawable.setting_clear_cache;
		ai2.functinName = getResources().getString(
				R.string.setting_sqb_clear_cache);
		ai2.index = 3;

		// 关于我们
		MyAccountItem ai3 = new MyAccountItem();
		ai3.iconId = R.drawable.setting_about_us;
		ai3.functinName = getResources().getString(R.string.setting_sqb_about_us);
		ai3.index = 4;
		settingList.add(ai3);

		// 帮助
		MyAccountItem ai4 = new MyAccountItem();
		ai4.iconId = R.drawable.setting_help;
		ai4.functinName = getResources().getString(R.string.setting_sqb_help);
		ai4.index = 5;
		settingList.add(ai4);

		// 退出账户
		MyAccountItem aiQuitLogin = new MyAccountItem();
		aiQuitLogin.functinName = getResources().getString(
				R.string.setting_sqb_user_quit);
		// 199 marks the logout row, which has no icon and is the last entry.
		aiQuitLogin.index = 199;
		settingList.add(aiQuitLogin);

		settingAdapter = new SQBSettingArrayAdapter(this, 0, settingList);
		lvSettingList.setAdapter(settingAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("SQBSettingActivity onActivityResult requestCode:" + requestCode
				+ " , resultCode:" + resultCode);
		// Only the reminder screen's return is acted on; resultCode is not checked, so the toggles
		// are sent whatever result that screen set.
		switch (requestCode) {
		case 808:
			setSettingPrompt();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from the row view's tag, which relies on the adapter tagging each row
		// with its MyAccountItem. Switching on position would go wrong: with the clear-cache row
		// absent, position 3 is the about-us row, whose index is 4.
		if (parent.getId() == R.id.lvSettingList) {
			MyAccountItem item = (MyAccountItem) view.getTag();
			switch (item.index) {
			case 0:
				Logs.i("SQBSettingActivity " + "position:" + position
						+ ",functionName:" + item.functinName);
				Intent feedbackIntent = new Intent();
				feedbackIntent.setClass(this, FeedbackActivity.class);
				startActivityForResult(feedbackIntent, 801);
				overridePendingTransition(R.anim.push_login_bottom_in2,
						R.anim.push_login_bottom_out2);
				break;
			case 1:
				Logs.i("SQBSettingActivity " + "position:" + position
						+ ",functionName:" + item.functinName);
				Intent promptIntent = new Intent();
				promptIntent.setClass(this, SettPromptActivity.class);
				startActivityForResult(promptIntent, 808);
				overridePendingTransition(R.anim.push_login_bottom_in2,
						R.anim.push_login_bottom_out2);
				break;
			case 2:
				Logs.i("SQBSettingActivity " + "position:" + position
						+ ",functionName:" + item.functinName);
				getAppRelease();
				// Shown after the request has started; the handler dismisses it 100 ms after
				// onResult is called.
				dialog.show();
				break;
			case 3:
				Logs.i("SQBSettingActivity " + "position:" + position
						+ ",functionName:" + item.functinName);
				break;
			case 4:
				Logs.i("SQBSettingActivity " + "position:" + position
						+ ",functionName:" + item.functinName);
				Intent aboutUsIntent = new Intent();
				aboutUsIntent.setClass(this, AboutUsActivity.class);
				startActivityForResult(aboutUsIntent, 807);
				overridePendingTransition(R.anim.push_login_bottom_in2,
						R.anim.push_login_bottom_out2);
				break;
			case 5:
				Logs.i("SQBSettingActivity " + "position:" + position
						+ ",functionName:" + item.functinName);
				Intent myMsgDetailIntent = new Intent();
				myMsgDetailIntent.setClass(this, SQBGuideActivity.class);
				myMsgDetailIntent.putExtra("onlyDisplay", 1);
				startActivity(myMsgDetailIntent);
				overridePendingTransition(R.anim.push_login_bottom_in2,
						R.anim.push_login_bottom_out2);
				break;
			case 199:
				Logs.i("SQBSettingActivity " + "position:" + position
						+ ",退出帐户");
				// The in-memory user is cleared first and the list is redrawn from that cleared
				// state.
				UserInfos.sharedUserInfo().clear();
				if(settingAdapter !=null){
					settingAdapter.notifyDataSetChanged();
				}
				
				// sendBroadcastSync delivers to every registered local receiver before returning,
				// so listeners for this action run while the stored user keys below still exist
				// and before finish().
				Intent intent = new Intent(
						"com.weltanix.saoqianbao.quit_account_success");
				LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcastSync(intent);

				// 清除SharePreference
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbUserId", "");
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbUserNickName", "");
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbUserPhone", "");
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbAvatar", "");
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbUserAddress", "");
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbUserGender", "");
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbUserIDNO", "");
				SharePerfenceUtil.delKeyMySP(this, "sqbUserInfos",
						"sqbUserBirth", "");

				// Closes settings after logout without setting a result for the caller.
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the activity's window.
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * 检查新版本
	 */
	private void getAppRelease() {
		// Sends the current version name as appVersion in a GET to the app_releases endpoint; the
		// reply reaches onResult with action "app_releases".
		String requestURL = SQBConfig.getBaseServiceUrl(null, "app_releases");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appVersion", SQBConstants.APP_VERSION_NAME);
		SqbSettingsService sqbSettingsService = new SqbSettingsService(this,
				requestURL, "app_releases", params, "get",
				"appPKG");
		sqbSettingsService.execute();
	}

	/**
	 * 设置提醒
	 */
	private void setSettingPrompt() {

		// Sends the user id and the three toggles from the shared UserInfos, each turned into a
		// string by appending an empty string, with a PUT to the user_configs endpoint; the reply
		// is only logged.
		String requestURL = SQBConfig.getBaseServiceUrl(null,
				"user_configs");
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("userId", UserInfos.sharedUserInfo().userId);
		params.put("toggleSqbNotice", UserInfos.sharedUserInfo()
				.onOffToggleSqbNotice + "");
		params.put("toggleMessage", UserInfos.sharedUserInfo()
				.onOffToggleMessage + "");
		params.put("toggleAcceptNotice", UserInfos.sharedUserInfo()
				.onOffToggleAcceptNotice + "");

		SqbSettingsService sqbSettingsService = new SqbSettingsService(this,
				requestURL, "user_configs", params, "put",
				"user_configs");
		sqbSettingsService.execute();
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
		// Posted before the action is checked, so the progress dialog is dismissed about 100 ms
		// later for every reply of either action.
		handler.sendEmptyMessageDelayed(0, 100);
		if (result.action.equals("app_releases")) {
			try {
				if (result.resultCode
						.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					// Unchecked cast; if the payload is not a map, the ClassCastException is
					// caught below and only its stack trace is printed.
					Map<String, String> map = (Map<String, String>) result.result;
					// no release, or one without a package to download: nothing newer
					if (map.size() <= 0 || StringUtil.isNullOrEmpty(map.get("appDownloadUrl"))) {
						DialogUtil.showWarningDialog(this, "已是最新版本",
								Toast.LENGTH_SHORT, 0, 0);
					} else {
						Logs.i("app get release:" + map.toString());
						String appDownloadUrl = map.get("appDownloadUrl");
						if (!StringUtil.isNullOrEmpty(appDownloadUrl)) {
							CommonUtil.downAppPkg(appDownloadUrl, this);
						}
					}
				} else {
					// A non-success reply shows the server's result code in brackets at the end of
					// the message.
					DialogUtil.showWarningDialog(this,
							"获取最新版本失败，\r\n请稍候再试[" + result.resultCode + "]",
							Toast.LENGTH_SHORT, 0, 0);
					Logs.i("app get release fail.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(result.action.equals("user_configs")){
			// The reminder update only logs its outcome; no dialog is shown and the local toggles
			// stay as they are either way.
			if (result.resultCode
					.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				Logs.i("提醒设置成功.");
			}else{
				Logs.i("提醒设置失败.");
			}
		}
	}

}
