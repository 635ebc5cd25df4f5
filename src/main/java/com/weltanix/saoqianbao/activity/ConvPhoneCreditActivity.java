/*
 * Shows the user's total points and their money value from the cached UserInfos and lets the user
 * choose a top-up amount. The amount comes from three quick icons or from a drop-down list that is
 * built the first time it opens. Choosing an amount does no affordability check; that happens on
 * confirm, which either shows the not-enough-points dialog or starts ConvPhoneConfirmActivity with
 * the amount as the "checkValuesObj" extra. When the user comes back, onRestart re-fetches the
 * points, and a successful reply reruns initViewsData to redraw the figures.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.UserPointsService;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.Prompt1Dialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分转换 - 话费实冲
 * <p>
 * Page-level top-up: shows the user's points and their money value, lets the user pick an
 * amount, and opens the confirm screen only when the point value covers that amount.
 */
public class ConvPhoneCreditActivity extends BaseActivity implements View.OnClickListener , BaseDataService.DataServiceResponder{
	private final String TAG = "ConvPhoneCredit";
	private ImageView ivValue20,ivValue50,ivValue100;
	private TextView tvCheckValue , tvAccountTotalPoint ,tvShouldConversionPhoneFee;
	private Button btnConfirmConversion;
	/**
	 * Amounts in yuan offered by the drop-down list, one row each, in this order.
	 */
	private int[] values = new int[]{10,20,30,50,100,200};
	private LinearLayout llCheckValueArea,llCheckValueList;
	/**
	 * The selected amount in yuan; initViewsData sets it to 0 when the point value is under 10.
	 */
	private int checkValuesObj = 10 ;//默认
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.conversion_phone_credit_label));
		baseSetContentView(R.layout.acti_conv_phone_credit);	
		setBackVisiable(true);
		setFunctionVisiable(false);
		initViews();
		
		//设置初始数据显示
		initViewsData();
		
		UMentStatisHelper.statisticsByKey(ConvPhoneCreditActivity.this , UMentStatisHelper.ENTER_CONV_PHONE_CREDIT);
	}
	
	private void initViews(){
		ivValue20 = (ImageView) findViewById(R.id.ivValue20);
		ivValue20.setOnClickListener(this);
		
		ivValue50 = (ImageView) findViewById(R.id.ivValue50);
		ivValue50.setOnClickListener(this);
		
		ivValue100 = (ImageView) findViewById(R.id.ivValue100);
		ivValue100.setOnClickListener(this);
		
		btnConfirmConversion = (Button) findViewById(R.id.btnConfirmConversion);
		btnConfirmConversion.setOnClickListener(this);
		
		tvCheckValue = (TextView) findViewById(R.id.tvCheckValue);
		tvCheckValue.setText("10元");
		
		llCheckValueArea = (LinearLayout) findViewById(R.id.llCheckValueArea);
		llCheckValueArea.setOnClickListener(this);
		
		llCheckValueList = (LinearLayout) findViewById(R.id.llCheckValueList);
		
		tvAccountTotalPoint = (TextView) findViewById(R.id.tvAccountTotalPoint);
		tvShouldConversionPhoneFee = (TextView) findViewById(R.id.tvShouldConversionPhoneFee);
	}
	
	private void initViewsData(){
		String conversionMoney = UserInfos.sharedUserInfo().pointValue;//积分转话费
		Logs.i("setScoreConversionValues: "+UserInfos.sharedUserInfo().point+" , "+conversionMoney);
		// If either cached string is null or empty, both figures show "0", and the return leaves
		// the current selection unchanged.
		if (StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().point) || StringUtil.isNullOrEmpty(conversionMoney) ) {
			String pointTotal = String.format(getResources().getString(R.string.conv_phone_credit_point), "0");
			tvAccountTotalPoint.setText(pointTotal);
			
			String pointTotalValue = String.format(getResources().getString(R.string.conv_phone_credit_point_value), "0");
			tvShouldConversionPhoneFee.setText(pointTotalValue);
			return ;
		}
		
		//总的积分
		float point = Float.parseFloat(UserInfos.sharedUserInfo().point);
		// The total is parsed as a float and truncated for display; for example, "123.7" shows as
		// 123.
		String pointTotal = String.format(getResources().getString(R.string.conv_phone_credit_point), (int)point);
		tvAccountTotalPoint.setText(pointTotal);
		
		//积分可转回的现金,话费
		String pointTotalValue = String.format(getResources().getString(R.string.conv_phone_credit_point_value), UserInfos.sharedUserInfo().pointValue);
		// The money value is shown as the raw cached string, not the truncated number.
		tvShouldConversionPhoneFee.setText(pointTotalValue);
		
		
		float pointValue = Float.parseFloat(conversionMoney);
		int pointValueInt = (int) pointValue;
		// The value is truncated before comparing; for example, "9.9" becomes 9, which is below
		// 10, so the selection becomes 0 and shows "0元".
		if (pointValueInt < 10) {
			checkValuesObj = 0;
		}else if (checkValuesObj == 0) {
			// Only an unaffordable amount is reset to 10, so a pick survives the refresh after
			// returning from the confirm screen.
			checkValuesObj = 10;
		}
		tvCheckValue.setText(checkValuesObj+"元");
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivValue20:
			setCheckValueToText(20);
			break;
		case R.id.ivValue50:
			setCheckValueToText(50);
			break;
		case R.id.ivValue100:
			setCheckValueToText(100);
			break;
		case R.id.btnConfirmConversion:
			//先判断用户积分是否有足够积分进行兑换，否则弹出提示，积分不足。
			int pointValue = StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().pointValue) ? 0 : (int) Float.parseFloat(UserInfos.sharedUserInfo().pointValue);
			// A zero amount or zero point value is rejected first. The return skips the comparison
			// below.
			if (checkValuesObj == 0 || pointValue==0 ) {
				dialogOrderStatus(3);
				return ;
			}
			// For example, an amount of 50 with a point value of "30.5" becomes 50 > 30, which
			// shows dialog 3; an amount of 20 would pass and open the confirm screen.
			if (checkValuesObj > pointValue) {
				dialogOrderStatus(3);
			}else {
				Intent convPhoneConfirmActivityIntent = new Intent();
				convPhoneConfirmActivityIntent.setClass(ConvPhoneCreditActivity.this, ConvPhoneConfirmActivity.class);
				convPhoneConfirmActivityIntent.putExtra("checkValuesObj", checkValuesObj);
				startActivity(convPhoneConfirmActivityIntent);
				overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
			}
			break;
		case R.id.llCheckValueArea:
			//下拉列表
			addValueList();
			break;
		default:
			break;
		}
	}
	
	private void dialogOrderStatus(int flag){
		// No message listener is registered, so closing this dialog does not finish the page,
		// unlike on the confirm screen.
		Prompt1Dialog dialog = new Prompt1Dialog(ConvPhoneCreditActivity.this, R.style.CusSaomFailDialog ,  flag , ""+checkValuesObj);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void setCheckValueToText(int phoneValue){
		checkValuesObj = phoneValue;
		tvCheckValue.setText(phoneValue+"元");
	}
	
	private void addValueList(){
		int size = llCheckValueList.getChildCount();
		// Rows are inflated only while the list is empty, so reopening the list reuses the rows
		// already built.
		if (size <= 0) {
			LayoutInflater inflater = LayoutInflater.from(ConvPhoneCreditActivity.this);
			View view ;
			for (int i = 0; i < values.length; i++) {
				view = inflater.inflate(R.layout.item_text_view, null);
				TextView tvValue = (TextView) view.findViewById(R.id.tvCheckValueOfList);
				tvValue.setText(values[i]+"元");
				// The tag carries the row's amount, and the click handler reads it back with
				// Integer.parseInt.
				view.setTag(values[i]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int checkV = Integer.parseInt(v.getTag()+"");
						setCheckValueToText(checkV); 
						llCheckValueList.setVisibility(View.GONE);
						setLayoutAnimation("out", llCheckValueList);
					}
				});

				llCheckValueList.addView(view);//添加到列表中
			}
		}
		
		// Every open plays the grow-in animation and makes the list visible, whether or not the
		// rows were just built.
		setLayoutAnimation("in", llCheckValueList);
		llCheckValueList.setVisibility(View.VISIBLE);
	}
	
	private void setLayoutAnimation(String animType,View view){
		ScaleAnimation scaleAni = null;
		if (animType.equals("in")) {
			// Scales around the view's centre: "in" grows from 0 to full size, and any other type
			// shrinks from full size to 0.2; both last 100 ms.
			scaleAni=new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}else {
			scaleAni=new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		scaleAni.setDuration( 100);
		view.startAnimation(scaleAni);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the points when the user comes back, for example after an order on the confirm
		// screen has spent some points.
		getUserPoints();
	}
	
	//刷新分数
	private void getUserPoints(){
		String  requestURL = SQBConfig.getBaseServiceUrl(null, "user_points");
		Map<String , Object> params = new HashMap<String , Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		UserPointsService userPointsService = new UserPointsService(ConvPhoneCreditActivity.this, requestURL, "user_points", params, "get");
		userPointsService.execute();
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	//接入回调接口
	@Override
	public void onLoading() {
		
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only a successful user_points reply redraws the figures; a failure keeps the earlier
		// values on screen.
		if (result.action.equals("user_points")) {
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				initViewsData();//设置显示的值对象
			}
		}
	}
}
