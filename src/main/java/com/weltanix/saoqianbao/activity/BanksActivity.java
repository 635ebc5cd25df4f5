/*
 * Lets the user pick a bank from a fixed list of names sorted by pinyin, with a letter side bar
 * for jumping through it. onCreate shows a progress dialog and adds a floating letter TextView to
 * the window for the side bar. initData then sorts the names on a worker thread and records where
 * each initial letter first appears. The worker posts to handler, which on the main thread builds
 * the adapter, wires the side bar and dismisses the dialog. A tap stores the chosen name as the
 * shared user's default card bank and closes the screen, and onDestroy removes the floating view.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.BanksAdapter;
import com.weltanix.saoqianbao.entity.CardInfos;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.py.PinyinComparator;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BanksActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		SideBar.SideBarScrollListener {
	private ListView lvAddBanks;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	private String[] banks = null;
	private Dialog dialog;
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();// 存储section对应banks中的位置
	private List<String> sections = new ArrayList<String>();// 存储所有section

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.am_add_bank_card_lable));
		baseSetContentView(R.layout.acti_am_add_bank_s_list);
		setBackVisiable(true);
		setFunctionVisiable(false);
		dialog = DialogUtil.showProgressBarDialog(this, "", 0, 0, 0);
		dialog.show();

		lvAddBanks = (ListView) findViewById(R.id.lvAddBanks);
		lvAddBanks.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvAddBanks.setOnItemClickListener(this);
		indexBar = (SideBar) findViewById(R.id.sideBar);

		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// The floating letter is neither focusable nor touchable, so it shows over the list
		// without taking key focus or taps from it. It stays invisible until the side bar uses it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		initData();
	}

	private void initData() {
		String[] banks = { "工商银行", "农业银行", "建设银行", "中国银行", "交通银行",
				"中国邮政储蓄银行", "中信银行", "光大银行", "华夏银行", "民生银行", "广发银行", "平安银行",
				"招商银行", "兴业银行", "上海浦东发展银行", "恒丰银行", "浙商银行", "渤海银行", "北京银行",
				"北京农商银行" };
		// The field points at the same array the worker sorts in place, so the adapter and
		// onItemClick see the sorted order by index.
		this.banks = banks;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Arrays.sort(banks, new PinyinComparator());
				for (int i = 0; i < banks.length; i++) {
					// Because the names are already sorted, the first name met for each initial
					// letter marks where that section starts, and later names with the same letter
					// are skipped. For example, if positions 3 and 4 share a letter, only 3 is
					// stored.
					String section = StringUtil.converterToFirstSpell(
							banks[i]).substring(0, 1);
					if (sections.indexOf(section) == -1) {
						sections.add(section);
						sectionMap.put(section, i);
					}
				}
				// Views must be touched on the main thread, so the worker hands off through
				// handler instead of calling initAdapter itself.
				handler.sendEmptyMessageDelayed(0, 10);
			}
		}).start();
	}

	private void getBankDataFromAssert() {
	}

	/**
	 * Hides BaseActivity's handler for code in this class; any message this one receives builds
	 * the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			initAdapter();
		};
	};

	private void initAdapter() {
		BanksAdapter adapter = new BanksAdapter(this, banks);
		lvAddBanks.setAdapter(adapter);
		indexBar.setListView(lvAddBanks);
		indexBar.setSiderScrollListener(this);
		if (dialog != null) {// null once onDestroy has run before the sort finished
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWindowManager.removeView(mDialogText);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logs.i("选择的银行是：" + banks[position]);
		CardInfos userCardDef = new CardInfos();
		userCardDef.cardYHName = banks[position];
		UserInfos.sharedUserInfo().userCardDef = userCardDef;
		finish();
		this.overridePendingTransition(R.anim.push_login_bottom_out2,
				R.anim.global_left_to_right);
	}

	@Override
	public void onScrollToSection(int startIndex, String section) {
		try {
			if (section.equals("#")) {
				lvAddBanks.smoothScrollToPosition(0);
			} else {
				if (sectionMap.size() > 0) {
					// If a letter has no entry, get returns null, and unboxing that null throws;
					// the catch below handles it.
					int position = sectionMap.get(section);
					lvAddBanks.smoothScrollToPosition(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
