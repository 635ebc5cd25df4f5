/*
 * Shows the signed-in user's account page: a list whose first row holds the avatar, nickname and
 * brand score, followed by four function rows that open other screens. Once the view exists the
 * list is built and a grades request and an upgrade request go out; the services report back
 * through onResult, which branches on the action string ("grades", "messages" or "user_upgrades")
 * and updates the adapter or opens a dialog. Pull-to-refresh repeats the grades request. The host
 * screen calls refreshMyScoreAndInfos, which posts a handler message that fetches messages 3.5 s
 * later, and getNewestUserData. Taps made while logged out go to IInOperate with code 678.
 */
package com.weltanix.saoqianbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.AccountManagerActivity;
import com.weltanix.saoqianbao.activity.MyMsgActivity;
import com.weltanix.saoqianbao.activity.ScoreRecordDetailActivity;
import com.weltanix.saoqianbao.adapter.MysAccountArrayAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.entity.MyAccountItem;
import com.weltanix.saoqianbao.entity.MyMsg;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.BrandGradesService;
import com.weltanix.saoqianbao.services.SqbSettingsService;
import com.weltanix.saoqianbao.services.UpgradeUserService;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.UpgradeUsersDialog;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 我的帐号模块
 * 包含了{@link MyMsgActivity}等模块
 */
public class MyScoreFragment extends Fragment implements AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder{
	
	/**
	 * Stays null until initListAdapter runs; onAttach, getUsersData and setMsgPoint check it so
	 * that they do nothing before the list exists.
	 */
	private MysAccountArrayAdapter mysAccountAdapter;
	private ListView lvMyscore;
	/**
	 * Set by the host through setiInOperate. While it is null, a logged-out tap only logs an error
	 * and then goes on to normal item handling.
	 */
	private IInOperate iInOperate;
	private PtrClassicFrameLayout ptrRefreshLayout;    //列表外层下拉控件
	
