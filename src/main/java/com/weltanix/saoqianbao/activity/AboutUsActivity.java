/*
 * Shows the About screen with the app version taken from SQBConstants.APP_VERSION_NAME, inside the
 * shared top bar that BaseActivity provides. onCreate installs a water page animation that
 * onDestroy cancels, and onResume and onPause report page entry and exit to Umeng analytics under
 * the page name in TAG.
 */
package com.weltanix.saoqianbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.anim.ActivityAnimationTool;
import com.weltanix.saoqianbao.anim.water.WaterEffect;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity {
	private final String TAG = "AboutUs";
	private TextView tvAppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.setting_sqb_about_us));// 关于我们

		baseSetContentView(R.layout.acti_sett_about_us);
		setBackVisiable(true);
		setFunctionVisiable(false);
		tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
		tvAppVersion.setText("for Android " + SQBConstants.APP_VERSION_NAME);

		// Installed in onCreate and paired with ActivityAnimationTool.cancel in onDestroy, so the
		// effect is released when the screen goes away.
		ActivityAnimationTool.init(new WaterEffect());

		findViewById(R.id.ivAppAboutUsIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name sent here must match the one sent to onPageEnd in onPause, or the
		// analytics cannot pair the two calls.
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
		 ActivityAnimationTool.cancel(this);
	}
}
