/*
 * Lists the point-bonus levels for one brand, or for the overall account when isSqb is "1".
 * onCreate reads brandId, brandName and isSqb from the intent extras and sets the heading. It then
 * requests "grades" with the action set to "Award". onResult turns each returned BrandScore into
 * one text row, and isSqb switches both the heading and the row wording. Page time is reported to
 * MobclickAgent under TAG between onResume and onPause.
 */
package com.weltanix.saoqianbao.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.BrandGradesService;
import com.weltanix.saoqianbao.utils.Logs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreAwardActivity extends BaseActivity implements BaseDataService.DataServiceResponder{
	private TextView tvBrandLevelName,
				 tvBrandLevelAwardDetail;
	private LinearLayout llScoreAwardArea;
	private final String TAG="ScoreAward";
	/**
	 * These defaults are overwritten from the intent extras in setBrandLevelAwardValues before the
	 * request is sent.
	 */
	private String brandId="",isSqb="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("特权详情(积分奖励明细)");
		setTopVisiable(true);
		setBackVisiable(true);
		setFunctionVisiable(false);
		setTopTitle(getResources().getString(R.string.my_level_detail_in_score_award));
		baseSetContentView(R.layout.acti_brand_level_award_detail);
		llScoreAwardArea=(LinearLayout)findViewById(R.id.llScoreAwardArea);
		tvBrandLevelName=(TextView)findViewById(R.id.tvBrandLevelName);
		setBrandLevelAwardValues();
		getBrandLevelAwardData();
	}
	
	/** 设置我的等级数据 */	
	private void setBrandLevelAwardValues(){
		Bundle extras = getIntent().getExtras();
		brandId=extras.getString("brandId");
		String brandName=extras.getString("brandName");
		isSqb=extras.getString("isSqb");
		// "1" selects the overall level; any other value shows the brand name in orange before the
		// label.
		if(isSqb.equals("1")){
			tvBrandLevelName.setText("总等级：");
		}else{
			String brandNameIn="<font color=#FF5000>"+brandName+"</font>品牌等级：";
			tvBrandLevelName.setText(Html.fromHtml(brandNameIn));
		}
	}
	
	/** 获取品牌等级明细数据 */
	private void getBrandLevelAwardData(){
		String requestURL=SQBConfig.getBaseServiceUrl(null, "grades");
		Map<String, Object> params = new HashMap<String, Object>();
		// The brandId read from the extras is passed unchanged as the only request parameter.
		params.put("brandId", brandId);
		BrandGradesService brandGradesService=new BrandGradesService(this , requestURL, "grades", params, "get");
		brandGradesService.setActionBrandOrAward("Award");
		brandGradesService.execute();
	}
	
	/** 无数据时状态显示 */
	private void setBrandLevelAwardNoDataStatus(){
	}
	
	/** 设置品牌等级详情中的各记录数据 */
	private void initAwardViews(List<BrandScore> brandScoreList) {
		// The rows are cleared first, so a repeated result replaces the list instead of appending
		// to it.
		llScoreAwardArea.removeAllViews();
		BrandScore brandScore;
		int colorDetail=getResources().getColor(R.color.grey_gol_line_bg);
		for(int i=0;i<brandScoreList.size();i++){
			brandScore=brandScoreList.get(i);
			tvBrandLevelAwardDetail=new TextView(this);
			tvBrandLevelAwardDetail.setTextColor(colorDetail);
			tvBrandLevelAwardDetail.setPadding(6, 5, 6, 5);
			tvBrandLevelAwardDetail.setLineSpacing(0, 1.2f);
			tvBrandLevelAwardDetail.setTextSize(14f);//14sp
			if(isSqb.equals("1")){
				// For grade 2, from 10 and award 5, this reads "2级(累积扫码成功10次)：获得积分增加5%". In the
				// brand wording, from counts accumulated brand points instead of scans.
				tvBrandLevelAwardDetail.setText(brandScore.grade+"级(累积扫码成功"+brandScore.from+"次)：获得积分增加"+brandScore.award+"%");
			}else{
				tvBrandLevelAwardDetail.setText(brandScore.grade+"级(累积该品牌积分"+brandScore.from+"分)：获得积分增加"+brandScore.award+"%");
			}
			llScoreAwardArea.addView(tvBrandLevelAwardDetail);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd must stay paired with the same TAG for the page's time to be
		// recorded.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result.action.equals("grades")) {
			// Responses with any other result code are ignored and leave the area unchanged.
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){//请求成功
				if(result.result!=null){
					List<BrandScore> brandScoreList=(List<BrandScore>)result.result;
					if(brandScoreList.size()>0){
						initAwardViews(brandScoreList);
					}else{
						setBrandLevelAwardNoDataStatus();
					}
				}else{
					setBrandLevelAwardNoDataStatus();
				}
			}
		}
	}

	@Override
	public void onLoading() {}
}
