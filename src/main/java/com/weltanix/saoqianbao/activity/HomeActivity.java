/*
 * Hosts the home screen's three tabs in one content area and switches between them on bottom-bar
 * clicks and local broadcasts. showFunction is the single switch point: it creates the tab's
 * fragment on first use, marks the tab, replaces the fragment in rlContent and posts the tab code
 * to the inherited handler. The receiver, registered in onCreate and unregistered in onDestroy,
 * refreshes or drops fragments on login and logout. When the score fragment is not attached, it
 * defers the refresh through myScoreRefreshPending. onActivityResult routes picked images either
 * to the scan fragment or to a saved avatar file.
 */
package com.weltanix.saoqianbao.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.bitmap.FileManager;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.fragment.MyScoreFragment;
import com.weltanix.saoqianbao.fragment.SaoMoneyFragment;
import com.weltanix.saoqianbao.fragment.ScoreConverFragment;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;

/**
 * 首页：我的积分 | 扫钱 | 积分兑换
 */
public class HomeActivity extends BaseActivity implements MyScoreFragment.IInOperate {
	private static final String ACTION_LOGIN_SUCCESS = "com.weltanix.saoqianbao.login_success";
	private static final String ACTION_QUIT_ACCOUNT = "com.weltanix.saoqianbao.quit_account_success";
	private static final String ACTION_TO_SCORE_CONVERSION = "com.weltanix.saoqianbao.function_to_score_conversion";
	/** 二维码图片的最长边 */
	private static final int CODE_IMG_MAX = 1024;

	private MyScoreFragment myScoreFragment;
	private SaoMoneyFragment saoMoneyFragment;
	private ScoreConverFragment scoreConverFragment;
	/** 在别的页面登录后，下次显示“我的积分”时刷新用户数据与消息 */
	private boolean myScoreRefreshPending;

	/**
	 * LocalBroadcastManager delivers on the main thread, so the receiver can touch fragments and
	 * views directly.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logs.i("home receive " + action);
			if (ACTION_LOGIN_SUCCESS.equals(action)) {
				// Only an attached fragment can refresh; otherwise the flag makes showFunction
				// refresh it the next time the score tab is shown.
				if (myScoreFragment != null && myScoreFragment.isAdded()) {
					myScoreFragment.getNewestUserData();
					myScoreFragment.refreshMyScoreAndInfos();
				} else {
					myScoreRefreshPending = true;
				}
				if (scoreConverFragment != null && scoreConverFragment.isAdded()) {
					scoreConverFragment.refreshData();
				}
			} else if (ACTION_QUIT_ACCOUNT.equals(action)) {
				// Dropping the references makes the next showFunction build new instances instead
				// of reusing ones filled while logged in; the pending flag is cleared because a
				// new fragment starts from scratch.
				myScoreFragment = null;
				scoreConverFragment = null;
				myScoreRefreshPending = false;
				showFunction(MSG_GLO_MY_SCORE);
			} else if (ACTION_TO_SCORE_CONVERSION.equals(action)) {
				showFunction(MSG_GLO_SCORE_CONVERSION);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setBackVisiable(false);
		clearFullScreen();
		baseSetContentView(R.layout.acti_home_content);
		baseSetBottomView(R.layout.glo_bottom);
		setBottomVisiable(true);

		findViewById(R.id.llMyScoreArea).setOnClickListener(this);
		findViewById(R.id.llSaoMoney).setOnClickListener(this);
		findViewById(R.id.llScoreConversion).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LOGIN_SUCCESS);
		filter.addAction(ACTION_QUIT_ACCOUNT);
		filter.addAction(ACTION_TO_SCORE_CONVERSION);
		// The receiver stays registered from here until onDestroy, which unregisters it with the
		// same application context.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);

		// The scan tab is the starting tab.
		showFunction(MSG_GLO_SAO_MONEY);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llMyScoreArea:
			showFunction(MSG_GLO_MY_SCORE);
			break;
		case R.id.llSaoMoney:
			showFunction(MSG_GLO_SAO_MONEY);
			break;
		case R.id.llScoreConversion:
			showFunction(MSG_GLO_SCORE_CONVERSION);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换功能：替换碎片、底部按钮状态与标题
	 */
	private void showFunction(int function) {
		Fragment fragment;
		if (function == MSG_GLO_MY_SCORE) {
			if (myScoreFragment == null) {
				myScoreFragment = new MyScoreFragment();
				// The activity is the fragment's callback, so its requests arrive at processChange
				// below.
				myScoreFragment.setiInOperate(this);
			}
			fragment = myScoreFragment;
		} else if (function == MSG_GLO_SCORE_CONVERSION) {
			if (scoreConverFragment == null) {
				scoreConverFragment = new ScoreConverFragment();
				scoreConverFragment.setiInOperate(this);
			}
			fragment = scoreConverFragment;
		} else {
			if (saoMoneyFragment == null) {
				saoMoneyFragment = new SaoMoneyFragment();
			}
			fragment = saoMoneyFragment;
		}
		// Stored globally so other code can read which tab is shown.
		SQBConstants.FUNCTION_CURRENT = function;
		setTab(R.id.ivMyScore, R.id.tvMyScore, function == MSG_GLO_MY_SCORE, R.drawable.my_score_press, R.drawable.my_score_nor);
		setTab(R.id.ivSaoMoney, R.id.tvSaoMoney, function == MSG_GLO_SAO_MONEY, R.drawable.sao_press, R.drawable.sao_nor);
		setTab(R.id.ivScoreConversion, R.id.tvScoreConversion, function == MSG_GLO_SCORE_CONVERSION,
				R.drawable.score_conver_press, R.drawable.score_conver_nor);
		// commitAllowingStateLoss lets the switch go ahead even when a broadcast arrives after the
		// activity's state was saved; the transaction is then not kept if the activity is
		// restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.rlContent, fragment).commitAllowingStateLoss();
		// Consumes the refresh deferred by the login broadcast.
		if (function == MSG_GLO_MY_SCORE && myScoreRefreshPending) {
			myScoreRefreshPending = false;
			myScoreFragment.refreshMyScoreAndInfos();
		}
		// The tab code is also posted as a message to the handler inherited from BaseActivity.
		handler.sendEmptyMessage(function);
	}

