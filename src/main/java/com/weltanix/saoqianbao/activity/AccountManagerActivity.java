/*
 * Shows the signed-in user's account rows, lets the user edit profile fields through dialogs and
 * wheel pickers, and opens the bank-card or Alipay screens. A profile edit is sent as a
 * "user_info" PUT; on success a "user_points" POST asks for the completion award, and that reply
 * may show an award dialog. Account lists come from "accounts" GET requests, and every reply lands
 * in onResult, which reads the shared fields mode, type, onlyGetDefBankData and
 * perfectUserInfoAwardFlag to decide what it means. Place data for the address picker is loaded
 * once from an asset into the local database on a worker thread, and a main-thread Handler reopens
 * the picker when loading ends.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.AccountManaAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.db.DatabaseHelper;
import com.weltanix.saoqianbao.db.dto.TabPlaces;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.entity.Places;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.AccountBanksService;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.UserAdsOperateService;
import com.weltanix.saoqianbao.services.UserPointsService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.ModifADialog;
import com.weltanix.saoqianbao.view.PerfectUInfoAwardPromptDialog;
import com.weltanix.saoqianbao.view.WheelViewDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (账号管理)
 */
public class AccountManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener,ModifADialog.IStatusUpdate,BaseDataService.DataServiceResponder {
		/**
		 * Page name passed to the analytics page start and end calls in onResume and onPause.
		 */
		private final String TAG ="AccountManager";  
	    private AccountManaAdapter accountManaAdapter;
		private ListView lvAccountMana;
		private Dialog dialog;
		private List<AccountBankCard> accountCardAlipayList = null;  //账户 --> 支付宝 列表
	    private List<AccountBankCard> accountCardBankList = null;  //账户 --> 银行卡 列表
	    private LinearLayout llPerfectPromptArea;
	    
	    /**
	     * Reply mode read by onResult; only 5 is handled, and every accounts request made here
	     * uses 5.
	     */
	    private int mode = 5;
	    /**
	     * Account type of the reply being handled: 1 is Alipay and 2 is bank card, as the
	     * toFunction branches show. Rows 7 and 8 set it, and each accounts reply restores the
	     * value it was requested with.
	     */
	    private int type = 0;
	    /**
	     * When true, an accounts reply opens the manager or add screen; when false it only
	     * refreshes the stored lists and the default cards in UserInfos. Rows 7 and 8 set it,
	     * onRestart clears it.
	     */
	    private boolean onlyGetDefBankData = false;
	    /**
	     * Which profile field is being saved: 1 gender, 2 birthday, 3 ID number, 4 address.
	     * perfectUserInfo, postUserPointsForAward and the user_info branch of onResult all pick
	     * their field from it, so it must be set before perfectUserInfo runs; a reply is read with
	     * whatever value is current when it arrives.
	     */
	    private int perfectUserInfoAwardFlag = 0;
	    /**
	     * Birthday sent in the pending user_info request, kept so it is stored locally only after
	     * the server accepts it; empty for other fields.
	     */
	    private String userInfoValueTemp = "";
	    
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			Logs.i("AccountManagerActivity onCreate.");
			
			setTopVisiable(true);
			setTopTitle(getResources().getString(R.string.am_account_manager_label));
			
			baseSetContentView(R.layout.acti_account_mana);
			setBackVisiable(true);
			setFunctionVisiable(false);
			
			// Row taps are dispatched by position in onItemClick, so the adapter's row order must
			// match that switch.
			lvAccountMana = (ListView) findViewById(R.id.lvAccountMana);
			lvAccountMana.setOnItemClickListener(this);
			llPerfectPromptArea = (LinearLayout) findViewById(R.id.llPerfectPromptArea);
			
			showPerfectInfoPrompt();
			initAccountData();
			
			//--->2 获取账户的银行卡(获取账户的默认银行信息卡)
	        getAccountBankList(5,2);
	        // onResult dismisses this dialog on every reply, and rows 5, 7 and 8 show it again for
	        // their own requests.
	        dialog = DialogUtil.showProgressBarDialog(this, "", 0, 0, 0);
	        
