/*
 * Shows and saves the purchase details (product, time, place, price) of a scanned code record.
 * onCreate reads the flag, function and saomScore extras and fills the fields, either from that
 * entity or from SaomStatusActivity.saomScoreTemp. It then asks the server for the record's last
 * info; a successful reply overwrites address and price. Time and address are picked in wheel
 * dialogs, and the address list is fetched from the server first. Every server reply comes back
 * through onResult, routed by action string. A valid save sends a put and, on success, hands
 * saomScoreIn back through SaomStatusActivity.saomScoreTemp and finishes.
 */
package com.weltanix.saoqianbao.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.BuyAdress;
import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.FillinConsumeRecoredService;
import com.weltanix.saoqianbao.services.UserAdsOperateService;
import com.weltanix.saoqianbao.utils.CommonUtil;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.Prompt1Dialog;
import com.weltanix.saoqianbao.view.WheelViewDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写消费记录
 *
 */
public class FillinConsumeRecordActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener, Prompt1Dialog.IMsgDialog {
	private final String TAG = "FillinConsumeRecord";

	/**
	 * Stays 2 only when there are no extras at all; otherwise it is overwritten in onCreate.
	 */
	private int function = 2;//1表示从扫码转过来，2表示从账本列表转过来
	private int flag = 1;//调用方式，1添加消费记录，2修改消费记录
	/**
	 * Supplies userCodeRecordId for both requests; saving does nothing unless it is set and
	 * non-empty.
	 */
	private SaomScore saomScore = null;//传递过来的实体，用于显示在视图中
	/**
	 * Snapshot of the submitted values, built in commitFillinConsumeRecored and published only on
	 * a success reply.
	 */
	private SaomScore saomScoreIn = null;
	
	private TextView tvBuyProductPackage; // 购买金额的单位
	private EditText etBuyGood, etBuyTime, etBuyAddress, etBuyPrice;
	private ImageView ivBuyTimePen, ivBuyAddressPen, ivBuyPricePen;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setBackVisiable(true);
		setFunctionVisiable(false);
		setTopTitle(getResources().getString(
				R.string.saom_suc_fillin_consume_record_label));
		baseSetContentView(R.layout.acti_fill_in_consume_record);
		// The save button's click validates the fields first and commits only if they pass.
		setBtnStatusSaveConsumeRecord();
		//根据参数初始化传递过来的实体对象
		Bundle b = this.getIntent().getExtras();
		if (b != null){
			// Bundle.getInt gives 0 for a missing key, and with function 0 setViewsValue leaves
			// every field empty.
			flag = b.getInt("flag");
			function = b.getInt("function");
			saomScore = (SaomScore)b.getSerializable("saomScore");
			Logs.i("完善1（添加） or 修改2 消费记录？ "+flag+" ,暂时不准。");
			Logs.i("from扫码  or from账本列表？"+function);
			Logs.i(saomScore!=null?saomScore.toString():"saomScore is null.");
		}
		
