/*
 * Provides the shared screen frame that other activities extend: a layout with top bar, content
 * and bottom regions. Subclasses call super.onCreate first, then fill the content with
 * baseSetContentView and toggle bar parts through the set…Visiable methods. After creation,
 * handler measures the bars, writes their heights to SQBConstants and pads the content above the
 * bottom bar. The same handler runs a 10-minute idle timer that onUserInteraction restarts, and
 * switches the title on the MSG_GLO_* codes. onClick handles the top bar: back closes any screen
 * but HomeActivity, and the function button opens settings.
 */
package com.weltanix.saoqianbao.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.TimeUtil;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Message codes for handler, open to subclasses; MSG_USER_IDLE only produces a log entry here.
	 */
	protected static final int MSG_USER_IDLE = 177;

	protected static final int MSG_LOAD_UI = 601;
	protected static final int MSG_RECOMMEND_INVISIABLE = 7001;

	protected static final int MSG_FINISH = 1090;

	protected static final int MSG_GLO_MY_SCORE = 1130;
	protected static final int MSG_GLO_SAO_MONEY = 1131;
	protected static final int MSG_GLO_SCORE_CONVERSION = 1132;

	/**
	 * 10 minutes in milliseconds, the idle time before MSG_USER_IDLE fires.
	 */
	private final int delayedTime = 10 * 60 * 1000;
	/**
	 * Formatted time of the last user interaction, logged when the idle message fires.
	 */
	private String oldTimeFormat = "";

	protected ImageView ivBack;
	protected ImageView ivImgTitle;
	protected RelativeLayout rlTop;
	protected RelativeLayout rlContent;
	protected RelativeLayout rlBottom;

	public TextView tvTitle;
	public TextView tvFunction;
	public TextView tvMultifunction;
	protected LinearLayout llBackArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_layout_acti);
		Logs.i("BaseActivity-onCreate");
		loadBottomView();
		loadTopView();
		loadContentView();
		loadRecommendView();

		// The bars are measured twice. If the 300 ms run comes before layout and reads zero
		// heights, the 1200 ms run repeats the measurement once the bars are laid out.
		handler.sendEmptyMessageDelayed(MSG_LOAD_UI, 300);
		handler.sendEmptyMessageDelayed(MSG_LOAD_UI, 1200);
	}

	private View childTop;

	private void loadTopView() {
		Logs.i("base loadTopView");
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The top bar is inflated separately into rl_top, so its child views are looked up on
		// childTop rather than on the activity.
		childTop = inflater.inflate(R.layout.glo_top, null);
		rlTop.addView(childTop);

		llBackArea = (LinearLayout) childTop.findViewById(R.id.llBackArea);
		ivBack = (ImageView) childTop.findViewById(R.id.ivBack);
		llBackArea.setOnClickListener(this);

		ivImgTitle = (ImageView) childTop.findViewById(R.id.ivImgTitle);
		ivImgTitle.setVisibility(View.GONE);
		tvTitle = (TextView) childTop.findViewById(R.id.tvTitle);
		// Runs only after tvTitle and ivImgTitle are found, since setTopTitle touches both.
		this.setTopTitle(getResources().getString(R.string.app_name_ZH));
		tvTitle.setOnClickListener(this);

		tvFunction = (TextView) childTop.findViewById(R.id.tvFunction);
		tvFunction.setOnClickListener(this);

		tvMultifunction = (TextView) childTop.findViewById(R.id.tvMultifunction);
		tvMultifunction.setOnClickListener(this);
		this.setMultifunctionVisiable(false);
	}

	private void loadContentView() {
		Logs.i("base loadContentView");
		rlContent = (RelativeLayout) findViewById(R.id.rl_content);
	}

	private void loadBottomView() {
		Logs.i("base loadBottomView");
		rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
	}

	private void loadRecommendView() {
		Logs.i("base loadRecommendView:" + SQBConstants.isVisiableRecommend);

		Logs.i("base modify recommend.");
	}

	/**
	 * Stores the top bar height in SQBConstants.top_height. If the bar has no height yet, a
	 * one-shot pre-draw listener fills it in once the bar is measured.
	 */
	public void getTopHight() {
		SQBConstants.top_height = rlTop.getHeight();
		Logs.i(">高度top height: " + SQBConstants.top_height);

		if (SQBConstants.top_height == 0) {
			ViewTreeObserver vto = rlTop.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					rlTop.getViewTreeObserver().removeOnPreDrawListener(this);
					SQBConstants.top_height = rlTop.getMeasuredHeight();
					// Returning false cancels this one draw pass; the listener has already removed
					// itself, so later passes draw normally.
					return false;
				}
			});
			// The listener runs later, so this log still shows zero.
			Logs.i("base >再次获取高度top height: " + SQBConstants.top_height);
		}
	}

	protected void setTopTitle(String title) {
		this.ivImgTitle.setVisibility(View.GONE);
		this.tvTitle.setVisibility(View.VISIBLE);
		this.tvTitle.setText(title);
		this.tvTitle.setBackgroundResource(0);
		// For that literal title the text is hidden and the image title is shown instead; any
		// other title keeps the text.
		if (title.equals("扫钱宝")) {
			this.tvTitle.setVisibility(View.GONE);
			this.ivImgTitle.setVisibility(View.VISIBLE);
		}
	}

	protected void setTopTitleBg(int resid) {
		this.tvTitle.setText("");
		this.tvTitle.setBackgroundResource(resid);
	}

	/**
	 * Only sets a background image. Unlike setTopTitleBg, it leaves the current text in place.
	 */
	protected void setTopTitle(int resid) {
		this.tvTitle.setBackgroundResource(resid);
	}

	/**
	 * The visibility setters use INVISIBLE rather than GONE, so a hidden view keeps its space in
	 * the layout.
	 */
	protected void setBackVisiable(boolean isVisibility) {
		this.ivBack.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setFunctionVisiable(boolean isVisibility) {
		this.tvFunction.setVisibility(isVisibility ? View.VISIBLE
				: View.INVISIBLE);
	}

	protected void setMultifunctionVisiable(boolean isVisibility) {
		this.tvMultifunction.setVisibility(isVisibility ? View.VISIBLE
				: View.INVISIBLE);
	}

	protected void setBottomVisiable(boolean isVisibility) {
		this.rlBottom
				.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setTopVisiable(boolean isVisibility) {
		this.rlTop.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
		Logs.i("base " + rlTop.getWidth() + " $ " + rlTop.getHeight());
	}

	private View getInflateView(int layoutID) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutID, null);
	}

	public void baseSetContentView(int layoutID) {
		// The layout is inflated with no parent, then added with MATCH_PARENT params so it fills
		// the content region.
		this.rlContent.addView(getInflateView(layoutID),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void baseSetContentView(View v) {
		// A null view is only logged, not added.
		if (v != null)
			this.rlContent.addView(v);
		else
			Logs.e("(base)will be add content view is null. ");
	}

	public void baseSetBottomView(int layoutID) {
		this.rlBottom.addView(getInflateView(layoutID));
	}

	protected void baseSetTopView(int layoutID) {
		this.rlTop.addView(getInflateView(layoutID));
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_UI:
				// The content is padded by the bottom bar height so its lower edge is not covered
				// by that bar.
				SQBConstants.bottom_height = rlBottom.getHeight();
				Logs.i("bottom height: " + SQBConstants.bottom_height);
				rlContent.setPadding(0, 0, 0, SQBConstants.bottom_height);
				getTopHight();
				break;
			case MSG_USER_IDLE:
				// Idle only logs the span from the last interaction to now.
				Logs.i("10分钟内用户--无-操作(base)," + "从" + oldTimeFormat + "到"
						+ TimeUtil.getCurrentTimeFormatYMDHMS());
				break;
			case MSG_FINISH:
				finish();
				break;
			// The MSG_GLO_* codes switch the top bar between sections; of these, only the my-score
			// title shows the function button.
			case MSG_GLO_MY_SCORE:
				Logs.i("base MSG_GLO_MY_SCORE");
				setFunctionVisiable(true);
				setTopTitle(getResources().getString(R.string.home_fun_my_score));
				break;
			case MSG_GLO_SAO_MONEY:
				Logs.i("base MSG_GLO_SAO_MONEY");
				setFunctionVisiable(false);
				setTopTitle(getResources().getString(R.string.app_name_ZH));
				break;
			case MSG_GLO_SCORE_CONVERSION:
				Logs.i("base MSG_GLO_SCORE_CONVERSION");
				setFunctionVisiable(false);
				setTopTitle(getResources().getString(R.string.home_fun_score_conversion));
				break;
			default:
				break;
			}
		};
	};

	public void clearFullScreen() {
		Logs.i("(base)home clearFullScreen?");
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Every user interaction restarts the 10-minute idle timer, so MSG_USER_IDLE only fires after
	 * that long with no input.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		Logs.i("(base)onUserInteraction:用户操作" + TimeUtil.getCurrentTimeFormatYMDHMS());
		oldTimeFormat = TimeUtil.getTimeFormat(System.currentTimeMillis());
		// Removing first keeps at most one pending idle message, so the 10 minutes always count
		// from the latest interaction.
		handler.removeMessages(MSG_USER_IDLE);
		handler.sendEmptyMessageDelayed(MSG_USER_IDLE, delayedTime);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBackArea:
		case R.id.ivBack:

			// The back area closes every screen except home.
			if (isNotHomeActivity()) {
				finish();
				this.overridePendingTransition(R.anim.push_login_bottom_out2,
						R.anim.global_left_to_right);
			}
			break;
		case R.id.tvTitle:
			DialogUtil.showWarningDialog(this, "扫钱宝", Toast.LENGTH_LONG, 0, 0);
			break;
		case R.id.tvFunction:
			Logs.i("(base)to 设置");

			Intent settingIntent = new Intent();
			settingIntent.setClass(this, SQBSettingActivity.class);
			startActivity(settingIntent);
			this.overridePendingTransition(R.anim.push_login_bottom_in2,
					R.anim.push_login_bottom_out2);
			break;
		case R.id.tvMultifunction:
			Logs.i("to multifunction.");
			try {
				// A missing tag, or one that is not an Integer, throws here and is only logged by
				// the catch below.
				int t = (Integer) tvMultifunction.getTag();
				Logs.i("tvMultifunction tag: " + t);

				switch (t) {
				default:
					break;
				}

			} catch (Exception e) {
				Logs.e("(base)top tvMultifunction exception:\n " + e.toString());
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否是home界面
	 * 
	 * @return true，不是HomeActivity，f 是HomeActivity
	 */
	private boolean isNotHomeActivity() {
		boolean notHome = true;
		String topActiStr = getTopActivity();
		if (topActiStr.equals("com.weltanix.saoqianbao.activity.HomeActivity")) {
			Logs.i("(base)home ~o~");
			notHome = false;
		}
		return notHome;
	}

	private String getTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the top activity of the first running task returned; isNotHomeActivity compares
		// its full class name.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName cn = info.topActivity;
		Logs.i("(base)topActivity:" + cn.getClassName());
		return cn.getClassName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("BaseActivity onResume ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending idle message so it cannot fire after the screen is gone.
		handler.removeMessages(MSG_USER_IDLE);
		Logs.i("BaseActivity onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen with the same animation as the top back button, and the key
			// event is still passed on to super.
			finish();
			this.overridePendingTransition(R.anim.push_login_bottom_out2,
					R.anim.global_left_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

}
