/*
 * Shows the result of one QR-code scan and, for a user who was not logged in, finishes crediting
 * it after login or registration. onCreate starts the falling-money animation, binds the views,
 * reads the scanned code and a SaomScore from the intent extras, and lays the page out by login
 * state. In the logged-out layout the two bottom buttons open registration (request 11) or login
 * (request 10). When either returns with a userId, onActivityResult shows the progress dialog and
 * resubmits the code to the "codes" service. onResult then redraws the page with the server's
 * score, or opens a SaomFailDialog whose dismissal finishes the activity.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.SaomCodesService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.view.DroppingMoneyLayout;
import com.weltanix.saoqianbao.view.SQBDialog;
import com.weltanix.saoqianbao.view.SaomFailDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码用户状态
 * 1.登录成功直接扫码，没有任何提示（所有服务请求由上个activity完成），在该状态下显示扫码后的积分数据
 * 2.扫码成功，没有登录之前的状态
 * 3.登陆/注册成功后，服务器将积分累积到具体用户积分信息中
 */
public class SaomStatusActivity extends BaseActivity implements View.OnClickListener,BaseDataService.DataServiceResponder,SQBDialog.IDialogDismiss{
	private Button btnSaomGoon,btnViewMyAccount;
	private RelativeLayout rlNailAreas;
	private DroppingMoneyLayout rlDroppingMoneyLayout;
	/**
	 * Score shown on the page: it first comes from the intent and is replaced by the server's
	 * result after a successful commit; while null, setViewStatus is skipped.
	 */
	private SaomScore saomScore=null;
	/**
	 * Raw scanned code, sent again as the "code" parameter when the scan is committed after login.
	 */
	private String sqbQRCode;
	private TextView tvModifyConsumeRecord,
	tvScoreNoLoginPrompt,//未登录状态下积分提示
	tvSaomGetBrandGiveYouScore,//品牌恭喜
	tvSaomGetAppendScore,//额外赠送或未登陆积分数量
	tvSaomGetWalletScore,//本次钱包获得积分数量
	tvSaomTotalScore,tvScoreLine;//本次累计或本钱包包含积分数量(登陆/注册成功后)
	private ImageView iconNailLeft, iconNailRight;
	private LinearLayout llConsumeRecordArea;
	private RelativeLayout rlSucLoginAndNoLoginArea;
	/**
	 * Static, so another screen can set it while this one is in the background; onCreate clears it
	 * and onRestart restyles the consume-record entry when it is non-null.
	 */
	public static SaomScore saomScoreTemp=null;
	/**
	 * Progress dialog kept so onActivityResult can show it before the commit, and onResult and
	 * onDestroy can dismiss it.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("SaomStatusActivity onCreate.");
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.app_name_ZH));
		baseSetContentView(R.layout.acti_saom_status);
		setBackVisiable(true);
		setFunctionVisiable(false);//分享功能
		
		moneyAni();//纸币掉落动画
		initViews();//控件初始化
		getIntentData();//得到扫码的结果
		// Without extras there is no score, and the views keep their layout defaults.
		if(saomScore!=null){
			setViewStatus();//设置控件的显示状态
		}
		// Clearing here means a value left over from an earlier visit cannot restyle the entry on
		// this page's first restart.
		saomScoreTemp=null;
		dialog=DialogUtil.showProgressBarDialog(SaomStatusActivity.this ,"",0,0,0);
	}

	private void moneyAni(){
		rlDroppingMoneyLayout=(DroppingMoneyLayout)findViewById(R.id.rlDroppingMoneyLayout);
		rlDroppingMoneyLayout.startDropMonAni();
	}
	
	private void initViews(){
		btnSaomGoon=(Button)findViewById(R.id.btnSaomGoon);
		btnSaomGoon.setOnClickListener(this);
		btnViewMyAccount=(Button)findViewById(R.id.btnViewMyAccount);
		btnViewMyAccount.setOnClickListener(this);
		rlSucLoginAndNoLoginArea=(RelativeLayout)findViewById(R.id.rlSucLoginAndNoLoginArea);
		tvSaomGetBrandGiveYouScore=(TextView)findViewById(R.id.tvSaomGetBrandGiveYouScore);
		tvSaomGetAppendScore=(TextView)findViewById(R.id.tvSaomGetAppendScore);
		tvSaomTotalScore=(TextView)findViewById(R.id.tvSaomTotalScore);
		tvModifyConsumeRecord=(TextView)findViewById(R.id.tvModifyConsumeRecord);
		tvModifyConsumeRecord.setOnClickListener(this);
		llConsumeRecordArea=(LinearLayout)findViewById(R.id.llConsumeRecordArea);
		llConsumeRecordArea.setOnClickListener(this);
		tvScoreLine=(TextView)findViewById(R.id.tvScoreLine);
		rlNailAreas=(RelativeLayout)findViewById(R.id.rlNailAreas);
		iconNailLeft=(ImageView)findViewById(R.id.iconNailLeft);
		iconNailRight=(ImageView)findViewById(R.id.iconNailRight);
		tvScoreNoLoginPrompt=(TextView)findViewById(R.id.tvScoreNoLoginPrompt);
		tvSaomGetWalletScore=(TextView)findViewById(R.id.tvSaomGetWalletScore);
		//字体渐变色的设置
		LinearGradient mLinearGradient = new LinearGradient(0, 14, 0, 20, getResources().getColor(R.color.white), getResources().getColor(R.color.yellow_ffc7), Shader.TileMode.CLAMP);
		tvSaomGetWalletScore.getPaint().setShader(mLinearGradient);
	}
	
	/** 获取扫码结果 */
	private void getIntentData(){
		Logs.i("SaomStatusActivity getIntentData.");
	    // With no extras, both sqbQRCode and saomScore stay null.
	    Bundle extras = getIntent().getExtras();
	    if(extras!=null){
	    	sqbQRCode=extras.getString("sqbQRCode");
	    	saomScore=(SaomScore)extras.getSerializable("saomScore");
	    	Logs.i(saomScore.toString());
	    }
	}
	
