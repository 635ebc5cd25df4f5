/*
 * Shows the current user's past feedback as a list. onViewCreated sends a "get" request through
 * FeedbackService. onResult then either binds a fresh FeedbackListAdapter or shows the no-data
 * area, with a network-error or empty-feedback background. refreshFBListData is public: it hides
 * the soft keyboard if the input method is active, then requests the list again. Each successful
 * non-empty load replaces the adapter.
 */
package com.weltanix.saoqianbao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.FeedbackListAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.Feedback;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.FeedbackService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈页面
 */
public class FBListFragment extends Fragment implements BaseDataService.DataServiceResponder {

	// 页面标题
	private final String TAG = "FBList";

	// 控件
	private ListView lvFeedbackList;
	private RelativeLayout rlNodataArea;
	private TextView tvNodata;

	// 适配器
	private FeedbackListAdapter feedbackListAdapter;

	/**
	 * 实现Fragment必须创建的构造方法无参数
	 */
	public FBListFragment() {
	}

	/**
	 * fragment初始化方法
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("FBListFragment onCreate");
		// {友盟统计}
		UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.ENTER_FB_LIST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater
				.inflate(R.layout.vp_fg_sett_feedback_list, null);
		return contextView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logs.i("FBListFragment onViewCreated");
		// 初始控件
		lvFeedbackList = (ListView) view.findViewById(R.id.lvFeedbackList);
		rlNodataArea = (RelativeLayout) view.findViewById(R.id.rlNodataArea);
		tvNodata = (TextView) view.findViewById(R.id.tvNodata);
		// 请求服务器列表内容
		getFBListData();
	}

	@Override
	public void onStart() {
		super.onStart();
		Logs.i("FBListFragment onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.i("FBListFragment onResume");
		// Redraws the rows from the list already held by the adapter, without a new request. It is
		// skipped before the first load.
		if (feedbackListAdapter != null) {
			feedbackListAdapter.notifyDataSetChanged();
		}

		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logs.i("FBListFragment onDestroy");

	}

	/**
	 * 初始化适配器
	 * 
	 * @param list
	 */
	private void initAdapter(List<Feedback> list) {
		// A new adapter is built on each call and replaces the one on the list view. The two zeros
		// are passed as given.
		feedbackListAdapter = new FeedbackListAdapter(this.getActivity(), 0, 0,
				list);
		lvFeedbackList.setAdapter(feedbackListAdapter);
	}

	/**
	 * 获取服务器数据
	 */
	private void getFBListData() {
		// init url
		String requestURL = SQBConfig.getBaseServiceUrl(null,
				"suggestions");
		// init parmas
		Map<String, Object> params = new HashMap<String, Object>();
		// userId is put in unconditionally, unlike the commit screen, which omits an empty id.
		params.put("userId", UserInfos.sharedUserInfo().userId);

		FeedbackService feedbackService = new FeedbackService(this,
				requestURL, "suggestions", params,
				"get");
		// init actionTag
		feedbackService.setActionFB("get");
		feedbackService.execute(new Void[0]);
	}

	/**
	 * 刷新意见反馈列表
	 */
	public void refreshFBListData() {
		Logs.i("change Fragment FBListFragment refreshFBListData");
		// 判断关闭由EditText弹出的软键盘
		operateKeyboardStatus();
		// 刷新列表
		getFBListData();
	}

	/**
	 * 显示无数据视图
	 * 
	 * @param isNetError
	 * @param isHide
	 */
	private void noFBListData(boolean isNetError, boolean isHide) {
		// The second argument set to true shows the area and false hides it. The first argument
		// picks the network-error or empty-feedback background, which is set even when the area is
		// hidden.
		rlNodataArea.setVisibility(isHide ? View.VISIBLE : View.GONE);
		tvNodata.setBackgroundResource(isNetError ? R.drawable.no_net_error
				: R.drawable.no_data_feedback);
	}

	/**
	 * 测试数据
	 */
	private void initDataTest() {

		// Builds three in-memory entries (types 2, 3 and 1, only the second with a reply) and
		// binds them through initAdapter without a server request.
		Feedback obj1 = new Feedback();
		obj1.fbType = 2;
		obj1.fbContent = "测试数据三等奖发地方i萨德芙舒服阿斯蒂撒旦法撒旦法芬";

		Feedback obj2 = new Feedback();
		obj2.fbType = 3;
		obj2.fbContent = "因为溶液如有问uryieury斯蒂芬";
		obj2.replyContent = "我们已收到您的反馈，尽快处速读法撒旦法撒旦法但是发生大幅度双方围绕理，谢谢。";

		Feedback obj3 = new Feedback();
		obj3.fbType = 1;
		obj3.fbContent = "其他需求提交测试数据三等奖发地方i萨德芙舒服阿斯蒂芬";

		List<Feedback> list = new ArrayList<Feedback>();
		list.add(obj1);
		list.add(obj2);
		list.add(obj3);

		// 初始化适配器
		initAdapter(list);
	}

	@Override
	public void onLoading() {
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// A network error shows the area with the network-error background, and any list already
		// bound stays in place.
		if (DialogUtil.getNetError(result.resultCode, getActivity(),
				result.msg, false)) {
			this.noFBListData(true, true);
		} else {
			if (result.action.equals("suggestions")) {
				if (result.resultCode
						.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					if (result.result != null) {
						// This unchecked cast depends on the service delivering a List<Feedback>
						// for this action.
						List<Feedback> list = (List<Feedback>) result.result;
						// A non-empty list hides the area and rebinds. An empty list, a null
						// result or a non-success code all show the empty-feedback area, and any
						// earlier adapter stays bound.
						if (list != null && list.size() > 0) {
							// 有记录，隐藏无数据视图
							this.noFBListData(false, false);
							// Bind Adapter return Data Source list
							this.initAdapter(list);
						} else {
							// 没有记录显示报错消息
							this.noFBListData(false, true);
						}
					} else {// 没有记录显示报错消息
						this.noFBListData(false, true);
					}
				} else {// 没有记录显示报错消息
					this.noFBListData(false, true);
				}
			}
		}
	}

	/**
	 * 隐藏输入键盘
	 */
	public void operateKeyboardStatusHide() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's current state using the HIDE_NOT_ALWAYS flag,
		// rather than closing it for a specific window token.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 判断键盘是否显示，并选择关闭键盘
	 */
	public void operateKeyboardStatus() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive only tells whether an input method is active. The hide call uses the list's
		// window token, which closes a keyboard opened from any view in the same window.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(lvFeedbackList.getWindowToken(), 0); // 隐藏键盘
		}
	}

}