	/**
	 * Shows one bottom tab as selected (pressed icon, orange label) or not (normal icon, grey
	 * label).
	 */
	private void setTab(int iconId, int labelId, boolean selected, int pressRes, int norRes) {
		((ImageView) findViewById(iconId)).setImageResource(selected ? pressRes : norRes);
		((TextView) findViewById(labelId)).setTextColor(getResources().getColor(
				selected ? R.color.orange_gol_top : R.color.grey_gol_646473));
	}

	/**
	 * 未登录（678：我的积分列表，12334：积分兑换）时去登录
	 */
	@Override
	public void processChange(int operateCode) {
		Logs.i("home processChange " + operateCode);
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves everything as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request 1010 returns a gallery image to scan and is dropped if the scan fragment was
		// never created. 1908 returns a picked avatar. 1909 reads the photo written to
		// sqbavatar.png on external storage, so its Intent data is not needed.
		if (requestCode == 1010 && data != null && saoMoneyFragment != null) {
			saoMoneyFragment.scanningImage(decodeCodeImage(data.getData()));
		} else if (requestCode == 1908 && data != null) {
			saveAvatar(data.getData());
		} else if (requestCode == 1909) {
			saveAvatar(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/sqbavatar.png")));
		}
	}

	/**
	 * 按比例缩小后解码相册中的二维码图片，读不了为null
	 */
	private Bitmap decodeCodeImage(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass reads only the size; the stream is reopened because that pass
			// consumed it.
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			// Integer division gives the scale: a 3000x2000 image gives 3000/1024 = 2 and decodes
			// at 1500x1000, while long sides up to 2047 px give 1 and decode at full size.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / CODE_IMG_MAX);
			options.inJustDecodeBounds = false;
			is = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Logs.e("decodeCodeImage " + e);
			return null;
		}
	}

	/**
	 * 选择或拍摄的头像存为本地文件，作为“我的”头像显示
	 */
	private void saveAvatar(Uri uri) {
		try {
			// A timestamped name gives each saved avatar its own file.
			File avatar = new File(getFilesDir(), "avatar_" + System.currentTimeMillis() + ".png");
			InputStream is = getContentResolver().openInputStream(uri);
			FileOutputStream os = new FileOutputStream(avatar);
			FileManager.copyStream(is, os);
			os.close();
			is.close();
			// The path is stored in preferences, then an attached score fragment is told to reload
			// user data.
			SharePerfenceUtil.setMySP(this, "sqbUserInfos", "sqbAvatar", avatar.getAbsolutePath());
			if (myScoreFragment != null && myScoreFragment.isAdded()) {
				myScoreFragment.getNewestUserData();
			}
		} catch (Exception e) {
			Logs.e("saveAvatar " + e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