	/** 设置控件的显示状态 */
	private void setViewStatus(){
		Logs.i("SaomStatusActivity setViewStatus.");
		// Only a null userId counts as logged out here, while onActivityResult and toCommitSaoM
		// test for null or empty.
		if(UserInfos.sharedUserInfo().userId!=null){//已经登录的状态
			Logs.i(UserInfos.sharedUserInfo().userId+" , "+UserInfos.sharedUserInfo().userNickName+" ,saomstatus is login.");
			tvSaomGetBrandGiveYouScore.setVisibility(View.VISIBLE);
			tvSaomGetAppendScore.setVisibility(View.VISIBLE);//显示额外赠送积分文本框
			tvSaomTotalScore.setVisibility(View.VISIBLE);
			//赠送品牌文案
			String strBrand="您获得了<font color=#F50000>"+saomScore.brand+"</font>赠送的";
			tvSaomGetBrandGiveYouScore.setText(Html.fromHtml(strBrand));
			//品牌赠送积分数
			tvSaomGetWalletScore.setText(saomScore.point);
			//额外赠送或未登陆积分数量（分两种文案）
			String strAwardPoint="本次兑换获得积分<font color=#F50000>+"+saomScore.awardPoint+"</font>";
			// An award of "" or "0" hides both the extra-points line and its divider; for example,
			// awardPoint "5" shows "本次兑换获得积分+5" with the number in red.
			if(StringUtil.isNullOrEmpty(saomScore.awardPoint) || saomScore.awardPoint.equals("0")){
				tvSaomGetAppendScore.setVisibility(View.GONE);//隐藏额外赠送积分文本框
				tvScoreLine.setVisibility(View.GONE);
			}else{
				tvSaomGetAppendScore.setText(Html.fromHtml(strAwardPoint));
				tvSaomGetAppendScore.setVisibility(View.VISIBLE);//显示额外赠送积分文本框
				tvScoreLine.setVisibility(View.VISIBLE);
			}
			//钱包总积分
			String strUserPoint="当前账户积分：<font color=#F50000>"+saomScore.userPoint+"</font>积分";
			tvSaomTotalScore.setText(Html.fromHtml(strUserPoint));
			//完善消费记录
			tvModifyConsumeRecord.setText(String.format(getResources().getString(R.string.saom_fill_my_consume_record),getResources().getString(R.string.saom_fill_my_consume_record_1)));
			tvModifyConsumeRecord.setVisibility(View.VISIBLE);
			llConsumeRecordArea.setVisibility(View.VISIBLE);
			//底部按钮
			btnSaomGoon.setText(getResources().getString(R.string.saom_go_on));
			btnSaomGoon.setTextColor(getResources().getColor(R.color.orange_gol_top));
			btnSaomGoon.setBackgroundResource(R.drawable.sel_login_orange_hollow_glo);
			btnViewMyAccount.setText(getResources().getString(R.string.saom_view_my_account));
			btnViewMyAccount.setTextColor(getResources().getColor(R.color.orange_gol_top));
			btnViewMyAccount.setBackgroundResource(R.drawable.sel_login_orange_hollow_glo);
		}else{
			// Logged-out layout: it uses the "will get" wording and hides the account total, the
			// nail icons and the consume-record entry. It also relabels the buttons, and onClick
			// compares against those labels to choose registration or login.
			Logs.i("saomstatus is no login.");
			tvSaomGetBrandGiveYouScore.setVisibility(View.VISIBLE);
			tvSaomGetAppendScore.setVisibility(View.VISIBLE);//显示额外赠送积分文本框
			tvSaomTotalScore.setVisibility(View.GONE);rlNailAreas.setBackgroundDrawable(null);
			tvModifyConsumeRecord.setVisibility(View.GONE);tvScoreLine.setVisibility(View.GONE);iconNailLeft.setVisibility(View.GONE);iconNailRight.setVisibility(View.GONE);
			llConsumeRecordArea.setVisibility(View.GONE);
			//赠送品牌文案
			String strBrand="您将获得<font color=#F50000>"+saomScore.brand+"</font>赠送的";
			tvSaomGetBrandGiveYouScore.setText(Html.fromHtml(strBrand));
			//品牌赠送积分数
			tvSaomGetWalletScore.setText(saomScore.point);
			//文案“请登录/注册”
			tvSaomGetAppendScore.setText(getResources().getString(R.string.saom_get_brand_give_you_score_please_reg_login));
			//底部按钮
			btnSaomGoon.setText(getResources().getString(R.string.login_regist));
			btnSaomGoon.setBackgroundResource(R.drawable.sel_login_orange_glo);
			btnSaomGoon.setTextColor(getResources().getColor(R.color.white));
			btnViewMyAccount.setText(getResources().getString(R.string.login_account_label_1));
			btnViewMyAccount.setBackgroundResource(R.drawable.sel_login_orange_glo);
			btnViewMyAccount.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	/** 扫码成功且登录/注册成功后，再次请求服务器接口将积分累积到具体用户积分信息中 */
	private void toCommitSaoM(){
		Logs.i("扫码成功且登录/注册成功后，再次请求服务器接口将积分累积到具体用户积分信息中：userId:"+UserInfos.sharedUserInfo().userId+" , sqbQRCode:"+sqbQRCode);
		// Same "codes" endpoint as the scan itself; here it is sent with method "put" so the
		// points go to the now-known user.
		String requestURL=SQBConfig.getBaseServiceUrl(null, "codes");
		Map<String, Object> params = new HashMap<String, Object>();
		if(!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)){
			params.put("userId", UserInfos.sharedUserInfo().userId);
		}else{
			params.put("userId", "");
		}
		params.put("code", sqbQRCode);
		// The area code is fixed at "0", and the coordinates are the values currently held in
		// SQBConstants, sent as strings.
		params.put("areaCode", "0");
		params.put("longitude", SQBConstants.MAP_BD_LONGITUDE+"");
		params.put("latitude", SQBConstants.MAP_BD_LATITUDE+"");
		// The activity is the responder, so the reply arrives in onResult with action "codes".
		SaomCodesService saomCodesService=new SaomCodesService(this, requestURL, "codes", params, "put");
		saomCodesService.execute();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("SaomStatusActivity onRestart.");
		Logs.i("更新该页数据(完善消费记录使用这里？需要修改TODO)");
		// Switches the entry to its second text and style once FillinConsumeRecordActivity has
		// saved a record (it then sets saomScoreTemp).
		if(saomScoreTemp!=null){
			consumeRecordUpdateStatus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress dialog from outliving the activity's window.
		cancelDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    Logs.i("SaomStatusActivity onActivityResult. requestCode:"+requestCode);
	    switch (requestCode) {
	       // 10 is the login request and 11 the register request, both from onClick; the commit
	       // runs once the user has logged in there.
	       case 10:
	       case 11://登陆/注册页面返回
	    	   // The commit runs only if login or registration left a non-empty userId; backing
	    	   // out without logging in leaves the page as it is.
	    	   if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)) {
	    		   dialog.show();
	    		   toCommitSaoM();//到网络层同服务器请求
	    	   }
	    	   break;
	       default:
	           break;
	    }
	}
	
