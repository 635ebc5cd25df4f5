/*
 * Shows the full-screen start page: the name and slogan images fade and slide into place, and five
 * seconds later the handler opens the guide on first run or the home screen otherwise, then
 * finishes. Whether the guide has been shown is kept as the "visiableGuide" flag in the
 * "sqbUserInfos" preferences and set to true just before the guide opens, so it appears once.
 * onDestroy removes the pending forward message, so leaving the page early starts neither screen.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.DroppingMoneyLayout;

public class SQBStartActivity extends Activity {
	private ImageView ivSQBName;
	private ImageView ivSQBSlogan;
	private DroppingMoneyLayout rlDroppingMoneyLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestWindowFeature throws once content has
		// been added.
		setFullScreen();
		setContentView(R.layout.acti_start_new);

		initViews();
		getCommendVisiable();
		// Message 90 forwards after 5000 ms; onDestroy removes it.
		handlerStart.sendEmptyMessageDelayed(90, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handlerStart.removeMessages(90);// 离开启动页后不再跳转
	}

	/**
	 * Message 90 forwards and closes the start page; message 91 starts the falling-money animation
	 * in DroppingMoneyLayout.
	 */
	private Handler handlerStart = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 90: // 进入引导页或首页
				fowardHomeOrGuide();
				finish();
				break;
			case 91: // 掉落金钱
				moneyAni();
				break;
			default:
				break;
			}
		}
	};

	private void getCommendVisiable() {

	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 进入选择页面
	 */
	private void fowardHomeOrGuide() {
		// The stored flag is true once the guide has been opened from here.
		boolean isVisiable = (Boolean) SharePerfenceUtil.getMySP(this,
				"sqbUserInfos", "visiableGuide", Boolean.class);
		Logs.i("guide img is visiable ？ " + (isVisiable ? "不可见" : "可见"));
		if (!isVisiable) {
			SharePerfenceUtil.setMySP(this, "sqbUserInfos", "visiableGuide",
					true);
			Intent enterIntent = new Intent();
			enterIntent.setClass(this, SQBGuideActivity.class);
			// onlyDisplay 0 marks a launch from the start page; the settings help row passes 1.
			enterIntent.putExtra("onlyDisplay", 0);
			startActivityForResult(enterIntent, 910);
			overridePendingTransition(R.anim.push_login_bottom_in2,
					R.anim.push_login_bottom_out2);
		} else {
			Intent homeIntent = new Intent();
			homeIntent.setClass(this, HomeActivity.class);
			startActivityForResult(homeIntent, 99998);
			overridePendingTransition(R.anim.push_login_bottom_in2,
					R.anim.push_login_bottom_out2);
		}
	}

	private void initViews() {
		ivSQBName = (ImageView) findViewById(R.id.ivSQBName);// 名称
		ivSQBSlogan = (ImageView) findViewById(R.id.ivSQBSlogan);// 标语

		AlphaAnimation alphaAni1 = new AlphaAnimation(0.1f, 1.0f);
		alphaAni1.setDuration(800);

		// The name starts 50 raw pixels above its place, unlike the slogan's dp offset, and fades
		// in over 800 ms.
		TranslateAnimation transAni1 = new TranslateAnimation(0, 0, -50, 0);
		transAni1.setDuration(800);
		AnimationSet aset1 = new AnimationSet(true);
		aset1.addAnimation(transAni1);
		aset1.addAnimation(alphaAni1);
		ivSQBName.startAnimation(aset1);

		// The slogan rises from 50 dp below; the slide takes 1500 ms and the fade 1200 ms, so it
		// is fully opaque 300 ms before it stops moving.
		TranslateAnimation transAni2 = new TranslateAnimation(0, 0,
				DensityUtil.dip2px(50), 0);
		transAni2.setDuration(1500);
		AlphaAnimation alphaAni2 = new AlphaAnimation(0.1f, 1.0f);
		alphaAni2.setDuration(1200);

		AnimationSet aset = new AnimationSet(true);
		aset.addAnimation(transAni2);
		aset.addAnimation(alphaAni2);
		ivSQBSlogan.startAnimation(aset);
	}

	private void moneyAni() {
		// 金钱飘落动画
		rlDroppingMoneyLayout = (DroppingMoneyLayout) findViewById(R.id.rlDroppingMoneyLayout);
		rlDroppingMoneyLayout.startDropMonAni();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Records an app-entry event each time the page resumes.
		UMentStatisHelper.statisticsByKey(this,
				UMentStatisHelper.ENTER_SQB_APP);
	}
}
