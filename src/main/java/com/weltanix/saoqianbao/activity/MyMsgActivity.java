/*
 * Shows the user's messages as a paged list fetched from the server, with pull-to-refresh and
 * loading of the next page when a scroll stops at the bottom. onCreate builds the views and
 * requests page 1. onResult either builds a new adapter for page 1 or appends later pages to the
 * adapter's list. The fields page, totalItemsCount and totalPages are shared by the refresh
 * handler, the scroll listener and the result handler, and they keep the three in step. Tapping a
 * row opens a detail screen with the message URL, and back either goes home or just closes,
 * depending on a global flag.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.MyMsgArrayAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.MyMsg;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.SqbSettingsService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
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
 * @Description:   我的提醒页
 */

public class MyMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener,BaseDataService.DataServiceResponder,AbsListView.OnScrollListener{

	private final String TAG="MyMsg";
	/**我的提醒视图初始化所需的一些变量*/
	private int page=1,totalItemsCount=0,totalPages=0;
	/**
	 * Page size, used both as the request's limit parameter and in the page arithmetic.
	 */
	private final int limit=10;
	int dy=0;
	/**
	 * Written by onScroll on every scroll callback and read by onScrollStateChanged when scrolling
	 * stops.
	 */
	private boolean isTop=false,isEnd=false;
	private MyMsgArrayAdapter myMsgArrayAdapter;
	private ListView lvMyMsg;
	private View footView;
	private TextView tvNoData,tvLoadPrompt;
	private ProgressBar pbLoad;
	private RelativeLayout rlNodataArea;
	private PtrClassicFrameLayout ptrRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setTopTitle(getResources().getString(R.string.my_message));
		// The layout must be set before initViews, because its findViewById calls need it.
		// getMessageList runs last because onResult touches those views.
		baseSetContentView(R.layout.acti_my_msg);
		setBackVisiable(true);
		setFunctionVisiable(false);

		initViews();
		setBackAction();
		getMessageList();
		