	private void cancelDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	/** modify tvModifyConsumeRecord's status. */
	private void consumeRecordUpdateStatus(){
		Drawable drawable= getResources().getDrawable(R.drawable.icon_consume_recored_modify);
		// setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
		// size first or the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvModifyConsumeRecord.setCompoundDrawables(drawable, null, null, null);
		tvModifyConsumeRecord.setTextColor(getResources().getColor(R.color.bronze_8c46));
		llConsumeRecordArea.setBackgroundResource(R.drawable.sel_login_orange_hollow_glo);
		// Same format string as in setViewStatus, filled with the second wording instead of the
		// first.
		tvModifyConsumeRecord.setText(String.format(getResources().getString(R.string.saom_fill_my_consume_record),getResources().getString(R.string.saom_fill_my_consume_record_2)));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnSaomGoon:///本次扫码完成，可以继续操作
				Intent intent;
				// The action is chosen by comparing the button's current label with login_regist,
				// which only the logged-out layout sets.
				if(btnSaomGoon.getText().toString().equals(getResources().getString(R.string.login_regist))){//底部按钮为注册再去登陆
					intent = new Intent();
					intent.setClass(SaomStatusActivity.this, RegistActivity.class);
					startActivityForResult(intent, 11);
					overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
				}else{//底部按钮为继续扫码的关闭当前返回首页
					// In the logged-in layout, "continue scanning" just closes this page and
					// returns to the scanner.
					finish();
					overridePendingTransition(R.anim.push_login_bottom_out2, R.anim.global_left_to_right);//返回扫码首页
				}
				break;
			case R.id.llConsumeRecordArea://进入完善消费记录
			case R.id.tvModifyConsumeRecord:
				Intent fillinConsumeRecord = new Intent();
				fillinConsumeRecord.setClass(SaomStatusActivity.this, FillinConsumeRecordActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("saomScore", saomScore);
				fillinConsumeRecord.putExtras(bundle);
				// flag is 1 while the entry's text contains "完善" and 2 once
				// consumeRecordUpdateStatus has replaced it.
				fillinConsumeRecord.putExtra("flag",tvModifyConsumeRecord.getText().toString().contains("完善")?1:2);
				fillinConsumeRecord.putExtra("function", 1);
				// The outcome comes back through saomScoreTemp, which onRestart checks, not
				// through onActivityResult.
				startActivity(fillinConsumeRecord);//注意，是startActivity而非startActivityForResult
				overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
				break;
			case R.id.btnViewMyAccount:
				// As with btnSaomGoon, the label decides: the logged-out label opens login, and
				// any other label opens the score history.
				if(btnViewMyAccount.getText().toString().equals(getResources().getString(R.string.login_account_label_1))){//底部按钮为去登陆
					intent = new Intent();
					intent.setClass(SaomStatusActivity.this, LoginActivity.class);
					startActivityForResult(intent, 10);
					overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
				}else{//底部按钮为查看我的帐户,进入积分历史记录
					// Finishing first means that backing out of the score history does not return
					// to this page.
					finish();
					Intent scoreRecordDetailIntent = new Intent();
					scoreRecordDetailIntent.setClass(SaomStatusActivity.this, ScoreRecordDetailActivity.class);
					scoreRecordDetailIntent.putExtra("flag",1);
					startActivity(scoreRecordDetailIntent);//注意，是startActivity而非startActivityForResult
					overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
				}
				break;
		}	
	}

