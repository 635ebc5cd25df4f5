/*
 * Shows three notification switches whose states come from string flags on the shared UserInfos
 * object. Each toggle writes its flag straight back to that object. onResume and onPause report
 * this page to MobclickAgent under TAG. The DataServiceResponder callbacks take no action for any
 * result.
 */
package com.weltanix.saoqianbao.activity;

import android.os.Bundle;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.view.SlideSwitchView;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置 - SQB提示
 */
public class SettPromptActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder {

	/**
	 * Each switch mirrors one flag on UserInfos.sharedUserInfo(). A flag of "1" shows the switch
	 * unchecked, and any other value shows it checked.
	 */
	private SlideSwitchView mSlideSwitchViewNotice;// sqb提醒
	private SlideSwitchView toggleSlideSwitchViewMsg;// 消息提醒
	private SlideSwitchView toggleSlideSwitchViewAward;// 接收SQB奖励

	/**
	 * Page name given to both MobclickAgent.onPageStart and onPageEnd; the two calls must use the
	 * same value to pair up.
	 */
	private final String TAG = "SettPrompt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.setting_sqb_prompt));
		// The layout is set before the findViewById calls below, because those lookups need the
		// inflated views.
		baseSetContentView(R.layout.acti_sett_prompt);
		setBackVisiable(true);
		setFunctionVisiable(false);

		mSlideSwitchViewNotice = (SlideSwitchView) findViewById(R.id.toggleSlideSwitchViewNotice);
		// equals is called on the stored flag, so it must not be null here. For example, "1" gives
		// setChecked(false).
		mSlideSwitchViewNotice.setChecked(UserInfos.sharedUserInfo().onOffToggleSqbNotice.equals("1") ? false
				: true);
		mSlideSwitchViewNotice
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

					@Override
					public void onSwitchChange(SlideSwitchView switchView,
							boolean isChecked) {
						// Checking writes "0" and unchecking writes "1", the reverse of the read
						// above, so reopening the page shows the same state. Only the in-memory
						// field changes; nothing in this class saves it.
						if (isChecked) {
							Logs.i("关");
							UserInfos.sharedUserInfo().onOffToggleSqbNotice = "0";
						} else {
							Logs.i("开");
							UserInfos.sharedUserInfo().onOffToggleSqbNotice = "1";
						}
					}
				});

		toggleSlideSwitchViewMsg = (SlideSwitchView) findViewById(R.id.toggleSlideSwitchViewMsg);
		toggleSlideSwitchViewMsg.setChecked(UserInfos.sharedUserInfo().onOffToggleMessage
				.equals("1") ? false : true);
		toggleSlideSwitchViewMsg
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

					@Override
					public void onSwitchChange(SlideSwitchView switchView,
							boolean isChecked) {
						if (isChecked) {
							Logs.i("关");
							UserInfos.sharedUserInfo().onOffToggleMessage = "0";
						} else {
							Logs.i("开");
							UserInfos.sharedUserInfo().onOffToggleMessage = "1";
						}
					}
				});

		toggleSlideSwitchViewAward = (SlideSwitchView) findViewById(R.id.toggleSlideSwitchViewAward);
		toggleSlideSwitchViewAward.setChecked(UserInfos.sharedUserInfo().onOffToggleAcceptNotice
				.equals("1") ? false : true);
		toggleSlideSwitchViewAward
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

					@Override
					public void onSwitchChange(SlideSwitchView switchView,
							boolean isChecked) {
						if (isChecked) {
							Logs.i("关");
							UserInfos.sharedUserInfo().onOffToggleAcceptNotice = "0";
						} else {
							Logs.i("开");
							UserInfos.sharedUserInfo().onOffToggleAcceptNotice = "1";
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with onPageEnd and onPause in onPause, so each visit is timed from resume to
		// pause.
		MobclickAgent.onPageStart(TAG); // 统计页面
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
		String action = result.action;
		if (action.equals("app_releases")) {

		}
	}

}