	private final String TAG="MyScore";
	/**
	 * Only what == 1 is handled: it starts the message request. refreshMyScoreAndInfos sends it
	 * after a 3500 ms delay, and any other what value is ignored.
	 */
	private Handler myScoreHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 1:
    			getMessageList();
    			break;
    		}
    	}
    };

    /**
	* Fragment 需要一个公共的无参构造方法
	**/
	public MyScoreFragment(){
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("MyScoreFragment onCreate");
		//友盟统计
		UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.ENTER_MY_SCORE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logs.i("MyScoreFragment onCreateView");
		return inflater.inflate(R.layout.cont_myscore, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logs.i("MyScoreFragment onViewCreated");

		// The list is looked up through the activity's view hierarchy, while the refresh layout is
		// looked up in the inflated view.
		lvMyscore=(ListView)getActivity().findViewById(R.id.lvMyscore);
		lvMyscore.setOnItemClickListener(this);
		
		// initPullRefresh and initListAdapter must run before getBrandLevelInfos, because that
		// method may call ptrRefreshLayout.refreshComplete at once, and onResult uses both the
		// refresh layout and the adapter.
		initPullRefresh(view);
		initListAdapter();
		getBrandLevelInfos();

		// Sent only when a userId exists; a non-empty result opens UpgradeUsersDialog.
		getUpgradeUserPrompt();
	}
	
	//初始化下拉控件相关
	private void initPullRefresh(View view){
		ptrRefreshLayout=(PtrClassicFrameLayout)view.findViewById(R.id.ptrRefreshLayout);
		
		ptrRefreshLayout.setInterceptEventWhileWorking(true);//下拉的时候，事件屏蔽
        ptrRefreshLayout.disableWhenHorizontalMove(true);//屏蔽水平方向

        // A pull only re-requests grades. The header closes when onResult arrives, or at once in
        // getBrandLevelInfos when nobody is logged in.
        ptrRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	Logs.i("下拉更新 我的信息数据...");
            	getBrandLevelInfos();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 默认实现
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // In this library the header moves by the finger distance divided by the resistance, so
        // pulling 250 px moves the header 100 px. A refresh starts only past 1.2 times the header
        // height.
        ptrRefreshLayout.setResistance(2.5f); // 阻力比例
        ptrRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f); // 当前container高度在多少就可以触发刷新
        ptrRefreshLayout.setDurationToClose(200);
        ptrRefreshLayout.setDurationToCloseHeader(1000);     //释放回调函数(释放业务)时间
        // false makes the refresh start on release instead of as soon as the threshold is crossed,
        // and the header stays visible while the request runs.
        ptrRefreshLayout.setPullToRefresh(false);
        ptrRefreshLayout.setKeepHeaderWhenRefresh(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Logs.i("MyScoreFragment onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logs.i("MyScoreFragment onPause");
		
		//友盟自定义页面结束时调用，与 onPageStart 
        //必须对应，建议在每个Activity 的 onPause中
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.i("MyScoreFragment onResume");
		
		//友盟自定义页面开始时调用，与 onPageEnd 
        //必须对应，建议在每个Activity 的 onResume中
		MobclickAgent.onPageStart(TAG); 
	}
	
	/**
	 * 获取用户的消息数量，如果有则显示小红点点
	 */
	@SuppressLint("NewApi")
	private void getMessageList(){
		// Only page 1 with at most 10 messages is requested, so onResult checks the unread state
		// of those 10 alone.
		Logs.i("MyScoreFragment getMessageList");
		String requestURL=SQBConfig.getBaseServiceUrl(null, "messages");
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("page", 1);
		params.put("limit", 10);
		SqbSettingsService sqbSettingsService=new SqbSettingsService(this, requestURL,"messages", params, "get", "m_messages");
		// The thread pool executor lets this request run alongside the grades and upgrade tasks
		// instead of queuing behind them on the default serial executor.
		sqbSettingsService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	
	private void getBrandLevelInfos(){
		// Without a logged-in userId no grades request is sent, so a pull refresh is closed here.
		if(!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)){
			String requestURL=SQBConfig.getBaseServiceUrl(null,"grades");
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("userId", UserInfos.sharedUserInfo().userId);
			// The response comes back in onResult with action "grades". A non-empty list there
			// replaces the brand data shown in the header row.
			BrandGradesService brandGradesService=new BrandGradesService(this,requestURL,"grades", params, "get");
			brandGradesService.execute(new Void[0]);
		}else{
			ptrRefreshLayout.refreshComplete();
		}
	}
	
	//初始化列表数据
	private void initListAdapter(){
		// Builds five rows. Row 0 is the header, filled with a placeholder brand score "v0" and
		// the shared user's nickname and avatar. Rows 1 to 4 carry the index values that
		// onItemClick switches on.
		Logs.i("MyScoreFragment initListAdapter()几次？");
		List<MyAccountItem> accountList=new ArrayList<MyAccountItem>();
		MyAccountItem ai0=new MyAccountItem();
		UserInfos userInfos=new UserInfos();
		BrandScore brandScore1=new BrandScore();
		
		brandScore1.imgResId=R.drawable.brand_nestie_off;
		
		brandScore1.brandLevel="v0";
		List<BrandScore> tempList=new ArrayList<BrandScore>();
		tempList.add(brandScore1);
		userInfos.brandScoreList.addAll(tempList);
		userInfos.userNickName=UserInfos.sharedUserInfo().userNickName;
		userInfos.avatarDomain=UserInfos.sharedUserInfo().avatarDomain;
		userInfos.avatarUrl=UserInfos.sharedUserInfo().avatarUrl;
		ai0.userInfos = userInfos;
		ai0.index=0;
		accountList.add(ai0);
		MyAccountItem ai1=new MyAccountItem();
		ai1.iconId=R.drawable.icon_my_scroe;
		Resources resource=getActivity().getResources();
		resource=(resource==null)?getActivity().getResources():resource;
		ai1.functinName=resource.getString(R.string.home_fun_my_account_book);
		ai1.index=1;
		accountList.add(ai1);
		MyAccountItem ai2=new MyAccountItem();
		ai2.iconId=R.drawable.icon_conversion_record;
		ai2.functinName=getActivity().getResources().getString(R.string.my_conversion_record);
		ai2.index=2;
		// Starts without the red dot; setMsgPoint later changes this flag on the row whose name
		// equals R.string.my_message.
		ai2.isMsg = false;      //设置小红点是否显示状态
		accountList.add(ai2);
		MyAccountItem ai3=new MyAccountItem();
		ai3.iconId=R.drawable.icon_my_message;
		ai3.functinName=getActivity().getResources().getString(R.string.my_message);
		ai3.index=3;
		accountList.add(ai3);
		MyAccountItem ai4=new MyAccountItem();
		ai4.iconId=R.drawable.icon_my_account_manager;
		ai4.functinName=getActivity().getResources().getString(R.string.my_account_manager);
		ai4.index=4;
		accountList.add(ai4);

		// The adapter is created only once. When one already exists it is attached again, and the
		// list built above is not passed to it.
		if(null==mysAccountAdapter){
			mysAccountAdapter=new MysAccountArrayAdapter(getActivity(),0,accountList);
		}
		lvMyscore.setAdapter(mysAccountAdapter);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logs.i("MyScoreFragment onAttach."+activity);
		//数据可能有变化，刷新列表显示
		if(null!=mysAccountAdapter){
			Logs.i("mysAccountAdapter not null.");
			mysAccountAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从HomeActivity中刷新用户数据(登录数据)与
	 * 是否有消息等的数据，消息请求延迟执行
	 */
	public void refreshMyScoreAndInfos(){
		Logs.i("fron HomeActivity MyScoreFragment refreshMyScoreAndInfos.");
		// Each call queues its own delayed message, so two calls within 3.5 s send two message
		// requests.
		myScoreHandler.sendEmptyMessageDelayed(1, 3500);		
		//刷新升级等级列表用户数据
		getUpgradeUserPrompt();
	}
	
	
	/**
	 * 更新我的信息用户最新数据
	 * 更新数据直接从网络获取
	 */
	public void getNewestUserData(){
		Logs.i("MyScoreFragment getNewestUserData.");
		getUsersData();
	}
	/**
	 * Grades are refreshed only after the adapter has been built, that is, after onViewCreated has
	 * run.
	 */
	private void getUsersData(){
		if(null!=mysAccountAdapter){
			getBrandLevelInfos();
		}
	}
	
	/**
	 * 列表的Item处理事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId()==R.id.lvMyscore){			
			//未处于登录状态，提醒用户登录
			if(StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)){
				if(null!=iInOperate){
					iInOperate.processChange(678);
					return;
				}
				else{
					Logs.e("用户未登录，可能事件未设置.");
				}
			}
			
			if(position==0){
				Logs.i("我的信息-头像区域块");
			}
			else{//0位置为用户头像区域
				// The item is taken from the row view's tag, not from position, and its index
				// picks the target. Rows 1 and 2 open the same activity with flag 1 or 2. An index
				// not listed does nothing.
				MyAccountItem myItem=(MyAccountItem)view.getTag();
				switch(myItem.index){
				case 1:
					Logs.i("我的积分");
					Intent scoreRecordDetailIntent=new Intent();
					scoreRecordDetailIntent.setClass(getActivity(), ScoreRecordDetailActivity.class);
					scoreRecordDetailIntent.putExtra("flag", 1);
					startActivity(scoreRecordDetailIntent);
					getActivity().overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
					break;
				case 2:
					Logs.i("兑换记录");
					Intent scoreRecordDetailIntent2=new Intent();
					scoreRecordDetailIntent2.setClass(getActivity(), ScoreRecordDetailActivity.class);
					scoreRecordDetailIntent2.putExtra("flag", 2);
					startActivity(scoreRecordDetailIntent2);
					getActivity().overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
					break;
				case 3:
					Logs.i("我的消息");
					Intent myMsgIntent=new Intent();
					myMsgIntent.setClass(getActivity(), MyMsgActivity.class);
					myMsgIntent.putExtra("types", "msg");
					// Logs the intent in both URI forms for debugging; the navigation itself does
					// not depend on this.
					Logs.i("@ "+myMsgIntent.toURI());
					Logs.i("# "+myMsgIntent.toUri(0));
					startActivity(myMsgIntent);
					getActivity().overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
					break;
				case 4:
					Logs.i("账户管理");
					Intent accountManaIntent=new Intent();
					accountManaIntent.setClass(getActivity(), AccountManagerActivity.class);
					startActivity(accountManaIntent);
					getActivity().overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
					break;
				}
			}
		}
		
	}
	
	/**
	 * 添加事件切换接口
	 * @param iInOperate
	 */
	public void setiInOperate(IInOperate iInOperate){
		this.iInOperate=iInOperate;
	}
	
	/**
	 * 切换Fragment事件接口
	 *
	 */
	public interface IInOperate{
		/**
		 * 转换切换事件
		 */
		void processChange(int operateCode);
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// This runs for every action, so a messages or upgrade result also closes a pull refresh
		// that is still pending.
		ptrRefreshLayout.refreshComplete();
		if(result.action.equals("grades")){
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
				if(result.result!=null){
					// The list type is set by the service that produced the result. A null or
					// empty list and a failed status all go to setBrandScoreListNoDataStatus.
					List<BrandScore> brandScoreList=(List<BrandScore>)result.result;
					if(brandScoreList.size()>0){
						if(null!=mysAccountAdapter){
							mysAccountAdapter.refreshBrandData(brandScoreList);
						}
					}
					else{
						setBrandScoreListNoDataStatus();
					}
				}
				else{
					setBrandScoreListNoDataStatus();
				}
			}
			else{
				setBrandScoreListNoDataStatus();
			}
		}
		else if(result.action.equals("messages")){
			// The list is redrawn before the unread check, whether the request succeeded or not.
			if(mysAccountAdapter != null){
				mysAccountAdapter.notifyDataSetChanged();
			}

			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
				// A failed status leaves the dot as it is. A success with no items, or with only
				// read items, clears it.
				MyMsg.MyMsgParent msgParent = (MyMsg.MyMsgParent) result.result;
				boolean unread = false;
				if(msgParent != null && msgParent.items != null && msgParent.items.size()>0){
					List<MyMsg> items = msgParent.items;
					for(int i = 0; i < items.size(); i++){
						MyMsg msg = items.get(i);
						// One unread message ("0") is enough to show the dot; the loop stops at
						// the first one. Without one the dot is cleared.
						if(msg.isRead.equals("0")){     //未读消息有一条就可以显示小红点了
							Logs.i("通知消息红点显示");
							unread = true;
							break;
						}
					}
				}
				setMsgPoint(unread);              //设置未读消息小红点显示
			}
		}
		else if(result.action.equals("user_upgrades")){
			// A successful, non-empty list opens a new dialog each time. Since both onViewCreated
			// and refreshMyScoreAndInfos send this request, more than one dialog can appear.
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
				if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)){
					List<BrandScore> brandScoreList=(List<BrandScore>)result.result;
					if(null!=brandScoreList&&brandScoreList.size()>0){
						showUpgradeUserPrompt(brandScoreList);
					}
				}
			}
		}
	}

	/**
	 * 设置我的消息有消息来时小红点显示
	 */
	private void setMsgPoint(boolean isMsg){
		// Results can arrive after the fragment has left its activity; in that case getActivity()
		// is null and the update is skipped.
		if(mysAccountAdapter == null || getActivity() == null)return;
		List<MyAccountItem> accountList = mysAccountAdapter.getAccountsList();
		if(accountList != null){
			String msg = getActivity().getResources().getString(R.string.my_message);
			for(int i = 0; i < accountList.size(); i++){
				MyAccountItem item = accountList.get(i);
				// The row is found by its display text, which is the same string used for ai3. The
				// loop stops at the first match, after a single redraw.
				if(item.functinName.equals(msg)){
					item.isMsg = isMsg;
					mysAccountAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	
	/**
	 * 设置列表帐号与积分区域显示为无数据时的状态
	 */
	private void setBrandScoreListNoDataStatus(){
		
	}


	/**
	 * 获取当前用户需要提升的用户等级列表数据
	 */
	private void getUpgradeUserPrompt(){
		// Without a userId no request is sent and no dialog can appear.
		if(!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)){
			String requestURL=SQBConfig.getBaseServiceUrl(null,"user_upgrades");
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("userId", UserInfos.sharedUserInfo().userId);
			UpgradeUserService upgradeUserService=new UpgradeUserService(this,requestURL,"user_upgrades", params, "get");
			upgradeUserService.execute(new Void[0]);
		}
	}


	/**
	 * 显示当前用户需要升级的查询结果提示
	 * @param brandScoreList
	 */
	private void showUpgradeUserPrompt(List<BrandScore> brandScoreList){
		UpgradeUsersDialog upgradeUsersDialog=new UpgradeUsersDialog(getActivity(),R.style.CusSaomFailDialog);
		upgradeUsersDialog.setUpgradeListData(brandScoreList);
		upgradeUsersDialog.show();
		// The window animation is set on the dialog's window after show() has been called.
		upgradeUsersDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim1);
	}
}