		/**我的提醒 - 友盟自定义事件统计*/
		UMentStatisHelper.statisticsByKey(this, UMentStatisHelper.ENTER_MY_MSG);
		
	}

	/**初始化各控件*/
	private void initViews() 
	{
		lvMyMsg=(ListView) findViewById(R.id.lvMyMsg);
		lvMyMsg.setOnItemClickListener(this);
		lvMyMsg.setOnScrollListener(this);
		
		tvNoData=(TextView) findViewById(R.id.tvNoData);
		rlNodataArea=(RelativeLayout) findViewById(R.id.rlNodataArea);
		
		/**初始化下拉刷新控件PtrClassicFrameLayout，并进行相关配置*/
		ptrRefreshLayout=(PtrClassicFrameLayout) findViewById(R.id.ptrRefreshLayout);
		ptrRefreshLayout.setInterceptEventWhileWorking(true);
		ptrRefreshLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				Logs.i("下拉更新 我的信息列表数据...");
				// Resetting to page 1 and clearing the adapter's list makes the coming result go
				// through initAdapter instead of appending to the old rows.
				page=1;
				if(myMsgArrayAdapter!=null)
				{
					myMsgArrayAdapter.getMsgList().clear();
					myMsgArrayAdapter.notifyDataSetChanged();
				}
				getMessageList();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				
			}
		});
		ptrRefreshLayout.setResistance(2.5f);
		ptrRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrRefreshLayout.setDurationToClose(200);
		ptrRefreshLayout.setDurationToCloseHeader(1000);
		ptrRefreshLayout.setPullToRefresh(false);
		ptrRefreshLayout.setKeepHeaderWhenRefresh(true);
	}
	
	/**界面返回 事件*/
	private void setBackAction() 
	{
		// ivBack comes from BaseActivity, so this relies on the base layout having created it.
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				forwardDest();
			}
		});

	}
	
	private void forwardDest()
	{
		// With the flag set, HomeActivity is started with request code 9011 and this screen is
		// closed. Otherwise the screen only closes.
		if(SQBConstants.isGoHome)
        {
        	Intent intent=new Intent();
        	intent.setClass(MyMsgActivity.this, HomeActivity.class);
        	startActivityForResult(intent, 9011);
        	overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
        	finish();
        }
        else
        {
        	finish();
        	overridePendingTransition(R.anim.push_login_bottom_out2, R.anim.global_left_to_right);//要写到 finish() 的后面
        }
	}
	
	/**获取我的提醒列表*/
	private void getMessageList()
	{
		// The service is created with action "messages", and onResult matches on that action. This
		// activity is passed as the responder, so results come back through onLoading and
		// onResult.
		String requestURL=SQBConfig.getBaseServiceUrl(null, "messages");
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", limit);
		
		SqbSettingsService sqbSettingsService=new SqbSettingsService(
				this,requestURL,"messages",params,"get","m_messages");
		sqbSettingsService.execute();
	}
	
	/**初始化Adapter以便加载ListView数据*/
	private void initAdapter(List<MyMsg> msgList) 
	{
		// A fresh adapter replaces any earlier one, so a refresh starts from exactly this page's
		// items.
		myMsgArrayAdapter=new MyMsgArrayAdapter(this, 0, 0, msgList);
		
		operateMsgFootView();
		/**加载完成后再加入footView*/
		lvMyMsg.removeFooterView(footView);
		lvMyMsg.addFooterView(footView);
		
		lvMyMsg.setAdapter(myMsgArrayAdapter);
	}
	
	/**操作 Message加载以及显示 列表footView的状态*/
	private void operateMsgFootView()
	{
		// The footer is inflated lazily, once. Every later call only resets it to its hidden
		// "加载中…" state.
		if(footView==null)
		{
			/**初始化footView,以便 ListView加载数据时显示 分页加载时的菊花*/
			footView=getLayoutInflater().inflate(R.layout.item_load_more, null);
			
			tvLoadPrompt=(TextView) footView.findViewById(R.id.tvLoadPrompt);
			pbLoad=(ProgressBar) footView.findViewById(R.id.pbLoad);
		}
		else
		{
			recoverLoadStatus();//恢复footView状态
		}
	}

	/***ListView单项点击 事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		if (parent.getId() == R.id.lvMyMsg) 
		{
			// No tag is ever set on the footer view in this code, so its getTag is null and a tap
			// on the footer is ignored.
			MyMsgArrayAdapter.ViewHolder holder = (MyMsgArrayAdapter.ViewHolder) view.getTag();
			if (holder != null) 
			{
				// The MyMsg comes from the title view's tag, so the adapter must store each row's
				// message there.
				MyMsg msg=(MyMsg) holder.tvMsgTitle.getTag();
				Logs.i(msg.msgId+" , "+msg.msgTitle+" , "+msg.msgUrl);
				
				/**进入消息详情界面*/
				Intent myMsgDetailIntent=new Intent();
				myMsgDetailIntent.setClass(MyMsgActivity.this,HowGetSaomActivity.class);
				myMsgDetailIntent.putExtra("msgUrl",msg.msgUrl);
				myMsgDetailIntent.putExtra("types","msgdetail");
				startActivity(myMsgDetailIntent);
				overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
			}
		}
	}

	/**调用umeng的页面统计*/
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
	
	
	/**调用基础服务完毕返回*/
	@Override
	public void onLoading() 
	{
		Logs.i("MyMsgActivity onLoading.");
	}
	@Override
	public void onResult(BaseDataService.DataServiceResult result) 
	{
		/**ptrRefreshLayout的刷新完成方法*/
		ptrRefreshLayout.refreshComplete();
		
		// On a network error, shows the error background and stops. A failed next page is asked
		// for again at the next scroll to the bottom.
		if(DialogUtil.getNetError(result.resultCode,this,result.msg,false))
			/**没有网络出现的界面显示，则要显示错误的背景图*/
			{ Logs.i("DialogUtil.getNetError "+result.resultCode); setNoDataVisiable(true,true);
			if(page>1){ --page; operateMsgFootView(); } return; }
		
		if(result.action.equals("messages") )
		{
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code))
			{
				// result.result is cast to MyMsgParent because the "messages" service puts that
				// type there.
				MyMsg.MyMsgParent msgParent=(MyMsg.MyMsgParent) result.result;
				if(msgParent!=null)
				{
					if(msgParent.items!=null && msgParent.items.size()>0)
					{
						setNoDataVisiable(false,false);
						
						// totalItms arrives as a string. Integer.parseInt throws
						// NumberFormatException if it is not a decimal integer.
						totalItemsCount=Integer.parseInt(msgParent.totalItms);
						/**设置 总页数，该方法必须放在 totalItemsCount 赋值之后*/
						calculatePages();
						Logs.i("总条数："+totalItemsCount+"总页数："+totalPages);
						
						// Page 1, whether first load or refresh, builds the adapter. Later pages
						// reset the footer and append to the existing list, so earlier rows stay
						// in place.
						if(page==1)
						{
							initAdapter(msgParent.items);
						}
						else
						{
							//恢复foot状态
							operateMsgFootView();
							
							myMsgArrayAdapter.getMsgList().addAll(msgParent.items);
							myMsgArrayAdapter.notifyDataSetChanged();
						}
					}
					else //兼容没有提醒数据时在用页面提醒的情况
					{
						// An empty or missing item list, or a non-success code, shows the no-data
						// area with the no-message background, not the network-error one.
						setNoDataVisiable(false,true);
					}
				}
				else
				{
					setNoDataVisiable(false,true);
				}
			}
			else
			{
				setNoDataVisiable(false,true);
			}
		}
	}

	/**设置 无数据的显示 或 因网络异常而出现 界面的 显示 或 隐藏
	 * @param isNetError 是否为网络错误
	 * @param isShow 显示或隐藏 提示无数据View
	 */
	private void setNoDataVisiable(boolean isNetError,boolean isShow)
	{
		// INVISIBLE hides the area but keeps its layout space.
		rlNodataArea.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
		tvNoData.setBackgroundResource(isNetError?R.drawable.no_net_error:R.drawable.no_data_message);
	}
	
	
	/**根据总条数 totalItemsCount 和 limit 计算总页数*/
	private void calculatePages()
	{
		// The count is rounded up to whole pages. For example, 23 items with limit 10 gives
		// 23%10=3, so 23/10+1=3 pages. Exactly 20 items gives 2 pages, and 0 items gives 0 pages.
		if(totalItemsCount%limit>0)
		{
			totalPages=totalItemsCount/limit+1;
		}
		else
		{
			totalPages=totalItemsCount/limit;
		}
	}
	
	/**恢复 footView 的加载状态
	 * 注意：footView的显示，肯定是加一页时才显示
	 */
	private void recoverLoadStatus()
	{
		tvLoadPrompt.setText("加载中…");
		// Both the text and the spinner are hidden, so the footer shows nothing until a next-page
		// load or the end-of-data check makes them visible.
		tvLoadPrompt.setVisibility(View.INVISIBLE);
		pbLoad.setVisibility(View.INVISIBLE);
	}
	
	
	
	
	/**判断是否已经全部加载完数据
	 * 规则：每加载一页更改一次
		 * page*pageSize>=totalItems 则显示footView，显示没有更多了提示，并隐藏进度条
	 */
	private void isLoadCompleteForMsgAllData()
	{
		// For example, with page 3, limit 10 and 23 items, 30>=23 holds and the footer shows
		// "没有更多了". This runs right after a possible ++page in onScrollStateChanged, so it already
		// counts the page just requested.
		if(page*limit>=totalItemsCount) 
		{
			Logs.i("所有数据加载完毕，footView修改提示：没有更多了");
			
			tvLoadPrompt.setVisibility(View.VISIBLE);
			tvLoadPrompt.setText("没有更多了");
			pbLoad.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
	/** 滚动停止时，若到达底部则加载下一页 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
        // Work is done only once scrolling has stopped, so a single fling to the bottom triggers
        // at most one request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
        {
            if(isEnd)
            {
            	Logs.i("滑动到底部 :"+isEnd+" , "+scrollState);
            	//底部
            	if(page<totalPages)
            	{
            		tvLoadPrompt.setVisibility(View.VISIBLE);
            		pbLoad.setVisibility(View.VISIBLE);
            		++page;
                	Logs.i("加载下一页数据 "+page);
                	getMessageList();
            	}
            	
            	/**判断当前滑动页是否为最后一页，并显示 footView*/
            	isLoadCompleteForMsgAllData();
            }
            else if(isTop)
            {
            	Logs.i("滑动到 顶部 "+isTop+" , "+scrollState);
            }
            else 
            {
            	Logs.i("滑动区域(非顶部或底部)"+scrollState);
            }
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		// The footer counts as an item, so the -1 makes the last data row count as the end. For
		// example, with 12 items including the footer, first index 6 and 5 visible rows, 11>=11
		// sets isEnd.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) 
        {
            isEnd = true;
        } else 
        {
            isEnd = false;
        }
        if (firstVisibleItem == 0) 
        {
            isTop = true;
        } else 
        {
            isTop = false;
        }
	}

	
	/**模拟初始化我的消息数据*/
	private void initMsgDataSimulate()
	{
		// Three sample messages are built in the order msg1, msg2, msg3 and passed to initAdapter,
		// the same path a first page from the server takes.
		List<MyMsg> msgList=new ArrayList<MyMsg>();
		
		MyMsg msg3=new MyMsg();
		msg3.isRead="0";msg3.msgType="2";msg3.msgTime="2014年9月8日 16:19";
		msg3.msgTitle="恭喜你中奖啦！";msg3.msgCommary="您的帐号在2014年9月月度抽中获得一等奖IPAD一台！请到账户管理中填写你的收获地址，以便我们将奖品顺利邮寄给你！";
		msg3.msgUrl="http://www.baidu.com";
		
		MyMsg msg2=new MyMsg();
		msg2.isRead="1";msg2.msgType="2";msg2.msgTime="2014年8月8日 10:19";
		msg2.msgTitle="恭喜你中奖啦！";msg2.msgCommary="您的帐号在2014年8月月度抽中获得一等奖iphone5s一台！请到账户管理中填写你的收获地址，以便我们将奖品顺利邮寄给你！";
		msg2.msgUrl="http://www.sina.com";
		
		MyMsg msg1=new MyMsg();
		msg1.isRead="0";msg1.msgType="1";msg1.msgTime="2014年12月8日 10:39";
		msg1.msgTitle="扫钱宝开张啦！";msg1.msgCommary="感谢您下载扫钱宝客户端，扫描扫钱码赚积分换现金！每月还有机会大抽奖！快来参加抽取奖品赢大奖！";
		msg1.msgUrl="http://m.msgapp.example/";
		
		msgList.add(msg1);
		msgList.add(msg2);
		msgList.add(msg3);
		
		initAdapter(msgList);
	}

}
