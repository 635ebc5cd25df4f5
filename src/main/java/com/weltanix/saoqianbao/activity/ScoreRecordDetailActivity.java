/*
 * Shows one of two paged lists of a user's score data, chosen by the integer flag read from the
 * launching intent. Flag 1 is the point record book, with remaining and total points in the
 * header; flag 2 is the exchange records, with the total exchanged money in the header. The get…
 * methods build request parameters and run service objects that report back through onResult,
 * which branches on result.action, fills or extends the list adapter and switches between the list
 * and the empty-data area. The shared fields page, totalItemsCount and totalPages drive paging:
 * pull-to-refresh resets page to 1, and stopping a scroll at the bottom increments page and asks
 * for the next page. For flag 2 the requests run in order: the reply to the amount request starts
 * the list request, and the action field records which of the two is outstanding.
 */
package com.weltanix.saoqianbao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.adapter.ScoreAccountBookAdapter;
import com.weltanix.saoqianbao.adapter.ScoreRecordAdapter;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.ConversionRecordItem;
import com.weltanix.saoqianbao.entity.ConversionRecordItemParent;
import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.entity.SaomScoreRecord;
import com.weltanix.saoqianbao.entity.ScoreConversionRecordItem;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.SaomRecordsService;
import com.weltanix.saoqianbao.services.ScoreConversionService;
import com.weltanix.saoqianbao.services.UserPointsService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.TimeUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的扫码币->积分转换记录/我的账本
 */
