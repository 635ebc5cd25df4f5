/*
 * Lists the user's grade for each brand and scrolls to the brand named in the launch intent.
 * onCreate reads the brandId extra and starts a BrandGradesService request for action "grades"
 * with the shared user's id; the service answers through onResult. A successful non-empty list
 * goes to initAdapter, which finds the row whose brandId matches and posts its index to
 * bliaHandler 600 ms later for a smooth scroll. Tapping a row opens ScoreAwardActivity for that
 * brand. Analytics page start and end follow onResume and onPause.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.BrandLevelInfosAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.BrandGradesService;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandLevelInfosActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, AdapterView.OnItemClickListener {
	private final String TAG = "BrandLevelInfos";
	private ListView lvBrandLevelInfos;
	/**
	 * Stays empty unless the launching intent carries extras; getString returns null when the
	 * bundle lacks the key.
	 */
	private String brandId = "";
	private BrandLevelInfosAdapter brandLevelInfosAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("等级详情");
		setTopVisiable(true);
		setBackVisiable(true);
		setFunctionVisiable(false);
		setTopTitle(getResources().getString(R.string.my_level_detail));
		baseSetContentView(R.layout.acti_brand_level_info);
		lvBrandLevelInfos = (ListView)findViewById(R.id.lvBrandLevelInfos);
		lvBrandLevelInfos.setOnItemClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			brandId = bundle.getString("brandId");
		}
		
		getBrandLevelInfos();
		
		UMentStatisHelper.statisticsByKey(this, UMentStatisHelper.ENTER_BRAND_LEVEL_INFOS);
	}
	
	private void initAdapter(List<BrandScore> brandScoreList) {
		brandLevelInfosAdapter = new BrandLevelInfosAdapter(this,
				0, 0, brandScoreList);
		lvBrandLevelInfos.setAdapter(brandLevelInfosAdapter);
		int selection = getAnchorId(brandScoreList);
		Message m = Message.obtain();
		m.what = 1;
		m.obj = selection;
		// The index is posted with a delay, so the scroll runs after the adapter is set and the
		// list has had time to lay out.
		bliaHandler.sendMessageDelayed(m, 600);
	}
	
	private void setBrandScoreListNoDataStatus() {
		
	}
	private void getBrandLevelInfos() {
		String requestURL = SQBConfig.getBaseServiceUrl(null, "grades");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		BrandGradesService brandGradesService = new BrandGradesService(this,
				requestURL, "grades", params,
				"get");
		brandGradesService.execute();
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
		// Only the grades action is handled. Success with a non-empty list fills the list, while a
		// failed code, a null result or an empty list all go to setBrandScoreListNoDataStatus.
		if (result.action.equals("grades")) {
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				if (result.result != null) {
					List<BrandScore> brandScoreList = (List<BrandScore>)result.result;
					if (brandScoreList.size() > 0) {
						initAdapter(brandScoreList);
					} else {
						setBrandScoreListNoDataStatus();
					}
				}else {
					setBrandScoreListNoDataStatus();
				}
			}else {
				setBrandScoreListNoDataStatus();
			}
		}
	}
	
	private Handler bliaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// obj holds the boxed anchor index, which is turned back into an int through
					// its string form.
					lvBrandLevelInfos.smoothScrollToPosition(
							Integer.parseInt(msg.obj + ""));
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Returns the first index whose brandId equals the launch brandId, or 0 when none matches. For
	 * brands A, B, C with brandId B it returns 1.
	 */
	private int getAnchorId(List<BrandScore> brandScoreList) {
		int anchorId = 0;

		for (int i = 0; i < brandScoreList.size(); i++) {
			BrandScore bs = brandScoreList.get(i);
			if (bs.brandId.equals(brandId)) {
				anchorId = i;
				break;
			}
		}
		Logs.i("anchorId : " + anchorId);
		return anchorId;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
			case R.id.lvBrandLevelInfos:
				// The row's BrandScore comes from the view tag, not from position, so every row
				// view must carry that tag.
				BrandScore brandScore = (BrandScore)view.getTag();
				Intent awardIntent = new Intent();
				awardIntent.setClass(this, ScoreAwardActivity.class);
				awardIntent.putExtra("brandId", brandScore.brandId);
				awardIntent.putExtra("brandName", brandScore.brandName);
				awardIntent.putExtra("isSqb", brandScore.isSqb);
				// Started for result with request code 0x0443, carrying the brand id, name and
				// isSqb flag.
				startActivityForResult(awardIntent, 0x0443);
				BrandLevelInfosActivity.this.overridePendingTransition(R.anim.push_login_bottom_in2,
						R.anim.push_login_bottom_out2);
				break;
		}
	}
}
