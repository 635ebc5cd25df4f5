/*
 * Hosts feedback as two pages in a ViewPager: page 0 is for writing feedback and page 1 lists the
 * user's feedback. Tapping either tab text, or swiping, goes through setFBFunctionStatus. That
 * method highlights the active tab, shows the top submit button only on page 0, and refreshes the
 * list on page 1. The submit button calls postFeedback on the page-0 fragment and detaches its own
 * click listener until a delayed Handler message restores it.
 */
package com.weltanix.saoqianbao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.FBFgVpAdapter;
import com.weltanix.saoqianbao.fragment.FBCommitFragment;
import com.weltanix.saoqianbao.fragment.FBListFragment;
import com.weltanix.saoqianbao.utils.Logs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈建议
 */
public class FeedbackActivity extends BaseActivity{
	private TextView tvMyFeedbackCommit,tvMyFeedbackList;
	private TextView tvLineGreen1,tvLineGreen2;
	private ViewPager feedbackViewPager;
	/**
	 * The order is fixed: onClick casts index 0 to FBCommitFragment and setFBFunctionStatus casts
	 * index 1 to FBListFragment.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private FBFgVpAdapter fbFgVpAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.setting_sqb_feedback));
		baseSetContentView(R.layout.acti_sett_feedback);
		setBackVisiable(true);
		setFunctionVisiable(false);
		setMultifunctionVisiable(true);
		
		tvMultifunction.setText(getResources().getString(R.string.global_commit));//提交
		tvMultifunction.setOnClickListener(this);
		tvMultifunction.setTag(199);//标示提交
		tvMultifunction.setBackgroundResource(R.drawable.sel_orange_glo_hollow_frame);
		tvMultifunction.setTextColor(getResources().getColor(R.color.orange_gol_top));
		
		initViews();

	}
	
	private void initViews(){
		feedbackViewPager = (ViewPager) findViewById(R.id.feedbackViewPager);
		
		tvMyFeedbackCommit = (TextView) findViewById(R.id.tvMyFeedbackCommit);
		tvMyFeedbackCommit.setOnClickListener(this);
		tvMyFeedbackList = (TextView) findViewById(R.id.tvMyFeedbackList);
		tvMyFeedbackList.setOnClickListener(this);
		
		tvLineGreen1 = (TextView) findViewById(R.id.tvLineGreen1);
		tvLineGreen2 = (TextView) findViewById(R.id.tvLineGreen2);
		
		fragments.add(new FBCommitFragment());//我说句话
		fragments.add(new FBListFragment());//我的反馈
		
		fbFgVpAdapter = new FBFgVpAdapter(FeedbackActivity.this , getSupportFragmentManager(), feedbackViewPager, fragments);
		fbFgVpAdapter.setOnPageChangeListerSQB(new FBFgVpAdapter.OnPageChangeListerSQB() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
				Logs.i("onPageScrolled:"+position+" , "+positionOffset+" , "+positionOffsetPixels);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				Logs.i("onPageScrollStateChanged:"+state);
			}
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				Logs.i("onPageSelected:"+position);
				// Swipes reach this callback too, so tab styling and the submit button follow the
				// page even without a tab tap.
				setFBFunctionStatus(position);//左右联动
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvMyFeedbackCommit:
			feedbackViewPager.setCurrentItem(0);
			setFBFunctionStatus(0);
			break;

		case R.id.tvMyFeedbackList:
			feedbackViewPager.setCurrentItem(1);
			setFBFunctionStatus(1);
			break;
		case R.id.tvMultifunction:
			//防止重复提交
			tvMultifunction.setOnClickListener(null);
			handler.sendEmptyMessageDelayed(0, 1000);
			
			Logs.i("FeedbackActivity 准备->提交建议反馈.");
			FBCommitFragment fb = (FBCommitFragment) fragments.get(0);
			fb.postFeedback();
			
			break;
		default:
			break;
		}
	}
	
	/*
	 * 延迟恢复提交按钮的点击事件
	 * */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tvMultifunction.setOnClickListener(FeedbackActivity.this);
		}
	};

	/**
	 * Flag 0 selects the commit page and 1 selects the list page; any other value changes nothing.
	 */
	private void setFBFunctionStatus(int flag){
		Logs.i("setFBFunctionStatus设置功能选择(说两句or反馈列表)");
		if (flag == 0) {
			tvMyFeedbackCommit.setTextColor(getResources().getColor(R.color.green_A3D900));
			tvMyFeedbackList.setTextColor(getResources().getColor(R.color.grey_gol_line_bg));
			tvLineGreen1.setVisibility(View.VISIBLE);
			tvLineGreen2.setVisibility(View.INVISIBLE);
			setMultifunctionVisiable(true);
		}else if (flag == 1) {
			tvMyFeedbackList.setTextColor(getResources().getColor(R.color.green_A3D900));
			tvMyFeedbackCommit.setTextColor(getResources().getColor(R.color.grey_gol_line_bg));
			tvLineGreen2.setVisibility(View.VISIBLE);
			tvLineGreen1.setVisibility(View.INVISIBLE);
			setMultifunctionVisiable(false);
			FBListFragment fbListFragment = (FBListFragment) fragments.get(1);
			// The list is reloaded on every switch to page 1, so feedback just submitted on page 0
			// can appear.
			fbListFragment.refreshFBListData();//刷新列表
		}
	}
}