public class ScoreRecordDetailActivity extends BaseActivity
        implements BaseDataService.DataServiceResponder ,  View.OnClickListener, AbsListView.OnScrollListener{

    /**
     * Page name passed to the analytics page start and page end calls in onResume and onPause.
     */
    private final String TAG = "ScoreRecordDetail";
    private RelativeLayout rlNoDataArea;
    private TextView tvNodata;
    private TextView tvScoreHowGetOrToConversion;
    private TextView tvSurplusScore;
    private TextView tvTotalSurplusScore;
    private Button btnConfirmConversion;

    private RelativeLayout rlScoreTop;
    private ImageView ivJag;

    private PtrClassicFrameLayout ptrRefreshLayout;
    private ListView lvMyScoreRecordList;

    /**
     * Stays 1 when the intent has no extras. If extras exist without a "flag" key, Bundle.getInt
     * returns 0, and then none of the flag branches in this class run.
     */
    private int flag = 1;//刷分标志:1:我的账本；2：兑换/ 领取记录
    private ScoreAccountBookAdapter scoreAccountBookAdapter;
    private ScoreRecordAdapter scoreRecordAdapter;

    /** footView底部提示 加载更多*/
    private View footView;
    private TextView tvLoadPrompt;
    private ProgressBar pbLoad;



    /**
     * Kind of the latest exchange-records request, either "moneyAmount" or "list". Both replies
     * carry the same result.action, so onResult reads this field, not the reply, to tell the two
     * phases apart.
     */
    private String action = "moneyAmount";
    /**
     * 1-based page index sent with list requests. In onResult, page 1 means the reply replaces the
     * adapter, and any higher value means the reply is appended.
     */
    private int page = 1;/** 分页数*/
    private final int limit = 10;
    /**
     * isTop and isEnd are recomputed on every onScroll callback and read when the scroll state
     * turns idle.
     */
    private boolean isTop = false;
    private boolean isEnd = false;
    /**
     * Row count taken from the server's totalItems string. It is compared with page * limit to
     * decide when the footer shows the no-more text.
     */
    private int totalItemsCount = 0;/**总条数*/
    private int totalPages = 0;/**总页数*/

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("ScoreRecordDetailActivity onCreate.");
        // The flag has to be read before anything else, because typeStatusOperate and setNoDataBg
        // both branch on it.
        getIntentData();
        setTopVisiable(true);
        setBackVisiable(true);
        setFunctionVisiable(false);
        baseSetContentView(R.layout.acti_sc_my_get_score_record);
        // Views are looked up before typeStatusOperate, which writes into the header text views
        // and starts the first requests.
        initViews();
        typeStatusOperate();
        // Shows the list area and hides the empty-data area until a reply decides otherwise.
        // Because page is still 1, this also sets the empty-state image and link text for the
        // current flag.
        setNoDataBg(true);
    }


    private void initViews() {
        rlNoDataArea = (RelativeLayout) findViewById(R.id.rlNoDataArea);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        tvScoreHowGetOrToConversion = (TextView)findViewById(R.id.tvScoreHowGetOrToConversion);
        tvScoreHowGetOrToConversion.setOnClickListener(this);
        tvSurplusScore = (TextView)findViewById(R.id.tvSurplusScore);
        tvTotalSurplusScore = (TextView)findViewById(R.id.tvTotalSurplusScore);
        btnConfirmConversion = (Button)findViewById(R.id.btnConfirmConversion);
        btnConfirmConversion.setOnClickListener(this);
        rlScoreTop = (RelativeLayout)findViewById(R.id.rlScoreTop);
        ivJag = (ImageView)findViewById(R.id.ivJag);

        lvMyScoreRecordList = (ListView) findViewById(R.id.lvMyScoreRecordList);
        // With no divider and a transparent selector, rows sit flush and show no press highlight.
        lvMyScoreRecordList.setDivider(null);
        lvMyScoreRecordList.setDividerHeight(0);
        lvMyScoreRecordList.setSelector(new ColorDrawable(Color.TRANSPARENT));/**取消listview点击效果*/
        // Scroll callbacks feed isTop and isEnd, and they fire the load-more step in
        // onScrollStateChanged.
        lvMyScoreRecordList.setOnScrollListener(this);

        ptrRefreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrRefreshLayout);
        ptrRefreshLayout.setInterceptEventWhileWorking(true);
        ptrRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Logs.i("下拉更新： ");
                // A refresh always restarts from the first page, so the reply rebuilds the adapter
                // instead of appending to it.
                page = 1;
                if (flag == 1){
                    Logs.i(" 我的账本列表数据...");
                    getAccountBookData();
                }else if (flag == 2) {
                    Logs.i(" 我的兑换记录列表数据...");
                    // For exchange records the refresh starts with the amount request. Its reply
                    // in onResult then requests the list.
                    getUserConvertionScore(false);
                }
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the content cannot scroll further up, so pulling in
                // the middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        ptrRefreshLayout.setResistance(2.0f);                   //控制阻力比
        ptrRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f); //下拉超过Header高度的1.2倍时刷新
        ptrRefreshLayout.setDurationToClose(200);               //关闭头Header，所需要的时间
        ptrRefreshLayout.setDurationToCloseHeader(1000);        //刷新完成后关闭Header所需要的时间
        ptrRefreshLayout.setPullToRefresh(false);               //下拉，是否改变状态
        ptrRefreshLayout.setKeepHeaderWhenRefresh(true);        //刷新状态下，是否保留Header

    }
    /** 处理 账本/记录状态*/
    private void typeStatusOperate(){
        if (flag == 1){
            Logs.i("我的账本");
            setTopTitle(getResources().getString(R.string.my_account_score_lable));
            // The "0" values fill the format strings until the user_points reply writes the real
            // numbers.
            String surplusScore = String.format(getResources().getString(R.string.my_account_score_surplus), "0","0");
            tvSurplusScore.setText(surplusScore);
            String totalSurplusScore = String.format(getResources().getString(R.string.my_account_score_total_surplus),"0");
            tvTotalSurplusScore.setText(totalSurplusScore);
            // The points request and the first page of records go out back to back. Their replies
            // come back separately in onResult and are told apart by result.action.
            getUserPoints();
            getAccountBookData();
            UMentStatisHelper.statisticsByKey(this,UMentStatisHelper.ENTRY_MY_ACCOUNT_BOOK);
        }else if(flag == 2){
            Logs.i("兑换记录");
            setTopTitle(getResources().getString(R.string.my_conversion_record));
            // The exchange-record view hides the conversion button, the total line and the jag
            // image, and shows a plain grey amount line on a white header until the amount reply
            // arrives.
            btnConfirmConversion.setVisibility(View.GONE);
            tvTotalSurplusScore.setVisibility(View.GONE);
            tvSurplusScore.setText("您已使用扫钱宝兑换了0元");
            tvSurplusScore.setTextColor(getResources().getColor(R.color.grey_gol_line_bg));
            rlScoreTop.setBackgroundColor(Color.WHITE);
            ivJag.setVisibility(View.GONE);
            // Passing false requests only the money amount. The list request follows from
            // onResult.
            getUserConvertionScore(false);
            UMentStatisHelper.statisticsByKey(this,UMentStatisHelper.ENTRY_MY_SCORE_CONVERSION_RECORD);
        }
    }

    /** 设置无数据时背景图片*/
    private void setNoDataBg( boolean isHide ){
        /** 第一页时更新状态背景，加载更多时不执行*/
        if ( page <= 1 ) {
            if (flag == 1) {
                tvNodata.setBackgroundResource(R.drawable.no_data_score);
                tvScoreHowGetOrToConversion.setText(getResources().getString(R.string.my_account_score_how_get));
            } else if (flag == 2) {
                tvNodata.setBackgroundResource(R.drawable.no_data_conversion);
                tvScoreHowGetOrToConversion.setText(getResources().getString(R.string.my_account_score_to_conversion));
            }
            // When isHide is true the empty area is hidden and the list shown; false does the
            // reverse. Because of the page check above, an empty or failed reply on page 2 or
            // later leaves the rows already shown in place.
            setNoDataVisiable(isHide);
        }
    }
    private void setNoDataVisiable( boolean isHide ){
        // The two areas are always set opposite to each other, so exactly one of them is visible.
        rlNoDataArea.setVisibility(isHide ? View.GONE : View.VISIBLE);
        ptrRefreshLayout.setVisibility(isHide ? View.VISIBLE : View.GONE);
    }
    private void setNetErrorPrompt( boolean isHide ){
        // Unlike setNoDataBg this has no page check. A network error on any page therefore swaps
        // the list for the empty area and puts the network-error image on it.
        setNoDataVisiable(isHide);
        tvNodata.setBackgroundResource(R.drawable.no_net_error);
    }
    /**
     * 接收intent传过来的数据
     */
    private void getIntentData(){
        // getExtras returns null when the intent carries no extras, and in that case the field
        // default of 1 is kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            flag = bundle.getInt("flag");
            Logs.i("bundle flag: "+flag);
        }
        Logs.i(">flag: " + flag);
    }
    /**
     * 获取用户兑换列表
     */
    private void getUserConvertionScore(boolean isGetConvList)
    {
        // Both phases call the same user_exchange_records endpoint. Only the action parameter
        // differs, and paging parameters go only with the list phase.
        String requestURL = SQBConfig.getBaseServiceUrl(null, "user_exchange_records");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserInfos.sharedUserInfo().userId);

        if ( isGetConvList ) {
            params.put("action", "list");
            // The field is set before the request runs, so onResult sees the kind of request that
            // was started most recently.
            action = "list";
            params.put("page", page);
            params.put("limit", limit);
        }else {
            params.put("action", "moneyAmount");
            action = "moneyAmount";
        }

        ScoreConversionService scoreConversionService = new ScoreConversionService(this, requestURL, "user_exchange_records", params, "get");
        scoreConversionService.setAction(action);
        // onResult tells replies apart by comparing result.action with names like the
        // "user_exchange_records" string passed here.
        scoreConversionService.execute();
    }
    /**
     * 获取用户剩余积分和总积分
     */
    private void getUserPoints()
    {
        String requestURL = SQBConfig.getBaseServiceUrl(null, "user_points");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserInfos.sharedUserInfo().userId);

        // The reply is handled in onResult under "user_points". That branch reads the numbers from
        // the shared UserInfos object.
        UserPointsService userPointsService = new UserPointsService(this, requestURL, "user_points", params, "get");
        userPointsService.execute();
    }

    /**
     * 积分账本(用户点数记录列表)
     */
    private void getAccountBookData()
    {
        String requestURL = SQBConfig.getBaseServiceUrl(null, "user_point_records");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserInfos.sharedUserInfo().userId);
        // The current value of the shared page field is sent as is, so callers must reset it to 1
        // or increment it before calling this.
        params.put("page", page);
        params.put("limit", limit);

        SaomRecordsService saomRecordsService = new SaomRecordsService(this, requestURL, "user_point_records", params, "get");
        saomRecordsService.execute();
    }

    /**初始化兑换记录Adapter*/
    private void initScoreConvertionAdapter( List<ConversionRecordItem> conversionRecordItemList ){
        // Called only for page 1 replies. Later pages are appended through the existing adapter in
        // onResult.
        scoreRecordAdapter = new ScoreRecordAdapter(this,0,0,conversionRecordItemList,flag);
        // operateFootView runs after the adapter field is assigned, so its null check passes. It
        // also runs before setAdapter, which older platform versions require before addFooterView
        // can be used.
        operateFootView();
        lvMyScoreRecordList.setAdapter(scoreRecordAdapter);
    }

    /**
     * 扫码币积分账本Adapter
     * */
    private void initAccountBookAdapter(List<SaomScore> scoreList ){
        scoreAccountBookAdapter = new ScoreAccountBookAdapter(this,0,0,scoreList,flag);
        // Same ordering as the exchange-record adapter: the footer is attached or reset before the
        // adapter is set.
        operateFootView();
        lvMyScoreRecordList.setAdapter(scoreAccountBookAdapter);
    }

    /**处理底部FootView*/
    private void operateFootView(){
        // The footer is added at most once to this ListView. On every later call it is only reset
        // to its hidden loading state.
        if (scoreAccountBookAdapter!=null || scoreRecordAdapter!=null) {
            if (lvMyScoreRecordList.getFooterViewsCount() <= 0) {
                loadFootView();
                lvMyScoreRecordList.addFooterView(footView);
            }else{
                /** 恢复FootView加载状态不可见*/
                recoverLoadStatus();
            }
        }
    }
    /**
     * 1、加载底部显示效果
     * */
    private void loadFootView(){
        // The footer view and its two children are kept in fields, because recoverLoadStatus,
        // isLoadCompleteForMsgAllData and onScrollStateChanged all update them.
        footView = getLayoutInflater().inflate(R.layout.item_load_more, null);
        tvLoadPrompt = (TextView) footView.findViewById(R.id.tvLoadPrompt);
        pbLoad = (ProgressBar) footView.findViewById(R.id.pbLoad);
    }
    /**
     * 2、恢复底部footView状态不可见
     * */
    private void recoverLoadStatus(){
        Logs.i("recoverLoadStatus(invisiable).");
        // INVISIBLE rather than GONE keeps the footer's height, so the end of the list does not
        // jump when loading starts.
        tvLoadPrompt.setText("加载中…");
        tvLoadPrompt.setVisibility(View.INVISIBLE);
        pbLoad.setVisibility(View.INVISIBLE);
    }
    /**
     * 3、判断所有数据是否加载完毕
     * */
    private void isLoadCompleteForMsgAllData(){
        // The check uses the page number that onScrollStateChanged has already advanced. With 25
        // items, reaching the end on page 2 advances page to 3, and 3 * 10 = 30 >= 25 shows the
        // no-more text. From page 1 it advances to 2, and 20 < 25 keeps the loading state.
        if (page * limit >= totalItemsCount) {
            Logs.i("所有数据加载完毕，footView修改提示：没有更多了");
            tvLoadPrompt.setVisibility(View.VISIBLE);
            tvLoadPrompt.setText("没有更多了");
            pbLoad.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 4、计算总页数 totalPages
     * */
    private void calculatePages(){
        // Ceiling division. For 25 items, 25 / 10 = 2 with remainder 5, giving 3 pages; 20 items
        // give exactly 2; 0 items give 0.
        if ( totalItemsCount%limit > 0){
            totalPages = (totalItemsCount/limit) + 1;
        }else{
            totalPages = totalItemsCount/limit;
        }
    }



    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first, and this class then checks its own two views.
        super.onClick(v);
        if ( v.getId() == R.id.btnConfirmConversion ){
            Intent intent = new Intent("com.weltanix.saoqianbao.function_to_score_conversion");
            // sendBroadcastSync delivers to the local receivers registered for this action before
            // it returns, and only then does the screen close.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
            finish();
        }else if (v.getId() == R.id.tvScoreHowGetOrToConversion){
            if ( flag == 1 ) {
                Intent myMsgDetailIntent = new Intent();
                myMsgDetailIntent.setClass(this, HowGetSaomActivity.class);
                // For the account book, the link opens HowGetSaomActivity with a URL constant and
                // the type "howgetscore" as extras, using a bottom slide animation.
                myMsgDetailIntent.putExtra("msgUrl", SQBConstants.URL_HOW_GET_SAO_M);
                myMsgDetailIntent.putExtra("types", "howgetscore");
                startActivity(myMsgDetailIntent);
                overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
            }else if ( flag == 2 ){
                //去兑换
                finish();
                // finish() only marks the activity to close, so the broadcast below is still sent
                // during this click.
                Intent intent = new Intent("com.weltanix.saoqianbao.function_to_score_conversion");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end calls are paired between onResume and onPause under the same
        // TAG.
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
    protected void onRestart() {
        super.onRestart();
        Logs.i("ScoreRecordDetailActivity onRestart.");
        // On return, the account book patches one row in place from
        // SaomStatusActivity.saomScoreTemp. The exchange records reload page 1 of the list without
        // asking for the amount again.
        if ( flag == 1 ){
            operateAccountBookItem();
        }else if ( flag == 2 ){
            page = 1;
            getUserConvertionScore(true);
        }
    }

    /** 处理账本数据显示*/
    private void operateAccountBookItem( ){
        // Uses the shared static record set by SaomStatusActivity, and matches the row by
        // userCodeRecordId. Only the first match is updated, and then the loop stops. With no
        // records shown yet there is no adapter and nothing to update.
        if (SaomStatusActivity.saomScoreTemp != null && scoreAccountBookAdapter != null) {
                    List<SaomScore> objectsAccountBookAll = scoreAccountBookAdapter.getSaomScoreList();
                    for (SaomScore saomScore : objectsAccountBookAll) {
                        if (saomScore.userCodeRecordId.equals(SaomStatusActivity.saomScoreTemp.userCodeRecordId)) {
                            saomScore.buyAddress = SaomStatusActivity.saomScoreTemp.buyAddress;
                            saomScore.buyPrice = SaomStatusActivity.saomScoreTemp.buyPrice;
                            saomScore.product = SaomStatusActivity.saomScoreTemp.product;
                            saomScore.productPackage = SaomStatusActivity.saomScoreTemp.productPackage;
                            if (SaomStatusActivity.saomScoreTemp.buyTime.length() > 12) {
                                // Values longer than 12 characters are passed with the explicit
                                // date pattern, and shorter ones with a null pattern. In both
                                // cases the converted string replaces buyTime on the matched list
                                // item.
                                saomScore.buyTime = TimeUtil.getSecondByDateFormat(SaomStatusActivity.saomScoreTemp.buyTime, "yyyy年MM月dd日 HH:mm");
                            } else {
                                saomScore.buyTime = TimeUtil.getSecondByDateFormat(SaomStatusActivity.saomScoreTemp.buyTime, null);
                            }
                            // Only one object changed, but notifyDataSetChanged is still needed
                            // for the ListView to redraw the edited row.
                            scoreAccountBookAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Every reply, whether it succeeds or fails, first ends a running pull-to-refresh, so the
        // header cannot stay open after an error.
        ptrRefreshLayout.refreshComplete();

        // A network error takes priority over all the action branches. DialogUtil.getNetError
        // decides it from resultCode and msg, and its last argument is false.
        if ( DialogUtil.getNetError(result.resultCode,this,result.msg,false)) {
            setNetErrorPrompt(false);
        } else if (result.action.equals("user_point_records")) {
            if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                    Logs.i("获取扫码积分记录/我的账本 成功");
                    if (result.result != null) {
                        SaomScoreRecord saomScoreRecord = (SaomScoreRecord) result.result;

                        if (saomScoreRecord.saomScoreList!=null && saomScoreRecord.saomScoreList.size()>0) {
                            // A non-empty list hides the empty area. totalItems must parse as a
                            // decimal integer, or parseInt throws NumberFormatException.
                            setNoDataBg(true);
                            /** 计算总页数 totalPages*/
                            totalItemsCount = Integer.parseInt(saomScoreRecord.totalItems);
                            calculatePages();
                            Logs.i("总条数："+totalItemsCount+"总页数："+totalPages);
                            // page 1 covers the first load, a refresh and an onRestart reload, and
                            // the adapter is rebuilt. A higher page appends to the adapter's list
                            // and notifies it.
                            if ( page == 1 ){
                                initAccountBookAdapter(saomScoreRecord.saomScoreList);
                            } else {
                                // Here operateFootView only resets the existing footer to its
                                // hidden loading state, because the footer was added with the
                                // first page.
                                operateFootView();
                                scoreAccountBookAdapter.getSaomScoreList().addAll(saomScoreRecord.saomScoreList);
                                scoreAccountBookAdapter.notifyDataSetChanged();
                            }

                        } else{
                            // An empty or missing list, or a failed code, shows the empty area
                            // only while page is 1; see setNoDataBg.
                            setNoDataBg(false);
                        }
                    } else {
                        setNoDataBg(false);
                    }

            } else {
                setNoDataBg(false);
            }
            }else if (result.action.equals("user_points")){
            if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                        Logs.i("获取用户剩余积分和总积分 成功");
                        if (UserInfos.sharedUserInfo() != null) {

                            // The numbers come from the shared UserInfos strings, not from
                            // result.result, and each string must parse as a double.
                            double point = Double.parseDouble(UserInfos.sharedUserInfo().point);
                            double pointValue = Double.parseDouble(UserInfos.sharedUserInfo().pointValue);
                            // nf keeps at most two fraction digits, so a pointValue of 12.3456
                            // shows as 12.35. point and pointTotal go through
                            // StringUtil.formatDoubleValue instead.
                            NumberFormat nf = NumberFormat.getNumberInstance();
                            nf.setMaximumFractionDigits(2);
                            tvSurplusScore.setText(String.format(getResources().getString(R.string.my_account_score_surplus),StringUtil.formatDoubleValue(point),nf.format(pointValue)));

                            double pointTotal = Double.parseDouble(UserInfos.sharedUserInfo().pointTotal);
                            tvTotalSurplusScore.setText(String.format(getResources().getString(R.string.my_account_score_total_surplus),StringUtil.formatDoubleValue(pointTotal)));
                        }

            }else{
                Logs.i("获取用户剩余积分和总积分 失败");
            }

        }else if ( result.action.equals("user_exchange_records") ){
            // Both phases arrive with result.action "user_exchange_records", and the action field
            // tells them apart.
            if (action.equals("moneyAmount")){
                if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                    // The amount is parsed as a float and cast to int, which drops the fraction:
                    // "12.9" shows as 12元 inside the highlighted span.
                    int conversionMoney = (int)Float.parseFloat(""+result.result);
                    tvSurplusScore.setText(Html.fromHtml("您已使用扫钱宝兑换了<font color=#ff5000>"+conversionMoney+"元</font>"));
                }

                // The list request follows whether or not the amount request succeeded. It
                // switches action to "list", so the next reply takes the branch below.
                getUserConvertionScore(true);

            }else if (action.equals("list")){
                if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                    if (result.result!=null){
                        ConversionRecordItemParent conversionRecordItemParent = (ConversionRecordItemParent) result.result;
                        List<ConversionRecordItem> conversionRecordList = conversionRecordItemParent.conversionRecordList;

                        if (conversionRecordList!=null && conversionRecordList.size()>0) {

                            setNoDataBg(true);
                            /** 计算总页数 totalPages*/
                            totalItemsCount = Integer.parseInt(conversionRecordItemParent.totalItems);
                            calculatePages();
                            Logs.i("总条数："+totalItemsCount+"总页数："+totalPages);
                            if ( page == 1 ){
                                initScoreConvertionAdapter(conversionRecordList);
                            }else{
                                // As in the account book branch, the footer already exists here
                                // and is only reset before the new rows are appended.
                                operateFootView();
                                scoreRecordAdapter.getConversionRecordItemList().addAll(conversionRecordItemParent.conversionRecordList);
                                scoreRecordAdapter.notifyDataSetChanged();
                            }
                        }else{
                            setNoDataBg(false);
                        }
                    }else{
                        setNoDataBg(false);
                    }
                }else{
                    setNoDataBg(false);
                }
            }
        }
    }



    /**
     * 滑动到底部，加载数据
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Load-more runs only when scrolling has stopped and onScroll has marked the last rows
            // as visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                //滑动到底部
                if (isEnd) {
                    Logs.i("滑动到底部 :" + isEnd + " , " + scrollState+",page:"+page+",totalPages:"+totalPages);
                    // page is advanced before the request goes out, so getAccountBookData and
                    // getUserConvertionScore(true) send the next page number. For example, with
                    // totalPages 3 and page 1, page becomes 2.
                    if ( page <= totalPages ){
                        // The footer's text and spinner become visible here, and operateFootView
                        // hides them again when the next page arrives.
                        tvLoadPrompt.setVisibility(View.VISIBLE);
                        pbLoad.setVisibility(View.VISIBLE);
                        page++;
                        Logs.i("加载下一页数据 "+page);
                        if (flag == 1){
                            getAccountBookData();
                        }else if (flag == 2) {
                            getUserConvertionScore(true);
                        }
                    }
                    /**3、判断所有数据是否加载完毕*/
                   isLoadCompleteForMsgAllData();
                    //滑动到顶部
                } else if (isTop) {
                    Logs.i("滑动到 顶部 " + isTop + " , " + scrollState);
                } else { //其他区域
                    Logs.i("滑动区域(非顶部或底部)" + scrollState);
                }
            }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // totalItemCount includes the footer row. With ten rows plus the footer, giving 11, a
        // firstVisibleItem of 4 and a visibleItemCount of 6 give 10 >= 10, so isEnd is true once
        // the last data row is on screen.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            isEnd = true;
        }else {
            isEnd = false;
        }
        // Only the first visible index is checked, so a partly scrolled first row still counts as
        // the top.
        if (firstVisibleItem == 0) {
            isTop = true;
        }else {
            isTop = false;
        }
    }


    /**
     * 初始化积分账本数据
     */
    private void initAccountBookData(){
        // Builds sample ScoreConversionRecordItem rows in a local list: six fixed items, then
        // fifteen from the loop with dates 2014.12.1 to 2014.12.15, names numbered 1 to 15 and
        // scores 10 to 24.
        List<Object> objects = new ArrayList<Object>();
        ScoreConversionRecordItem scoreConversionRecordItem = new ScoreConversionRecordItem();
        scoreConversionRecordItem.getScoreTime = "2014.12.5";
        scoreConversionRecordItem.brandToProductName = "康师傅方便面";
        scoreConversionRecordItem.brandGetScore = "10";
        scoreConversionRecordItem.getScoreAddress = "物美超市";
        objects.add(scoreConversionRecordItem);

        ScoreConversionRecordItem scoreConversionRecordItem2 = new ScoreConversionRecordItem();
        scoreConversionRecordItem2.getScoreTime = "2013.12.6";
        scoreConversionRecordItem2.brandToProductName = "哈根达斯";
        scoreConversionRecordItem2.brandGetScore = "25";
        objects.add(scoreConversionRecordItem2);

        ScoreConversionRecordItem scoreConversionRecordItem3 = new ScoreConversionRecordItem();
        scoreConversionRecordItem3.getScoreTime = "2012.12.7";
        scoreConversionRecordItem3.brandToProductName = "卡夫";
        scoreConversionRecordItem3.brandGetScore = "16";
        scoreConversionRecordItem.getScoreAddress = "永辉超市";
        objects.add(scoreConversionRecordItem3);

        ScoreConversionRecordItem scoreConversionRecordItem4 = new ScoreConversionRecordItem();
        scoreConversionRecordItem4.getScoreTime = "2011.12.5";
        scoreConversionRecordItem4.brandToProductName = "猴菇饼干";
        scoreConversionRecordItem4.brandGetScore = "56";
        scoreConversionRecordItem.getScoreAddress = "家乐福超市";
        objects.add(scoreConversionRecordItem4);

        ScoreConversionRecordItem scoreConversionRecordItem5 = new ScoreConversionRecordItem();
        scoreConversionRecordItem5.getScoreTime = "2010.12.5";
        scoreConversionRecordItem5.brandToProductName = "青岛啤酒";
        scoreConversionRecordItem5.brandGetScore = "36";
        objects.add(scoreConversionRecordItem5);

        ScoreConversionRecordItem scoreConversionRecordItem6 = new ScoreConversionRecordItem();
        scoreConversionRecordItem6.getScoreTime = "2014.12.5";
        scoreConversionRecordItem6.brandToProductName = "青岛啤酒(至尊)--一年一次";
        scoreConversionRecordItem6.brandGetScore = "666";
        objects.add(scoreConversionRecordItem6);


        for (int i =0;i<15;i++){
            ScoreConversionRecordItem scoreConversionRecordItem7 = new ScoreConversionRecordItem();
            scoreConversionRecordItem7.getScoreTime = "2014.12."+(i+1);
            scoreConversionRecordItem7.brandToProductName = "青岛啤酒金"+(i+1)+"杯";
            scoreConversionRecordItem7.brandGetScore = ""+(i+10);
            // Only the fifteenth looped item, where i is 14, gets an address; the others leave
            // getScoreAddress unset.
            if (i==14){
                scoreConversionRecordItem7.getScoreAddress = "好邻居超市";
            }
            objects.add(scoreConversionRecordItem7);
        }


    }

    /**
     * 初始化转换记录数据
     */
    private void initConversionRecordData(){

        // Builds sample ConversionRecordItem values in a local list, mixing conversionType 1 and
        // 2, several status texts and conversionBankOrAlipay values "1" and "2". Some items also
        // carry a fillFeePhoneNum.
        List<Object> objects = new ArrayList<Object>();

        ConversionRecordItem conversionRecordItem1 = new ConversionRecordItem();
        conversionRecordItem1.conversionTime = "2014年12月5日 17:37";
        conversionRecordItem1.conversionCashHowMany = "10";
        conversionRecordItem1.conversionStatus = "已充值";
        conversionRecordItem1.conversionBankOrAlipay = "2";
        conversionRecordItem1.conversionType = 1;
        objects.add(conversionRecordItem1);

        ConversionRecordItem conversionRecordItem2 = new ConversionRecordItem();
        conversionRecordItem2.conversionTime = "2013年12月5日 17:37";
        conversionRecordItem2.conversionCashHowMany = "12";
        conversionRecordItem2.conversionStatus = "未打款";
        conversionRecordItem2.conversionBankOrAlipay = "1";
        conversionRecordItem2.conversionType = 2;
        conversionRecordItem2.fillFeePhoneNum = "13800000001";
        objects.add(conversionRecordItem2);


        ConversionRecordItem conversionRecordItem3 = new ConversionRecordItem();
        conversionRecordItem3.conversionTime = "2012年12月5日 17:37";
        conversionRecordItem3.conversionCashHowMany = "13";
        conversionRecordItem3.conversionStatus = "兑换失败";
        conversionRecordItem3.conversionType = 1;
        conversionRecordItem3.conversionBankOrAlipay = "2";
        objects.add(conversionRecordItem3);

        ConversionRecordItem conversionRecordItem4 = new ConversionRecordItem();
        conversionRecordItem4.conversionTime = "2011年12月5日 17:37";
        conversionRecordItem4.conversionCashHowMany = "14";
        conversionRecordItem4.conversionStatus = "已打款";
        conversionRecordItem4.conversionType = 1;
        conversionRecordItem4.conversionBankOrAlipay = "1";
        objects.add(conversionRecordItem4);

        ConversionRecordItem conversionRecordItem5 = new ConversionRecordItem();
        conversionRecordItem5.conversionTime = "2010年12月5日 17:37";
        conversionRecordItem5.conversionCashHowMany = "15";
        conversionRecordItem5.conversionStatus = "已打款";
        conversionRecordItem5.conversionType = 1;
        conversionRecordItem5.conversionBankOrAlipay = "1";
        objects.add(conversionRecordItem5);

        ConversionRecordItem conversionRecordItem6 = new ConversionRecordItem();
        conversionRecordItem6.conversionTime = "2009年12月5日 17:17";
        conversionRecordItem6.conversionCashHowMany = "16";
        conversionRecordItem6.conversionStatus = "审核中";
        conversionRecordItem6.conversionType = 1;
        conversionRecordItem6.conversionBankOrAlipay = "2";
        objects.add(conversionRecordItem6);

        ConversionRecordItem conversionRecordItem7 = new ConversionRecordItem();
        conversionRecordItem7.conversionTime = "2008年12月5日 17:37";
        conversionRecordItem7.conversionCashHowMany = "17";
        conversionRecordItem7.conversionStatus = "审核中";
        conversionRecordItem7.conversionType = 2;
        conversionRecordItem7.conversionBankOrAlipay = "1";
        conversionRecordItem7.fillFeePhoneNum = "13800000002";
        objects.add(conversionRecordItem7);

        ConversionRecordItem conversionRecordItem8 = new ConversionRecordItem();
        conversionRecordItem8.conversionTime = "2008年12月5日 17:37";
        conversionRecordItem8.conversionCashHowMany = "17";
        conversionRecordItem8.conversionStatus = "已打款";
        conversionRecordItem8.conversionType = 2;
        conversionRecordItem8.conversionBankOrAlipay = "1";
        conversionRecordItem1.fillFeePhoneNum = "13800000003";
        objects.add(conversionRecordItem7);


    }

}
