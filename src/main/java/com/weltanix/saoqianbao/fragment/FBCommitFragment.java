/*
 * Collects a feedback text and a type chosen from three toggles, and posts them through
 * FeedbackService once a one-minute gate and a length check pass. The typed text is kept as a
 * draft in shared preferences. onPause and onDestroy save it, and onResume writes it back into the
 * field. A successful reply empties the field, records the commit time and deletes the draft. A
 * failed reply saves the draft again. postFeedback is public and reads etFeedContent, so it needs
 * onViewCreated to have run first.
 */
package com.weltanix.saoqianbao.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.FeedbackService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FBCommitFragment extends Fragment implements
		BaseDataService.DataServiceResponder, View.OnClickListener {

	// 页面标题
	private final String TAG = "FBCommit";

	// 控件
	private TextView tvFeed1;
	private TextView tvFeed2;
	private TextView tvFeed3;
	private EditText etFeedContent;

	/**
	 * Sent as "type". tvFeed1 sets 3, tvFeed2 sets 2 and tvFeed3 sets 1. It starts at 3, the
	 * tvFeed1 value, so a post made before any toggle is tapped sends 3.
	 */
	private int fbType = 3;

	/**
	 * 实现Fragment必须创建的构造方法
	 */
	public FBCommitFragment() {
	}

	/**
	 * fragment初始化方法
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("FBCommitFragment onCreate");
		// {友盟统计}
		UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.ENTER_FB_COMMIT);
	}

	/**
	 * fragment创建view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 转换View
		View contextView = inflater.inflate(
				R.layout.vp_fg_sett_feedback_commit, null);

		return contextView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始化控件
		etFeedContent = (EditText) view.findViewById(R.id.etFeedContent);
		tvFeed1 = (TextView) view.findViewById(R.id.tvFeed1);
		tvFeed2 = (TextView) view.findViewById(R.id.tvFeed2);
		tvFeed3 = (TextView) view.findViewById(R.id.tvFeed3);

		// All three toggles route to onClick, which maps the view id to a type code.
		tvFeed1.setOnClickListener(this);
		tvFeed2.setOnClickListener(this);
		tvFeed3.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause stores the field's text, so a resume after a pause refills the same text. Only a
		// non-empty stored value overwrites the field.
		checkLastFBContent();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		saveNoCommitFBContent();// 恢复时读回的是此刻的正文
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves once more at destroy time, using whatever etFeedContent still holds.
		saveNoCommitFBContent();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 检查上次未提交意见反馈正文
	 */
	private void checkLastFBContent(){
		// Relies on getMySP returning a String for String.class. A null or empty value leaves the
		// field untouched.
		String fbContent = (String) SharePerfenceUtil.getMySP(getActivity(),
				"sqbUserFB", "sqbUserFBContent", String.class);
		if(!StringUtil.isNullOrEmpty(fbContent)){
			etFeedContent.setText(fbContent);
		}
	}
	
	/**
	 * 保存未提交的意见反馈正文
	 */
	private void saveNoCommitFBContent(){
		// The draft is stored trimmed, so "  abc " comes back as "abc". An empty field stores "",
		// which checkLastFBContent then skips.
		SharePerfenceUtil.setMySP(getActivity(), "sqbUserFB",
				"sqbUserFBContent", etFeedContent.getText().toString().trim());
	}
	
	/**
	 * 删除已提交成功的意见反馈正文
	 */
	private void delCommitSuccessFBContent(){
		SharePerfenceUtil.delKeyMySP(getActivity(), "sqbUserFB",
				"sqbUserFBContent", "");
	}
	
	/**
	 * 意见反馈提交
	 */
	public void postFeedback() {
		Logs.i("FBCommitFragment postFeedback.");
		// Because of short-circuiting, the length check and its dialog run only after the time
		// gate passes. If either check fails, nothing is sent.
		if (getFeedbackPreTimeIsInTheTenMinute() && checkFBinfoIntegrity()) {
			postFeedbackToServer();
		}
	}

	/**
	 * 提交前资料完整性检查
	 * 
	 * @return
	 */
	private boolean checkFBinfoIntegrity() {
		boolean recOperation = false;
		// check info type
		if (etFeedContent.getText().toString().trim().length() <= 0) {
			DialogUtil.showWarningDialog(getActivity(), "内容不能为空", Toast.LENGTH_SHORT, 0,
					0);
		} else {
			if (etFeedContent.getText().toString().trim().length() < 10) {
				DialogUtil.showWarningDialog(getActivity(),
						"请再多提供点内容吧",
						Toast.LENGTH_SHORT, 0, 0);
			} else {
				recOperation = true;
			}
		}
		return recOperation;
	}

	/**
	 * 提交Feedback
	 */
	private void postFeedbackToServer() {
		// init url
		String requestURL = SQBConfig.getBaseServiceUrl(null,
				"suggestions");
		// init parmas
		Map<String, Object> params = new HashMap<String, Object>();
		// userId is added only when non-empty, so a post without a user carries just type and
		// content.
		if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)) {
			params.put("userId", UserInfos.sharedUserInfo().userId);
		}
		params.put("type", fbType);
		params.put("content", etFeedContent.getText().toString().trim());

		// execute runs the request asynchronously. The reply comes back to onResult tagged with
		// the action "suggestions".
		FeedbackService feedbackService = new FeedbackService(this,
				requestURL, "suggestions", params,
				"post");
		// init actionTag
		feedbackService.setActionFB("post");
		feedbackService.execute(new Void[0]);
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// When getNetError returns true, no other branch runs. The field, the draft and the commit
		// time stay as they were.
		if (DialogUtil.getNetError(result.resultCode, getActivity(),
				result.msg, false)) {
		} else {
			// Replies with any other action are ignored.
			if (result.action.equals("suggestions")) {
				if (result.resultCode
						.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					DialogUtil.showWarningDialog(getActivity(),
							"已成功提交，谢谢您的反馈！", Toast.LENGTH_SHORT, 0, 0);
					// Clearing the text before the save on pause or destroy keeps an empty draft from
					// being restored later; the stored draft is also deleted just below.
					etFeedContent.setText("");

					// The time is recorded only on success, so a failed post does not start the
					// one-minute wait.
					setFeedbackCommitTime();
					delCommitSuccessFBContent();
				} else {
					DialogUtil.showWarningDialog(
							getActivity(),
							"建议提交失败,请稍候再试"
									+ "["
									+ result.resultCode
									+ "]", Toast.LENGTH_SHORT, 0, 0);
					//建议提交失败，自动保存
					saveNoCommitFBContent();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFeed1:
			setFBTypeStatus(tvFeed1, 3);
			break;
		case R.id.tvFeed2:
			setFBTypeStatus(tvFeed2, 2);
			break;
		case R.id.tvFeed3:
			setFBTypeStatus(tvFeed3, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置意见反馈提交类型
	 * 
	 * @param tvCheck
	 * @param flag
	 */
	private void setFBTypeStatus(TextView tvCheck, int flag) {
		// fbType is set first. All three toggles are then reset to the unchecked icon before the
		// chosen one gets the checked icon, so only that one shows as checked.
		fbType = flag;

		Drawable dNo = getActivity().getResources().getDrawable(
				R.drawable.icon_check_no);
		// setCompoundDrawables draws within the drawable's bounds, so the minimum size is applied
		// first.
		dNo.setBounds(0, 0, dNo.getMinimumWidth(), dNo.getMinimumHeight());

		Drawable dYes = getActivity().getResources().getDrawable(
				R.drawable.icon_check_yes);
		dYes.setBounds(0, 0, dYes.getMinimumWidth(), dYes.getMinimumHeight());

		tvFeed1.setCompoundDrawables(dNo, null, null, null);
		tvFeed2.setCompoundDrawables(dNo, null, null, null);
		tvFeed3.setCompoundDrawables(dNo, null, null, null);

		tvCheck.setCompoundDrawables(dYes, null, null, null);
	}

	/**
	 * 记录用户最后一次评价的时间
	 */
	private void setFeedbackCommitTime() {
		// Stored as epoch milliseconds and read back by getFeedbackPreTimeIsInTheTenMinute.
		SharePerfenceUtil.setMySP(getActivity(), "sqbUserInfos",
				"sqbFeedbackPreTime", System.currentTimeMillis());
	}

	/**
	 * 验证距离上次评价的时间是否满足一分钟
	 */
	private boolean getFeedbackPreTimeIsInTheTenMinute() {

		boolean isInTime = true;

		// Unboxing assumes getMySP returns a non-null Long for Long.class.
		long feedbackPreTime = (Long) SharePerfenceUtil.getMySP(getActivity(),
				"sqbUserInfos", "sqbFeedbackPreTime", Long.class);

		long elapsed = System.currentTimeMillis() - feedbackPreTime;

		Logs.i("elapsed: " + elapsed);

		// A stored time under 10 seconds (such as 0 when nothing was saved) counts as "never
		// submitted", so the one-minute limit only applies after a real commit. Example: committed
		// at t, retry at t+30000 ms gives elapsed=30000 < 60000, so blocked.
		if (feedbackPreTime >= 10 * 1000 && elapsed < 1 * 60 * 1000) {
			isInTime = false;
			DialogUtil.showWarningDialog(getActivity(),
					"一分钟内只能提交一次意见！",
					Toast.LENGTH_SHORT, 0, 0);

		}
		// true lets postFeedback continue to the length check.
		return isInTime;
	}
}