	        UMentStatisHelper.statisticsByKey(this, UMentStatisHelper.ENTER_ACCOUNT_MANAGER);
	    }
		/**
		 * Hides the prompt once gender, birthday, ID number and address are all non-empty in
		 * UserInfos; nothing in this class shows it again, so it stays hidden for the rest of the
		 * activity.
		 */
		private void showPerfectInfoPrompt(){
			if(!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userGender) && 
				!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userBirth) &&
				!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userIDNO) &&
				!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userAddress))
			{
				llPerfectPromptArea.setVisibility(View.GONE);  //用户资料已完善，隐藏提示
			}
		}
		
		/**
		 * The adapter is built over an empty list; later changes reach the rows only through
		 * notifyDataSetChanged.
		 */
		private <T> void initAccountData() {
			List<T> list = new ArrayList<T>();
			accountManaAdapter = new AccountManaAdapter<T>(this, 0, list);
			lvAccountMana.setAdapter(accountManaAdapter);
		}
		
		
		@Override
		protected void onRestart() {
			super.onRestart();
			Logs.i("AccountManagerActivity onRestart");
			if(accountManaAdapter!=null)
				accountManaAdapter.notifyDataSetChanged();
			
			// Each return to this screen re-fetches bank cards in refresh-only mode, so the reply
			// updates the default cards without reopening a screen.
			onlyGetDefBankData = false;
			//--->2 获取账户的银行卡(获取账户的默认银行信息卡)
	        getAccountBankList(5,2);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			// Results from the bank screens (request codes 101 and 102) are only logged; the
			// refresh happens in onRestart.
			Logs.i("AccountManagerActivity onActivityResult requestCode: "+requestCode + " , resultCode:"+resultCode);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Rows 6 and 9 have no action. Nickname, gender and ID dialogs report back through
			// IStatusUpdate; the phone dialog refreshes the rows when it closes.
			switch (position)
			{
				// Positions 0 to 5 edit profile fields, 7 and 8 open account screens, 10 changes
				// the password; the third ModifADialog argument picks the dialog kind, matching
				// the log line of each case.
				case 0:
					Logs.i("修改昵称");
					ModifADialog nickNameDg = new ModifADialog(AccountManagerActivity.this,R.style.CusSaomFailDialog,2);
					nickNameDg.setiStatusUpdate(this);
					nickNameDg.getWindow().setWindowAnimations(R.style.dialogWindowAnim1);  //设置窗口弹出动画
					nickNameDg.show();
					break;
				case 1:  
					Logs.i("修改：手机号");
					ModifADialog phoneDg = new ModifADialog(AccountManagerActivity.this,R.style.CusSaomFailDialog,1);
					// the row shows the new phone once the dialog closes
					phoneDg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							accountManaAdapter.notifyDataSetChanged();
						}
					});
					phoneDg.getWindow().setWindowAnimations(R.style.dialogWindowAnim1);  //设置窗口弹出动画
					phoneDg.show();
					break;
				case 2:
					Logs.i("修改：性别");
					ModifADialog genderDg = new ModifADialog(AccountManagerActivity.this,R.style.CusSaomFailDialog,4);
					genderDg.setiStatusUpdate(this);
					genderDg.getWindow().setWindowAnimations(R.style.dialogWindowAnim1);  //设置窗口弹出动画
					genderDg.show();
					break;
				case 3:
					Logs.i("修改：出生日期");
					showBirthCheckDialog();
					break;
				case 4: 
					Logs.i("修改：身份证");
					ModifADialog userIDNODg = new ModifADialog(AccountManagerActivity.this,R.style.CusSaomFailDialog,5);
					userIDNODg.setiStatusUpdate(this);
					userIDNODg.getWindow().setWindowAnimations(R.style.dialogWindowAnim1);  //设置窗口弹出动画
					userIDNODg.show();
					break;
				case 5:
					Logs.i("修改：居住地");
					//3 获取省
					getUserAddressPlace();
					break;
				case 7:  //银行卡账户管理
					// Clearing the score-conversion cache first matches the isScoreConver=false
					// extra sent to the manager; setting onlyGetDefBankData makes the reply
					// navigate instead of just refreshing.
					recoverScoreConversionStatus();
					onlyGetDefBankData = true;   //--> 获取列表之后，跳转到 管理界面.
					type = 2; 
					dialog.show();
					//--->2 获取账户的银行卡
    	        	getAccountBankList(5,type);
					break;
				case 8:  //支付宝账户管理
					
					recoverScoreConversionStatus();
					onlyGetDefBankData = true;   //--> 获取列表之后，跳转到 管理界面.
					type = 1; 
					dialog.show();
					//--->2 获取账户的支付宝
 	        		getAccountBankList(5,type);
					break;
				case 10:  //修改密码
					Logs.i("修改密码");
					// No listener is set, so the rows are not refreshed after a password change.
					ModifADialog passDg = new ModifADialog(AccountManagerActivity.this,R.style.CusSaomFailDialog,3);
					passDg.getWindow().setWindowAnimations(R.style.dialogWindowAnim1);  //设置窗口弹出动画
					passDg.show();
					break;	
					
				default:
					break;	
			}
		}
	
		//1 用户信息修改
	    private void perfectUserInfo(String userInfoValue)
	    {
	    	// Cleared on every call so a birthday from an earlier request is never stored for
	    	// another field.
	    	userInfoValueTemp = "";
			String action = "user_info";
			String requestURL = SQBConfig.getBaseServiceUrl(null, action);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", UserInfos.sharedUserInfo().userId);
			// Exactly one field is sent, chosen by the flag; with flag 0 only userId goes out.
			if(perfectUserInfoAwardFlag==4)
				params.put("address",userInfoValue);    //--> 用户居住地
			else if(perfectUserInfoAwardFlag==3)
				params.put("idNumber",userInfoValue);  //--> 身份证
			else if(perfectUserInfoAwardFlag==2)
			{
				params.put("birthday",userInfoValue);  //--> 出生日期
				userInfoValueTemp = userInfoValue;
			}
			else if(perfectUserInfoAwardFlag==1)
				params.put("gender",userInfoValue);
			
			// The activity itself is passed to the service, and the reply is handled in onResult
			// under action user_info.
			UserAdsOperateService userBuyAdsService = new UserAdsOperateService(this, requestURL, action, params, "put"); 
			userBuyAdsService.execute();
	    }
	    
	    /**
	     * 积分奖励
	     */
	    private void postUserPointsForAward() {
			// The action name sent (gender, birthday, idNumber or address) follows
			// perfectUserInfoAwardFlag; the reply is handled in onResult under user_points.
			String action = "user_points";
			String requestURL = SQBConfig.getBaseServiceUrl(null, action);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", UserInfos.sharedUserInfo().userId);
			if(perfectUserInfoAwardFlag==4)
				params.put("action","address");    //--> 用户居住地
			else if(perfectUserInfoAwardFlag==3)
				params.put("action","idNumber");    //--> 身份证
			else if(perfectUserInfoAwardFlag==2)
				params.put("action","birthday");    //--> 生日
			else if(perfectUserInfoAwardFlag==1)
				params.put("action","gender");    //--> 性别
			UserPointsService userPointsService = new UserPointsService(this, requestURL, action, params, "post"); 
			userPointsService.setUserPointFlag(2);
			userPointsService.execute();
	    }
	    
	    private void showPerfectUInfoAwardPromptDialog(String pointChange){
	    	PerfectUInfoAwardPromptDialog puiapDialog = new PerfectUInfoAwardPromptDialog(this,R.style.CusSaomFailDialog);
			// setCancelable(false) keeps the back key and outside touches from closing the award
			// dialog.
			puiapDialog.setCancelable(false);
			puiapDialog.setPointChangeAward(pointChange);
			puiapDialog.show();
	    }
	    
	    private void setPlaces(String adsName){
	    	// The picker passes "province_city_county"; the value returned by getNoRepeatPlaces
	    	// becomes the address shown in the rows.
	    	String noRepeatPlaces = StringUtil.getNoRepeatPlaces(adsName);
	    	UserInfos.sharedUserInfo().userAddress = noRepeatPlaces;
	    	if(accountManaAdapter!=null)
	    		accountManaAdapter.notifyDataSetChanged();
	    	//1 获取地址信息...
	    	String[] addressArr = UserInfos.sharedUserInfo().userAddress.split(" ");
	    	// Only logged; an address with fewer than three space-separated parts is skipped.
	    	if(addressArr!=null && addressArr.length>=3)
	    	{
	    		Logs.i("UserInfos.sharedUserInfo().userAddress.split:"+addressArr[0]+addressArr[1]+addressArr[2]);
	    	}
	    }
	    
	    /**
	     * Stores the suffixed birthday at once, before the server answers; on success onResult
	     * replaces it with the dash form kept in userInfoValueTemp.
	     */
	    private void setBirth(String birthDay){
	    	UserInfos.sharedUserInfo().userBirth = birthDay;
		    if(accountManaAdapter!=null)
	    		accountManaAdapter.notifyDataSetChanged();
	    }

		private void recoverScoreConversionStatus(){
			// Clears the static score-conversion cache and flag in SQBConstants before a bank
			// screen is opened from this page.
			SQBConstants.accountBankCardTemp = null;   //清空红利分转换类型的临时缓存数据.
	    	SQBConstants.SCORE_CONVERSION_FLAG = false;
		}
	    
	  //2 获取 账户的 银行卡 or 支付宝 信息
	    private void getAccountBankList(int mode ,int type) {

	        // Requests the user's accounts of one type (1 Alipay, 2 bank card); mode goes to the
	        // service and is also restored for onResult.
	        String action = "accounts";
	        String requestURL = SQBConfig.getBaseServiceUrl(null, action);
	        Map<String, Object> params = new HashMap<String, Object>();
	        
	        params.put("userId", UserInfos.sharedUserInfo().userId);
			params.put("type",type);  //账户银行信息查询
			
			// each reply is handled under the mode, type and purpose it was asked with
			final int requestMode = mode, requestType = type;
			final boolean requestOnlyDef = onlyGetDefBankData;
			AccountBanksService accountBanksService = new AccountBanksService(new BaseDataService.DataServiceResponder() {
				@Override
				public void onLoading() {
				}

				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					// Writing the request's values back into the shared fields lets toFunction and
					// the intent methods keep reading fields; the values then stay in place after
					// the reply.
					AccountManagerActivity.this.mode = requestMode;
					AccountManagerActivity.this.type = requestType;
					onlyGetDefBankData = requestOnlyDef;
					AccountManagerActivity.this.onResult(result);
				}
			}, requestURL, action, params, "get",mode,type);
			accountBanksService.execute();
	    }
	    
	  //////////////////////////////////////////////////// for IStatusUpdate interface. //////////////////////////////////////////////////////
	    @Override
		public void updateNickName() {
			// Called by the nickname dialog after a change; only the rows need redrawing, and no
			// award is requested.
			Logs.i("昵称修改通知更新");
			if(accountManaAdapter!=null)
	    		accountManaAdapter.notifyDataSetChanged();
		}

		/**
		 * Called by the gender dialog; no user_info request is sent from here, only the award
		 * request, then the rows and prompt are refreshed.
		 */
		@Override
		public void perfectUserGender() {
			//修改用户性别.
			perfectUserInfoAwardFlag = 1;
			postUserPointsForAward();
			if(accountManaAdapter!=null)
	    		accountManaAdapter.notifyDataSetChanged();
	    	
			showPerfectInfoPrompt();
		}

		@Override
		public void perfectUserIDNO() {
			// Same steps as gender, with flag 3 for the ID number.
			perfectUserInfoAwardFlag = 3;
			postUserPointsForAward();
			if(accountManaAdapter!=null)
	    		accountManaAdapter.notifyDataSetChanged();
	    	
			showPerfectInfoPrompt();
		}
		
		
	////////////////////////////////////// 数据服务 回调处理. ////////////////////////////////
		private void dismissDialog(){
			// Called on every reply and in onDestroy; dismissing a dialog that is not showing does
			// nothing.
			if(dialog!=null){
				dialog.dismiss();
			}
		}
		
		//获取默认的 银行卡 or 支付宝.
		private void getDefaultBankAndAlipayCardInfo(){
			//1.1  获取默认银行id
			if(accountCardBankList!=null)  //银行卡 
			{	
				// Takes the first card whose isDefault is "1"; if no card matches, the default
				// stored earlier is left unchanged.
				for (AccountBankCard cardInfo : accountCardBankList) {
					if(cardInfo.isDefault.equals("1"))  //--> 账户是默认银行卡
					{
						UserInfos.sharedUserInfo().accountCardBankDef = cardInfo;
						Logs.i("default bank:"+cardInfo.accountId);
						break;
					}
				}
			}
			else{
				// A null list, such as before any reply is stored, clears the default.
				UserInfos.sharedUserInfo().accountCardBankDef = null;
			}
			
			//2.1  获取默认支付宝id
			if(accountCardAlipayList!=null)  //支付宝 
			{
				for (AccountBankCard cardInfo : accountCardAlipayList) {
					if(cardInfo.isDefault.equals("1"))  //--> 账户是默认支付宝
					{
						UserInfos.sharedUserInfo().accountCardAlipayDef = cardInfo;
						Logs.i("default alipay:"+cardInfo.accountId);
						break;
					}
				}
			}
			else
				UserInfos.sharedUserInfo().accountCardAlipayDef = null;

			if(accountManaAdapter!=null)
	    		accountManaAdapter.notifyDataSetChanged();
		}
		
		protected void onDestroy() {
			super.onDestroy();

			// Dismissing here keeps the progress dialog from outliving the activity's window.
			dismissDialog();
			
		};
		
		protected void onResume() {
			super.onResume();
			// The page start here and the page end in onPause bracket the time spent on this
			// screen for analytics.
			MobclickAgent.onPageStart(TAG);
			MobclickAgent.onResume(this);
		};
		
		
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(TAG);
			MobclickAgent.onPause(this);
		};

		/**
		 * Loading callbacks are ignored; the progress dialog is shown by the request sites.
		 */
		@Override
		public void onLoading() {
			
		}
		
		@Override
		public void onResult(BaseDataService.DataServiceResult result) {
			// Every reply closes the progress dialog, whichever request it belongs to.
			dismissDialog();
	        // Replies are told apart by action: accounts, user_info or user_points.
	        if ( result.action.equals("accounts")) {

	        	switch (mode) {
				case 5:      //获取账户的默认信卡(明细)
					toFunction(result);
					break;
					default:
						break;
				}
			}
	        else if(result.action.equals("user_info"))  //用户地址更新,身份证更新,出生年月更新,用户性别更新.
	        {
	        	// Only a success code leads to the award request; on failure nothing is retried
	        	// and the row keeps the form set by the picker.
	        	if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) { 
	        		if(perfectUserInfoAwardFlag==4){
		        		Logs.i("用户[居住地址]更新成功");
		        	}
		        	else if(perfectUserInfoAwardFlag==3){
		        		Logs.i("用户[身份证号]更新成功");
		        	}
		        	else if(perfectUserInfoAwardFlag==2){
		        		Logs.i("用户[出生日期]更新成功");
		        		
		        		//更新  出生年月
		        		UserInfos.sharedUserInfo().userBirth = userInfoValueTemp;
		        		// Persists the dash-form birthday in shared preferences along with the
		        		// in-memory value.
		        		SharePerfenceUtil.setMySP(AccountManagerActivity.this, "sqbUserInfos", "sqbUserBirth", UserInfos.sharedUserInfo().userBirth);
		        	}
		        	else if(perfectUserInfoAwardFlag==1){
		        		Logs.i("用户[性别]更新成功");
		        	}
		        	//3 通知 积分系统 --> 完善个人资料奖励.
		        	postUserPointsForAward();
	        	}
	        	else
	        	{
	        		Logs.i("用户地址更新失败");	
	        	}
	        	
	        }
	        else if(result.action.equals("user_points")) //用户积分奖励
	        {
	        	//4 完善个人资料提示状态更新
	        	showPerfectInfoPrompt();
	        	
	        	// The prompt was re-checked above on any user_points reply; the award dialog needs
	        	// success and a non-null result, whose string form it is given.
	        	if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
	        		String pointChange = result.result == null ? "" : "" + result.result;
	        		
	        		if(!StringUtil.isNullOrEmpty(pointChange))
	        			showPerfectUInfoAwardPromptDialog(pointChange);
	        	}
	        }
	        
		}
		
		private void toFunction(BaseDataService.DataServiceResult result){

			// type was restored from the request before this runs.
			switch (type) {
			case 1:  //支付宝
					if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
						Logs.i("支付宝账户列表查询成功");
						// The list is read as List<AccountBankCard> without a check.
						accountCardAlipayList = (List<AccountBankCard>) result.result;
						if (accountCardAlipayList != null && accountCardAlipayList.size() > 0) {
							Logs.i("支付宝列表:" + accountCardAlipayList.size());
							// Copied into an ArrayList because Bundle.putSerializable needs a
							// Serializable, which the List interface is not.
							ArrayList<AccountBankCard> arraylistCards = new ArrayList<AccountBankCard>();
				    		arraylistCards.addAll(accountCardAlipayList);
							intentBankManagerActivity(arraylistCards);
						}
						else{   //支付宝列表为空 ---》 跳转到添加支付宝界面
							intentBankAddActivity();
						}	
					}
					else{
						intentBankAddActivity();
					}
					
					// Only the refresh chain recomputes defaults, and it does so here because the
					// Alipay reply is the second of the two.
					if(!onlyGetDefBankData)
						getDefaultBankAndAlipayCardInfo();
					break;
				case 2:   //银行卡
						// Refresh chain example: onCreate asks for type 2 with onlyGetDefBankData
						// false; this branch stores the bank list, the intent methods return at
						// once, and a type 1 request follows whose reply recomputes the defaults.
						// After a row 7 tap the flag is true, so this branch opens a screen and
						// the chain stops.
						if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
							Logs.i("银行卡账户列表查询成功");
							accountCardBankList = (List<AccountBankCard>) result.result;
							if (accountCardBankList != null && accountCardBankList.size() > 0) {
								Logs.i("跳转到银行卡列表页面>>");
								Logs.i("银行卡列表:" + accountCardBankList.size());
								ArrayList<AccountBankCard> arraylistCards = new ArrayList<AccountBankCard>();
					    		arraylistCards.addAll(accountCardBankList);
								intentBankManagerActivity(arraylistCards);
							}
							else{   //银行卡列表为空 ---》 跳转到添加银行卡界面
								intentBankAddActivity();
							}	
						}
						else{
							intentBankAddActivity();
						}
						
						//银行卡获取之后，继续获取支付宝
						if(!onlyGetDefBankData)
							getAccountBankList(5,1);
						break;
					default:
						break;
		        }
		}
		
		private void intentBankAddActivity(){
			// Returns without navigating during a refresh, so failed or empty refresh replies open
			// nothing.
			if(onlyGetDefBankData){
				Intent addBankIntent = new Intent();  //银行卡添加页面
				addBankIntent.setClass(AccountManagerActivity.this, BankAddActivity.class);
				// addBankType carries type, so the add screen gets 2 for a bank card or 1 for
				// Alipay; request code 101.
				addBankIntent.putExtra("addBankType", type);
				addBankIntent.putExtra("mode", 1);
				startActivityForResult(addBankIntent, 101);
				overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
			}
		}
		
		private void intentBankManagerActivity(ArrayList<AccountBankCard> cardList){
			// Same guard as intentBankAddActivity; the manager is opened with request code 102 and
			// the card list as a Serializable extra.
			if(onlyGetDefBankData){
				Intent banksManaIntent = new Intent();  //银行卡管理界面
				banksManaIntent.setClass(AccountManagerActivity.this, BankManagerActivity.class);
				banksManaIntent.putExtra("cardType", type);
				banksManaIntent.putExtra("isScoreConver", false); //是否进行红利分转换标志.
				Bundle bundle = new Bundle();
				bundle.putSerializable("cardList", cardList);
				banksManaIntent.putExtras(bundle);
				startActivityForResult(banksManaIntent, 102);
				overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
			}
		}
		
		/**
		 * 测试数据库的应用操作: 大量数据的插入操作...
		 */
		private void testDatabaseInsertData(){
			// Builds ten sample users and 5000 sample places under one parent id, then inserts the
			// places on a new thread.
			List<UserInfos> userInfoList = new ArrayList<UserInfos>();
			for(int i=0;i<10;++i){
				UserInfos user = new UserInfos();
				user.userId = "200"+i;
				user.userPhone = "123_"+i+"_456799"+i;
				user.userNickName = "张"+i+"三";
				userInfoList.add(user);
			}
			
			final SQLiteDatabase db = DatabaseHelper.getHelper(this).getWritableDatabase();
			// The writable database and a read-write ORMLite connection are handed to insertPlaces
			// with the list.
			final AndroidDatabaseConnection connection = new AndroidDatabaseConnection(db, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Places> placesList = new ArrayList<Places>();
					for(int i=0;i<5000;++i){
						Places p = new Places();
						p.placeId = "100"+i;
						p.placeName = "中国任命解放军市区"+i;
						p.parentPlaceId = "99999998";
						placesList.add(p);
					}
					DatabaseHelper.getHelper(AccountManagerActivity.this).getDaoPlaces().insertPlaces(placesList,db,connection);
				}
			}).start();
		}
		
		
		/**
		 * 开始日期选择器
		 */
		private void showBirthCheckDialog() {
			WheelViewDialog wheelDialog = new WheelViewDialog(this,R.style.CusSaomFailDialog,5);
			// The birthday picker is seeded with the current birthday; the choice returns through
			// setWheelValuesTime.
			wheelDialog.setWheelDataForBuyTime(UserInfos.sharedUserInfo().userBirth);
			wheelDialog.setOnWheelValues(new WheelValuesListener());
			wheelDialog.show();
		}
		
	
		//居住地 / 出生日期 选择结果回调
		private class WheelValuesListener extends WheelViewDialog.OnWheelValues {
			/**
			 * Shared by the birthday and address pickers; each callback updates the row first and
			 * then sends the same value to the server.
			 */
			@Override
			public void setWheelValuesCommunicationAddress(String province,String cityCenter, String county) {
				super.setWheelValuesCommunicationAddress(province, cityCenter, county);
				
				Logs.i("(OnWheel*)place listener receive: " + province + " , " + cityCenter+ " , " + county);
				//设置 显示居住地 位置
				setPlaces(province+"_"+cityCenter+"_"+county);
				//提交...服务接口.
				
				perfectUserInfoAwardFlag = 4;
				// The flag is set just before this call because perfectUserInfo picks the address
				// parameter from it.
				perfectUserInfo(province+"_"+cityCenter+"_"+county);
			}

			
			@Override
			public void setWheelValuesTime(String year, String month,String day) {
				// Assumes the wheel parts carry the 年/月/日 suffixes. For example "1990年", "05月",
				// "01日" becomes "1990-05-01" for the server, while setBirth keeps the suffixed
				// "1990年05月01日" for display.
				super.setWheelValuesTime(year, month, day);
				Logs.i("birth:" + year + " , " + month + " , " + day);
				//设置 显示出生日期
				setBirth(year+month+day);
				//提交...服务接口.
				perfectUserInfoAwardFlag = 2;
				// Flag 2 was set just above, so perfectUserInfo sends this as birthday and keeps
				// it in userInfoValueTemp.
				perfectUserInfo(year.replace("年", "-")+month.replace("月", "-")+day.replace("日", ""));
			}

		}		
	    
	    //地址数据插入完成后，重新获取并显示
	    private Handler handlerAccountMana = new Handler(){
	    	// Runs on the main thread, since the Handler is created with the activity, which lets
	    	// the loader thread hand control back here.
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
				case 0:
					// Message 0 is sent by loadPlacesData when loading ends; this closes the
					// progress dialog shown by getUserAddressPlace.
					dialog.dismiss();
					
					// Skipped while the activity is finishing, so no picker opens over a closing
					// screen.
					if (!isFinishing())
						getUserAddressPlace();
					break;
				}
	    	};
	    };
		/**
		 * 获取三级 居住地址 : 省_市_区县
		 */
		private void getUserAddressPlace(){
			// Looks up first-level places by a fixed parent id; an empty result means the table
			// has not been filled yet.
			List<TabPlaces> list = DatabaseHelper.getHelper(this).getDaoPlaces().queryPlacesListByPlaceId("689899");  //获取地址数据  "中国"-->默认
			if(list!=null && list.size()>0)  //省[第一级别]
				showAreaCheckDialog(list);
			else{//未获得数据 --> 对数据进行第一次插入 到 本地数据库中.
				Logs.i("省：未获得.");
				// The progress dialog stays up until the handler gets message 0 from the loader.
				dialog.show();
				insertPlacesDataForThread();
			}
		}
		
		
		/**
		 * 将 城镇 信息列表 显示到 选择器 中
		 */
		private void showAreaCheckDialog(List<TabPlaces> list) {
			
			// The address picker is fed the province list; the choice returns through
			// setWheelValuesCommunicationAddress.
			WheelViewDialog wheelDialog = new WheelViewDialog(this,R.style.CusSaomFailDialog,3);
			wheelDialog.setWheelDataForPlaces(list);
			wheelDialog.setOnWheelValues(new WheelValuesListener());
			wheelDialog.show();
		}
		
		
		public void insertPlacesDataForThread(){
			Logs.i("插入省市区县数据.");

			// The asset is read and inserted off the main thread; the Handler brings control back
			// when it ends.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadPlacesData(AccountManagerActivity.this);
				}
			}).start();
		}
		
		/**
		 * @param placesList
		 */
		public void insertPlacesData(List<Places> placesList){
			// Called from the loader thread for each batch, with null database and connection.
			DatabaseHelper.getHelper(AccountManagerActivity.this).getDaoPlaces().insertPlaces(placesList,null,null);
		}
		
		
		/**
		 * 加载地址数据  place.txt
		 * 读取txt文本数据插入到本地数据库中.
		 * @param context
		 */
		public void loadPlacesData(Context context) {
			// Reads place.txt from the app assets as UTF-8 through a reader with a 1 MiB buffer.
			AssetManager assetManager = context.getAssets();
			InputStream input = null;
			BufferedInputStream bis = null;
			BufferedReader br = null;
			try {
				input = assetManager.open("place.txt");
				bis = new BufferedInputStream(input);
				InputStreamReader isReader = new InputStreamReader(bis, "UTF-8");
				br = new BufferedReader(isReader, 1024 * 1024);
				int count = 0;
				int totalCount = 0;
				String line = null;
				List<Places> placeList = new ArrayList<Places>();
				do {
					line = br.readLine();
					if (line == null)
						break;
					// Lines are comma-separated; a line with at least four fields gives a place
					// from fields 1, 2 and 3 (id, name, parent id), trimmed and with single quotes
					// removed. Field 0 is not used, and shorter lines are skipped.
					final String[] strArr = line.split(",");
					if (strArr.length >= 4) {
						Places p = new Places();
						p.placeId = strArr[1].trim().replaceAll("'", "");
						p.placeName = strArr[2].trim().replaceAll("'", "");
						p.parentPlaceId = strArr[3].trim().replaceAll("'", "");
						placeList.add(p);
					}
					// count counts lines read, not places added, so a batch can hold fewer than
					// 500 places.
					++count;
					++totalCount;
					// Flushes every 500 lines: with 1200 lines, batches go out at 500 and 1000 and
					// the last 200 after the loop; the list is cleared and reused after each
					// insert.
					if (count == 500) {
						Logs.i("单次处理条数：" + count);
						count = 0;
						insertPlacesData(placeList);
						placeList.clear();
					}
				} while (line != null);
				if (count > 0) {
					++totalCount;
					insertPlacesData(placeList);
					placeList.clear();
				}
				Logs.i("总共处理条数：" + totalCount);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Logs.i("finally...");
				// Sent whether loading succeeded or threw, so the progress dialog always closes;
				// the message reaches the main thread through the Handler after 50 ms.
				handlerAccountMana.sendEmptyMessageDelayed(0, 50);
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		
}