		// Must run after the extras are read, since it branches on function and flag and reads
		// saomScore.
		setViewsValue();
		llBackArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showIsSaveDialog();
			}
		});
		
		ivBuyTimePen = (ImageView) findViewById(R.id.ivBuyTimePen);
		ivBuyTimePen.setOnClickListener(this);
		ivBuyAddressPen = (ImageView) findViewById(R.id.ivBuyAddressPen);
		ivBuyAddressPen.setOnClickListener(this);
		ivBuyPricePen = (ImageView) findViewById(R.id.ivBuyPricePen);
		ivBuyPricePen.setOnClickListener(this);
		// Runs after setViewsValue, so a successful reply replaces the address and price just
		// filled in.
		getUserCodeRecordLastInfo(); //根据用户ID，和codeRecordId，根据情况，有值时返回用户最后修改信息
		UMentStatisHelper.statisticsByKey(this, UMentStatisHelper.ENTER_FILL_IN_CONSUME_RECORD);
	}

	/**
	 * 设置各view值
	 */
	private void setViewsValue() {
		tvBuyProductPackage = (TextView) findViewById(R.id.tvBuyProductPackage);
		etBuyGood = (EditText) findViewById(R.id.etBuyGood);
		etBuyTime = (EditText) findViewById(R.id.etBuyTime);
		etBuyTime.setOnClickListener(this);
		etBuyAddress = (EditText) findViewById(R.id.etBuyAddress);
		etBuyAddress.setOnClickListener(this);
		etBuyPrice = (EditText) findViewById(R.id.etBuyPrice);
		//价格小数点限制到后两位
		etBuyPrice.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void afterTextChanged(Editable s) {
				String priceEdit = s.toString();
				// Only a dot after at least one digit limits decimals, so text starting with "."
				// is not trimmed. Deleting a character fires this watcher again, so each pass
				// removes the digit just typed (or a trailing one) until at most two decimals
				// remain: "12.345" becomes "12.34".
				int point = priceEdit.indexOf(".");
				if (point > 0) {
					String fraction = priceEdit.substring(point + 1);
					if (fraction.length() > 2) {
						int cursor = Selection.getSelectionEnd(s);// 删去刚输入的那一位
						// Selection.getSelectionEnd gives -1 without a selection, so a caret in
						// the integer part or no caret removes the last character instead. For
						// "1.234" with the caret at index 1, cursor becomes 5 and "4" is deleted.
						if (cursor <= point) {
							cursor = s.length();
						}
						s.delete(cursor - 1, cursor);
					}
				}
			}
		});
		
		//初始化各view中的值
		etBuyGood.setText("");
		// Cleared first so that any function or flag value not handled below leaves the fields
		// blank rather than stale.
		etBuyTime.setText("");
		etBuyAddress.setText("");
		etBuyPrice.setText("");
		tvBuyProductPackage.setText("");
		// From a scan, flag 1 fills from the passed entity and flag 2 from the static
		// saomScoreTemp that an earlier save left.
		if(function == 1){
			if (flag == 1) {// 添加消费记录，根据二维码号，网络获取产品扩展属性值
				if(saomScore != null){
					// Product name, a space, "1" and the package unit, e.g. product "Tea" with
					// package "box" shows "Tea 1box".
					etBuyGood.setText(saomScore.product + " 1" + saomScore.productPackage);
					etBuyTime.setText(getBuyTime());
					etBuyAddress.setText(saomScore.buyAddress);
					etBuyPrice.setText(saomScore.getBuyPrice());
					tvBuyProductPackage.setText("元/" + saomScore.productPackage);
				}
			} else if (flag == 2) { // 修改消费记录
				if (SaomStatusActivity.saomScoreTemp != null) {
					etBuyGood.setText(SaomStatusActivity.saomScoreTemp.product + " 1"+SaomStatusActivity.saomScoreTemp.productPackage);
					// The edit path shows the raw buyTime and buyPrice fields, not the formatted
					// getters the add path uses.
					etBuyTime.setText(SaomStatusActivity.saomScoreTemp.buyTime);
					etBuyAddress.setText(SaomStatusActivity.saomScoreTemp.buyAddress);
					etBuyPrice.setText(SaomStatusActivity.saomScoreTemp.buyPrice);
					tvBuyProductPackage.setText("元/" + SaomStatusActivity.saomScoreTemp.productPackage);
				}
			}
		}else if(function == 2){
			if(saomScore != null){
				etBuyGood.setText(saomScore.product + " 1" + saomScore.productPackage);
				etBuyTime.setText(getBuyTime());
				etBuyAddress.setText(saomScore.buyAddress);
				etBuyPrice.setText(saomScore.getBuyPrice());
				tvBuyProductPackage.setText("元/" + saomScore.productPackage);
			}
		}
		
	}

	private String getBuyTime(){
		// This assumes saomScore is non-null. Callers only reach it inside null checks.
		// A saved purchase time is shown before the scan time.
		String timeStr = StringUtil.isNullOrEmpty(saomScore.buyTime) ? saomScore.getBuyTime2(3) : saomScore.getBuyTime(3);
		// With no time from the entity, today is shown as year年month月day日 without zero padding.
		if(StringUtil.isNullOrEmpty(timeStr)){
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1.
			int month = cal.get(Calendar.MONTH)+1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			Logs.i("当前时间："+year+"年"+month+"月"+day+"日");
			timeStr = year+"年"+month+"月"+day+"日";
		}else{
			// Strips a "00:00" part; any space before it is kept.
			timeStr = timeStr.replace("00:00", "");
			Logs.i("activity中从server获取时间："+timeStr);
		}
		return timeStr;
	}
	/**
	 * 设置保存按钮
	 */
	private void setBtnStatusSaveConsumeRecord() {
		setMultifunctionVisiable(true);
		tvMultifunction.setText(" 保  存 ");
		tvMultifunction
				.setTextColor(getResources().getColor(R.color.orange_gol_top));
		tvMultifunction
				.setBackgroundResource(R.drawable.sel_login_orange_glo_hollow);
		tvMultifunction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logs.i("填写消费记录：保存");
				if (checkConsumeRecordValue()) {
					commitFillinConsumeRecored(); // 保存，提交信息到后台
				}
			}
		});

	}

	/**
	 * 网络获取当前用户当前二维码上次修改信息
	 */
	private void getUserCodeRecordLastInfo() {
		String requestURL = SQBConfig.getBaseServiceUrl(null, "user_code_records");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		// Without an entity the lookup is sent with id "0".
		params.put("userCodeRecordId", (saomScore != null?String.valueOf(saomScore.userCodeRecordId):"0"));
		params.put("action", "lastInfo");
		// the action "lastInfo" names this lookup's reply in onResult, apart from a save's
		FillinConsumeRecoredService lastInfoService = new FillinConsumeRecoredService(
				this, requestURL, "lastInfo", params, "get");
		lastInfoService.setCodeRecordFlag(2);
		lastInfoService.execute();
	}
	
	/**
	 * 保存，提交当前填写的消费记录到后台
	 */
	private void commitFillinConsumeRecored() {
		String requestURL = SQBConfig.getBaseServiceUrl(null, "user_code_records");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", UserInfos.sharedUserInfo().userId);
		if(saomScore != null && !StringUtil.isNullOrEmpty(saomScore.userCodeRecordId)){
			params.put("userCodeRecordId", saomScore.userCodeRecordId);
			// Spaces are removed from the price as well as trimmed.
			params.put("buyPrice", StringUtil.trimAllSpaceing(etBuyPrice.getText().toString().trim()));
			// Turns the shown "y年m月d日" form into "y-m-d"; month and day keep whatever padding the
			// text had.
			params.put("buyTime", etBuyTime.getText().toString().replace("年", "-").replace("月", "-").replace("日", "").trim());
			params.put("buyAddress", etBuyAddress.getText().toString());
			FillinConsumeRecoredService fillinConsumeRecoredService = new FillinConsumeRecoredService(
					this, requestURL, "user_code_records", params,"put");
			fillinConsumeRecoredService.setCodeRecordFlag(1);
			fillinConsumeRecoredService.execute();
			//把当前填写消费记录的信息赋值给saomScoreIn
			saomScoreIn = new SaomScore();
			saomScoreIn.userCodeRecordId = this.saomScore.userCodeRecordId; 
			saomScoreIn.product = this.saomScore.product; 
			saomScoreIn.productPackage = this.saomScore.productPackage;
			saomScoreIn.buyTime = etBuyTime.getText().toString();
			saomScoreIn.buyAddress = etBuyAddress.getText().toString();
			saomScoreIn.buyPrice = StringUtil.trimAllSpaceing(etBuyPrice.getText().toString().trim());
		}else{
			// Nothing is shown to the user in this case; the save click just has no effect.
			Logs.e("saomScore or saomScore.userCodeRecordId is null.");
		}
	}

	/**
	 * 判断当前修改的消费记录的值是否有效
	 * 
	 * @return 有效性
	 */
	private boolean checkConsumeRecordValue() {
		// Only address and price are required; the time may be empty.
		boolean valid = false;
		// Trimmed first, so whitespace-only address or price counts as empty and shows the
		// warning.
		if (StringUtil.isNullOrEmpty(etBuyAddress.getText().toString().trim())
				|| StringUtil.isNullOrEmpty(etBuyPrice.getText().toString()
						.trim())) {
			DialogUtil.showWarningDialog(FillinConsumeRecordActivity.this,
					"您的信息还没有填写完，\r\n请都填写后再保存哦！", Toast.LENGTH_SHORT, 0,0);
		} else {
			valid = true;
		}
		return valid;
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
		// Save replies come as "user_code_records" and the last-info lookup as "lastInfo"; address
		// lists come as "user_buy_address".
		if (result.action.equals("user_code_records") || result.action.equals("lastInfo")) {
			if(result.action.equals("user_code_records")){
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					Logs.i("userCodeRecordId: "+result.result);
					DialogUtil.showWarningDialog(
							FillinConsumeRecordActivity.this,
							getResources().getString(
									R.string.saom_suc_fillin_consume_record_fill_in_success),
							Toast.LENGTH_SHORT, 0,0);
					//回传给扫码首页，用于显示
					SaomStatusActivity.saomScoreTemp = saomScoreIn;
					// The static value is set before finishing so the scan screen can read it once
					// this activity closes.
					this.finish();
				} else {
					DialogUtil.showWarningDialog(
							FillinConsumeRecordActivity.this, "消费记录填写失败", Toast.LENGTH_SHORT,
							0,0);
				}
			}else{
				// A failed lookup is ignored; the fields keep what setViewsValue put in.
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					if (result.result != null) {
						// This local shadows the field, so the record used for saving is not
						// replaced by the reply.
						SaomScore saomScore = (SaomScore) result.result;
						etBuyAddress.setText(saomScore.buyAddress);
						etBuyPrice.setText(saomScore.getBuyPrice());
					}
				}
			}
		} else if (result.action.equals("user_buy_address")) {
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
				try {
					// Unchecked cast; any exception while building or showing the dialog is logged
					// and the address stays unchanged.
					List<BuyAdress> buyAdressList = (List<BuyAdress>) result.result;
					WheelViewDialog wheelDialog = new WheelViewDialog(
							FillinConsumeRecordActivity.this,
							R.style.CusSaomFailDialog,
							1);
					// The current trimmed address is passed along with the list.
					wheelDialog.setWheelDataForBuyAdress(buyAdressList,
							etBuyAddress.getText().toString().trim());
					wheelDialog.setOnWheelValues(new WheelValuesListener());
					wheelDialog.show();
				} catch (Exception e) {
					Logs.e("get user_buy_address is fail."+e);
				}

			}
		}
	}

	/**
	 * 设置购买地点信息
	 * 
	 * @param adsStr
	 */
	private void setBuyAddress(String adsStr) {
		etBuyAddress.setText(adsStr);
	}

	/**
	 * 设置购买时间信息
	 * 
	 * @param dateStr
	 */
	private void setBuyDate(String dateStr) {
		etBuyTime.setText(dateStr);
	}

	/**
	 * Shared by the address dialog (type 1) and the time dialog (type 2); each callback calls
	 * super, then writes the picked value into its field.
	 */
	private class WheelValuesListener extends WheelViewDialog.OnWheelValues {

		@Override
		public void setWheelValuesBuyAddress(String adsType, String adsName) {
			super.setWheelValuesBuyAddress(adsType, adsName);
			Logs.i("buy address listener receive: " + adsType + " , " + adsName);
			setBuyAddress(adsName);
		}

		@Override
		public void setWheelValuesTime(String year, String month, String day) {
			super.setWheelValuesTime(year, month, day);
			Logs.i("buy date listener receive: " + year + month + day);
			// The parts are joined without separators exactly as the dialog passes them; the save
			// path later replaces 年, 月 and 日.
			setBuyDate(year + month + day);
		}
	}

	/**
	 * 手机返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so leaving always goes through the confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showIsSaveDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void showIsSaveDialog() {
		Logs.i("点击了返回按钮，需要处理，弹出框确认.");
		Prompt1Dialog prompt1Dialog = new Prompt1Dialog(this,R.style.CusSaomFailDialog,5, "1055");
		// The dialog reports back through msgNotification on this activity.
		prompt1Dialog.setiMsgDialog(this);
		prompt1Dialog.show();
	}

	@Override
	public void msgNotification(int flag) { //确认返回
		// Finishes without saving whatever flag the dialog reports.
		this.finish();
	}
	
	private void getBuyAdressData() {

		String requestURL = SQBConfig.getBaseServiceUrl(null, "user_buy_address");
		Map<String, Object> params = new HashMap<String, Object>();
		// No parameters are sent; the reply is handled under "user_buy_address" in onResult.
		UserAdsOperateService userBuyAdsService = new UserAdsOperateService(this,
				requestURL, "user_buy_address", params, "get");
		userBuyAdsService.execute();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivBuyTimePen:
		case R.id.etBuyTime:
			Logs.i("修改购买时间");
			showTimeCheckDialog();
			break;
		case R.id.ivBuyAddressPen:
		case R.id.etBuyAddress:
			Logs.i("修改购买地址");
			getBuyAdressData();
			break;
		case R.id.ivBuyPricePen:
			Logs.i("修改购买价格");
			// Select-all is set before focusing so the existing price is highlighted and typing
			// replaces it; then the keyboard is shown.
			etBuyPrice.setSelectAllOnFocus(true);
			etBuyPrice.requestFocus();
			CommonUtil.setkeyboardStatus(this, etBuyPrice);
			break;
		}

	}

	/**
	 * 时间滚动框
	 */
	private void showTimeCheckDialog() {
		WheelViewDialog wheelDialog = new WheelViewDialog(
				FillinConsumeRecordActivity.this, R.style.CusSaomFailDialog,
				2);
		// The time now in the field is handed to the dialog, which answers through
		// WheelValuesListener.setWheelValuesTime.
		wheelDialog.setWheelDataForBuyTime(etBuyTime.getText().toString());
		wheelDialog.setOnWheelValues(new WheelValuesListener());
		wheelDialog.show();

	}
}
