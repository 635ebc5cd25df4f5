/*
 * Shows a full-screen picker with two or three scrolling wheels whose contents depend on the mode
 * fixed at construction: a purchase-address type and address (mode 1), a date near the current
 * year (mode 2), province, city and county from the places database (mode 3), or a birth date
 * (mode 5). The data setters must run before the dialog is shown, because onCreate builds the
 * wheels from what they stored. Each wheel listener writes its chosen text into shared fields, and
 * changing an upper wheel rebuilds the wheels below it. Confirm hands those fields to the
 * OnWheelValues callback and dismisses.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.db.DatabaseHelper;
import com.weltanix.saoqianbao.db.dto.TabPlaces;
import com.weltanix.saoqianbao.entity.BuyAdress;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.TimeUtil;
import com.v.v.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class WheelViewDialog extends SQBDialog implements android.view.View.OnClickListener {

	/**
	 * Kept for the database helper lookups and the warning dialog on confirm.
	 */
	private Context context;
	/**
	 * 1:购房地址 2:购房时间(年、月、日) 3:省、市、区县 5:生日(年、月、日)
	 */
	private int mode = 1;

	private TextView tvSelCancel, tvSelConfirm;
	/**
	 * vvWheelV_3 is only looked up by initThirdWheel, so it stays null in mode 1.
	 */
	private WheelView vvWheelV_1, vvWheelV_2, vvWheelV_3;
	private LinearLayout llvvWheelV_area3;

	private Map<String, List<String>> map = null;
	private List<TabPlaces> listPlaceProvince = null;

	/**
	 * provinceY, cityCenterM and countyD hold the displayed text of wheels 1 to 3 in modes 2, 3
	 * and 5 (for dates, forms like "2024年", "6月", "15日") and are passed unchanged to the callback.
	 */
	private String adsType, adsName, provinceY = "", cityCenterM = "",
			countyD = "";
	private List<String> yearsList = null;

	public WheelViewDialog(Context context, int theme, int _mode) {
		super(context, theme);
		this.context = context;
		this.mode = _mode;
		Logs.i("dialog mode: " + mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buy_ads);
		Logs.i("WheelViewDialog onCreate.");

		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		tvSelCancel = (TextView) findViewById(R.id.tvSelCancel);
		tvSelCancel.setOnClickListener(this);

		tvSelConfirm = (TextView) findViewById(R.id.tvSelConfirm);
		tvSelConfirm.setOnClickListener(this);

		vvWheelV_1 = (WheelView) findViewById(R.id.vvWheelV_1);
		vvWheelV_1.setOffset(1);

		vvWheelV_2 = (WheelView) findViewById(R.id.vvWheelV_2);
		vvWheelV_2.setOffset(1);

		// buyAdressList, listPlaceProvince and the birth fields are read here, so their setters
		// must be called before show().
		if (mode == 1) {
			setAddressType();
		} else if (mode == 2) {
			// Order matters: setTimesDay parses provinceY and cityCenterM, which the year and
			// month steps fill first.
			initThirdWheel();
			setTimesYear();
			setTimesMont();
			setTimesDay();
		} else if (mode == 3) {
			initThirdWheel();
			setPlaceProvince();
		} else if (mode == 5) {
			initThirdWheel();
			setBirthYear();
			setTimesMont();
			setTimesDay();
		}
	}

	/**
	 * Only the date and place modes reveal the third wheel and its container.
	 */
	private void initThirdWheel() {
		llvvWheelV_area3 = (LinearLayout) findViewById(R.id.llvvWheelV_area3);
		llvvWheelV_area3.setVisibility(View.VISIBLE);
		vvWheelV_3 = (WheelView) findViewById(R.id.vvWheelV_3);
		vvWheelV_3.setOffset(1);
	}

	private List<BuyAdress> buyAdressList = null;
	private String oldBuyAdress = null;
	/**
	 * Filled from the user's birth date by checkMyUserInfoBirth; they preselect month and day in
	 * modes 2 and 5, and the year in mode 5.
	 */
	private String birthYear, timeMonth, timeDay;

	/**
	 * set购房地址
	 * 
	 * @param list
	 * @param _oldBuyAdress
	 */
	public void setWheelDataForBuyAdress(List<BuyAdress> list,
			String _oldBuyAdress) {
		this.buyAdressList = list;
		this.oldBuyAdress = _oldBuyAdress;
	}

	/**
	 * set省份 - 市 - 县区
	 * 
	 * @param list
	 */
	public void setWheelDataForPlaces(List<TabPlaces> list) {
		Logs.i("WheelViewDialog setWheelDataForPlaces.");
		this.listPlaceProvince = list;
	}

	/**
	 * set购房时间，默认选中值取自用户生日
	 * 
	 * @param _oldBuyTime
	 */
	public void setWheelDataForBuyTime(String _oldBuyTime) {
		// The passed time is only logged; the preselection comes from the stored user birth date
		// instead.
		Logs.i("_oldBuyTime:" + _oldBuyTime);
		checkMyUserInfoBirth();
	}

	/**
	 * 按名称返回对应的placeId
	 * @param province
	 * @param placeList
	 * @return
	 */
	private String getProvince(String province, List<TabPlaces> placeList){
		// Linear search by display name that returns the first matching placeId, or null when no
		// name matches; it is reused for city lists as well.
		String placeId = null;
		for (TabPlaces p : placeList) {
			if (p.placeName.equals(province)) {
				placeId = p.placeId;
				break;
			}
		}
		return placeId;
	}
	
	/**
	 * get list 数据
	 * @param tabPlaceList
	 * @return
	 */
	private List<String> placesGroup(List<TabPlaces> tabPlaceList){
		// Keeps the input order so a wheel index matches the index in the place list; null or
		// empty input yields an empty list.
		List<String> placesGroupList = new ArrayList<String>();
		placesGroupList.clear();
		if(tabPlaceList != null && tabPlaceList.size() > 0){
			for (TabPlaces p : tabPlaceList) {
				placesGroupList.add(p.placeName);
			}
		}
		else{
			return placesGroupList;
		}
		
		return placesGroupList;
	}
	
	/**
	 * With no province list the wheels stay empty; otherwise the first province is taken as the
	 * current choice and its cities and counties are loaded at once.
	 */
	private void setPlaceProvince() {
		if (listPlaceProvince != null && listPlaceProvince.size() > 0) {
			List<String> provinceList = placesGroup(listPlaceProvince);
			
			provinceY = provinceList.get(0);
			vvWheelV_1.setItems(provinceList);
			vvWheelV_1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("省：" + selectedIndex + " , " + item);
					provinceY = item;

					String placeId = getProvince(provinceY, listPlaceProvince);
					setPlaceCityCenter(placeId);
				}
			});

			String placeId = getProvince(provinceY, listPlaceProvince);
			setPlaceCityCenter(placeId);
		}
	}

	/**
	 * Both lower wheels and their values are cleared first, so a city or county from the previous
	 * province is never kept; children are queried by the parent placeId.
	 */
	private void setPlaceCityCenter(String placeId) {
		vvWheelV_2.clearItems();
		cityCenterM = "";
		vvWheelV_3.clearItems();
		countyD = "";
		Logs.i("CityCenter placeId: " + placeId);
		final List<TabPlaces> listCityCenter = DatabaseHelper.getHelper(context).getDaoPlaces().queryPlacesListByPlaceId(placeId);
		if (listCityCenter != null && listCityCenter.size() > 0) {
			List<String> cityCenterList = placesGroup(listCityCenter);
			
			cityCenterM = cityCenterList.get(0);
			vvWheelV_2.setItems(cityCenterList);
			vvWheelV_2.setSeletion(0);
			vvWheelV_2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("市：" + selectedIndex + " , " + item);
					cityCenterM = item;
					
					String placeId = getProvince(cityCenterM, listCityCenter);
					setPlaceCounty(placeId);
				}
			});

			// Cascades to the counties of the first city so all three wheels start filled.
			String countyId = getProvince(cityCenterM, listCityCenter);
			setPlaceCounty(countyId);
		}
	}

	/**
	 * When a city has no counties, countyD stays empty and is passed that way on confirm.
	 */
	private void setPlaceCounty(String placeId) {
		vvWheelV_3.clearItems();
		countyD = "";
		Logs.i("County placeId: " + placeId);
		final List<TabPlaces> listCounty = DatabaseHelper.getHelper(context).getDaoPlaces().queryPlacesListByPlaceId(placeId);
		if(listCounty != null && listCounty.size() > 0){
			List<String> countyList = placesGroup(listCounty);
			
			countyD = countyList.get(0);
			vvWheelV_3.setItems(countyList);
			vvWheelV_3.setSeletion(0);
			vvWheelV_3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("区县：" + selectedIndex + " , " + item);
					countyD = item;
				}
			});
		}
	}

	/**
	 * 加载购房地址数据
	 */
	private void setAddressType() {
		// selection becomes the index of the type whose address list contains oldBuyAdress; the
		// inner break leaves only the inner loop, so if two types hold it the later one wins, e.g.
		// found under types 0 and 2 gives 2.
		int size = buyAdressList.size();
		int selection = 0;

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			BuyAdress buyAdress = buyAdressList.get(i);
			list.add(buyAdress.buyAdType);
			List<String> buyAdList = buyAdress.buyAdList;
			if (!StringUtil.isNullOrEmpty(oldBuyAdress) && buyAdList != null
					&& buyAdList.size() > 0) {
				for (int j = 0; j < buyAdList.size(); j++) {
					String buyAd = buyAdList.get(j);
					if (buyAd.equals(oldBuyAdress)) {
						selection = i;
						break;
					}
				}
			}
		}

		if (list != null && list.size() > 0) {
			adsType = list.get(0);
			// The saved selection is used when there is more than one type.
			if (list.size() > 1) {
				adsType = list.get(selection);
				vvWheelV_1.setSeletion(selection);
			}
			vvWheelV_1.setItems(list);
			vvWheelV_1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("类型：" + selectedIndex + " , " + item);
					adsType = item;
					setAddress(adsType);
				}
			});

			// Loads the addresses of the chosen type into the second wheel.
			setAddress(adsType);
		}
	}

	/**
	 * Preselects oldBuyAdress inside this type's list when present, otherwise the first address;
	 * if getAddresses finds no type, the wheel stays empty and adsName keeps its earlier value.
	 */
	private void setAddress(String key) {
		vvWheelV_2.clearItems();
		int selection = 0;
		List<String> list = getAddresses(key);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String buyAd = list.get(i);
				if (!StringUtil.isNullOrEmpty(oldBuyAdress)
						&& buyAd.equals(oldBuyAdress)) {
					selection = i;
					break;
				}
			}
			adsName = list.get(selection);
			vvWheelV_2.setSeletion(selection);
			vvWheelV_2.setItems(list);
			vvWheelV_2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("地址：" + selectedIndex + " , " + item);
					adsName = item;
				}
			});
		}
	}

	/**
	 * Returns the address list of the first type whose name equals key, or null when none matches.
	 */
	private List<String> getAddresses(String key) {
		int size = buyAdressList.size();
		List<String> buyAdList = null;
		for (int i = 0; i < size; i++) {
			BuyAdress buyAdress = buyAdressList.get(i);
			if (buyAdress.buyAdType.equals(key)) {
				buyAdList = buyAdress.buyAdList;
				break;
			}
		}
		return buyAdList;
	}

	/**
	 * Offers three years, the previous, current and next, with the current year raised to at least
	 * 2014; in 2024 this gives 2023年, 2024年, 2025年 with the first preselected. Changing the year
	 * rebuilds days so February follows the leap rule.
	 */
	private void setTimesYear() {
		yearsList = new ArrayList<String>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		if (year < 2014) {
			year = 2014;
		}
		for (int i = (year - 1); i < (year + 2); i++) {
			yearsList.add(i + "年");
		}
		if (yearsList != null && yearsList.size() > 0) {
			provinceY = yearsList.get(0);
			vvWheelV_1.setItems(yearsList);
			vvWheelV_1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("年：" + selectedIndex + " , " + item);
					provinceY = item;
					setTimesDay();
				}
			});
		}
	}

	/**
	 * Default index 5 is "6月"; a stored month of "3" or "03" moves it to index 2. Changing the
	 * month rebuilds the day wheel.
	 */
	private void setTimesMont() {
		vvWheelV_2.clearItems();
		cityCenterM = "";
		int seletion = 5;

		List<String> monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			monthList.add(i + "月");

			if (!StringUtil.isNullOrEmpty(timeMonth)
					&& (timeMonth.equals(i + "") || timeMonth.equals("0" + i))) {
				seletion = i - 1;
			}
		}
		cityCenterM = monthList.get(seletion);

		vvWheelV_2.setItems(monthList);
		vvWheelV_2.setSeletion(seletion);
		vvWheelV_2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				Logs.i("月：" + selectedIndex + " , " + item);
				cityCenterM = item;
				setTimesDay();
			}
		});
	}

	/**
	 * Month length comes from the two lists, and February uses the Gregorian rule: 2024 and 2000
	 * give 29 days, 1900 gives 28.
	 */
	private void setTimesDay() {
		vvWheelV_3.clearItems();
		countyD = "";
		int seletion = 5;
		String[] monthBig = { "1", "3", "5", "7", "8", "10", "12" };
		String[] monthLittle = { "4", "6", "9", "11" };
		final List<String> monthBigList = Arrays.asList(monthBig);
		final List<String> monthLittleList = Arrays.asList(monthLittle);
		int startDay = 1;
		int endDay = startDay;
		// Requires provinceY and cityCenterM to already hold a number plus suffix; an empty value
		// makes parseInt throw.
		int year = Integer.parseInt(provinceY.replace("年", ""));
		int month = Integer.parseInt(cityCenterM.replace("月", ""));
		if (monthBigList.contains(month + "")) {
			endDay = 31;
		} else if (monthLittleList.contains(month + "")) {
			endDay = 30;
		} else {
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				endDay = 29;
			} else {
				endDay = 28;
			}
		}
		List<String> dayList = new ArrayList<String>();
		for (int i = startDay; i <= endDay; i++) {
			dayList.add(i + "日");

			// A stored day past the month's length never matches, so the default index 5 ("6日")
			// stays selected, e.g. day 31 in a 30-day month.
			if (!StringUtil.isNullOrEmpty(timeDay)
					&& (timeDay.equals(i + "") || timeDay.equals("0" + i))) {
				seletion = i - 1;
			}
		}
		if (dayList.size() > 0) {
			countyD = dayList.get(seletion);
			vvWheelV_3.setItems(dayList);
			vvWheelV_3.setSeletion(seletion);
			vvWheelV_3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("日：" + selectedIndex + " , " + item);
					countyD = item;
				}
			});
		}
	}

	/**
	 * Lists 66 years from current minus 65 up to the current year; the default index 40 is current
	 * minus 25 (1999 in 2024), and a stored birth year such as "1990" then selects index 31.
	 */
	private void setBirthYear() {
		yearsList = new ArrayList<String>();
		int seletion = 40;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int startYear = year - 65;
		for (int i = startYear; i < (year + 1); i++) {
			yearsList.add(i + "年");

			if (!StringUtil.isNullOrEmpty(birthYear)
					&& (birthYear.equals(i + ""))) {
				seletion = (i - startYear);
			}
		}
		if (yearsList != null && yearsList.size() > 0) {
			provinceY = yearsList.get(0);
			if (seletion < yearsList.size()) {
				provinceY = yearsList.get(seletion);
				vvWheelV_1.setSeletion(seletion);
			}
			vvWheelV_1.setItems(yearsList);
			vvWheelV_1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					Logs.i("年：" + selectedIndex + " , " + item);
					provinceY = item;
					setTimesDay();
				}
			});
		}
	}

	/**
	 * Expects a birth string with at least three parts split on "-", such as year-month-day; fewer
	 * parts throw inside the try and leave the fields assigned so far, so birthYear can be set
	 * while the month and day are not.
	 */
	private void checkMyUserInfoBirth() {
		try {
			if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userBirth)) {
				String[] birthArr = UserInfos.sharedUserInfo().userBirth
						.split("-");
				birthYear = birthArr[0];
				timeMonth = birthArr[1];
				timeDay = birthArr[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSelCancel: {
			this.dismiss();
			break;
		}
		case R.id.tvSelConfirm: {
			if (onWheelValues != null) {
				if (mode == 1) {
					Logs.i("tvSelConfirm click:" + adsType + " " + adsName);
					onWheelValues.setWheelValuesBuyAddress(adsType, adsName);
				} else if (mode == 2) {
					// Joins the three wheel texts into one string such as "2024年6月15日" for
					// comparison with the current time; a result of 1 shows the warning, and the
					// break skips dismiss so the dialog stays open.
					int result = TimeUtil.compareTimeByCurrentTime(new StringBuilder(
							String.valueOf(provinceY)).append(cityCenterM)
							.append(countyD).toString());
					if (result == 1) {
						DialogUtil.showWarningDialog(context, "时间选择有误",
								Toast.LENGTH_SHORT, 0, 0);
						break;
					}
					onWheelValues.setWheelValuesTime(provinceY, cityCenterM,
							countyD);
					Logs.i("tvSelConfirm click times:" + provinceY + " "
							+ cityCenterM + " " + countyD);
				} else if (mode == 3) {
					Logs.i("tvSelConfirm click area:" + provinceY + " "
							+ cityCenterM + " " + countyD);
					onWheelValues.setWheelValuesCommunicationAddress(provinceY, cityCenterM,
							countyD);
				} else if (mode == 5) {
					// Birth dates use the same time callback, without the comparison against the
					// current time.
					onWheelValues.setWheelValuesTime(provinceY, cityCenterM,
							countyD);
				}
			}
			// Dismisses even when no callback was set.
			dismiss();
			break;
		}
		default:
			break;
		}
	}

	private OnWheelValues onWheelValues;

	public OnWheelValues getOnWheelValues() {
		return onWheelValues;
	}

	public void setOnWheelValues(OnWheelValues onWheelValues) {
		this.onWheelValues = onWheelValues;
	}

	/**
	 * A class with empty methods instead of an interface, so a caller overrides only the callback
	 * for its mode.
	 */
	public static class OnWheelValues {
		public void setWheelValuesBuyAddress(String adsType, String adsName) {

		}

		public void setWheelValuesTime(String year, String month, String day) {

		}

		public void setWheelValuesCommunicationAddress(String province,
				String cityCenter, String county) {

		}
	}

}