	@Override
	public void onLoading() {}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The spinner is dismissed before the action is checked, so every response closes it.
		cancelDialog();
		// Only "codes" responses are handled. A success swaps in the server's score and redraws
		// the page; the known QR-code errors map to fail-dialog kinds 1 to 4 and 7, and any other
		// code goes through as kind 0 together with the raw code.
		if (result.action.equals("codes")) {
			Logs.i("result.resultCode: "+result.resultCode);
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
				Logs.i("扫码成功");
				// Replacing the score and rerunning setViewStatus switches the page to the
				// logged-in layout, since a userId now exists.
				saomScore=(SaomScore)result.result;
				setViewStatus();
			}else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_NO_EXIST.code)
			||result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BATCH_NO_EXIST.code)
			||result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BRAND_NO_EXIST.code)
			||result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_PRODUCT_NO_EXIST.code)){
				showSaomFailDialog(1,"");
			}else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_USE_ED.code)){
				showSaomFailDialog(2,"");
			}else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BATCH_EXPIRE.code)){
				showSaomFailDialog(3,"");
			}else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BATCH_NO_ACTIVE.code)){
				showSaomFailDialog(7,"");
			}else if(result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BRAND_NO_ACTIVE.code)
			||result.resultCode.equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_PRODUCT_NO_ACTIVE.code)){
				showSaomFailDialog(4,"");
			}else{
				showSaomFailDialog(0,result.resultCode);
			}
		}
	}
	
	private void showSaomFailDialog(int flag,String errorCode){
		// Touching outside cannot close the dialog; its dismissal calls driverDismiss through the
		// registered IDialogDismiss.
		SaomFailDialog sfd=new SaomFailDialog(this , R.style.CusSaomFailDialog , flag,errorCode);
		sfd.setCanceledOnTouchOutside(false);
		sfd.setiDialogDismiss(this);
		sfd.show();
	}

	@Override
	public void driverDismiss() {
		// Any scan failure reported after login ends this page once the fail dialog closes.
		finish();
	}

}
