/*
 * On process start, collects display size, app version, Wi-Fi MAC, build details and telephony
 * details into static fields of SQBConstants. It then initialises the image fetchers, the config
 * and an ignore file, and configures a Baidu LocationClient. The static context and INSTANCE
 * expose the application object to other code once onCreate has run. Location fixes arrive through
 * the inner listener, which copies coordinates and address into SQBConstants. The cache root
 * directory name lives in a static field that has a default and can be replaced through
 * setRootDir.
 */
package com.weltanix.saoqianbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weltanix.saoqianbao.bitmap.BitmapsUtil;
import com.weltanix.saoqianbao.bitmap.ImageWorkFactory;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SQBApplication extends FrontiaApplication {
	/**
	 * Static, so setRootDir changes it for every reader in the process; it becomes null only if
	 * null is passed to setRootDir.
	 */
	private static String cacheRootDirName = "saoqianbao";
	public static Context context;
	/**
	 * Both are assigned in onCreate and are null for any code that reads them before that.
	 */
	public static SQBApplication INSTANCE;
	/**
	 * Read by removeAllTempActivity; nothing in this class adds or removes entries.
	 */
	public static List<Activity> popActivityTemp = new ArrayList<Activity>(3);
	
	/**
	 * Created and configured in mapLocInit; the inner listener reads its version when logging a
	 * fix.
	 */
	public static LocationClient mLocationClient ;
	public MyLocationListener mMyLocationListener ;
	public LocationClientOption option;

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		
		// Must come before the helpers below, because getAppinfo and getMacAddress read the static
		// context. Without it both would hit a NullPointerException, catch it, and leave the
		// version unset and the MAC at its error value.
		INSTANCE = this;
		context = getApplicationContext();
		
		//get params
		getAppinfo();
        getDesity();
        getMacAddress();
        getSystemInfo();
        getIMEIOther();
		
		ImageWorkFactory.initFetchers();
		SQBConfig.init(0);

		BitmapsUtil.createIgnoreFile();
		
		mapLocInit();
	}

	
	@Override
	public void onTerminate() {
		super.onTerminate();
		Logs.i("onTerminate");
		SQBConstants.isVisiableRecommend = true;
	}



	/** get phone desity */
	private void getDesity() {
		try {
			WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = mWm.getDefaultDisplay().getWidth();
			int screenHeight = mWm.getDefaultDisplay().getHeight();

			DisplayMetrics dm = getResources().getDisplayMetrics();

			// A width of 0 means no usable display size, so the previous width and height
			// constants are kept instead of being overwritten with zeros. Density is stored either
			// way.
			if (screenWidth != 0) {
				SQBConstants.phone_width_current = screenWidth;
				SQBConstants.phone_height_current = screenHeight;
			}

			SQBConstants.phone_density = dm.density;

			Logs.i("phone_width:" + SQBConstants.phone_width_current + " , phone_height:" + SQBConstants.phone_height_current
					+ " , phone_density:" + SQBConstants.phone_density);

		} catch (Exception e) {
			// Any failure is only logged; constants already set in the try block keep their new
			// values.
			Logs.e("phone info(width&height&density) err.");
		}
	}

	/** get app info */
	private void getAppinfo() {
		try {
			PackageManager pm = context.getPackageManager();
			// Flag 0 asks for no extra package data, since only versionCode and versionName are
			// read.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			SQBConstants.APP_VERSION_CODE = pi.versionCode;
			SQBConstants.APP_VERSION_NAME = pi.versionName;
			Logs.i("VC:" + pi.versionCode + " , VN: " + pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("getAppinfo Exception.");
		}
	}
	
	/** get system info */
	private void getSystemInfo() {
		SQBConstants.SYSTEM_MODEL = android.os.Build.MODEL;
		// Joins API level and release, e.g. SDK 19 with release 4.4.2 gives Android_19_4.4.2.
		SQBConstants.SYSTEM_PLATFORM_SDK_VERSION = "Android_" + android.os.Build.VERSION.SDK + "_" + android.os.Build.VERSION.RELEASE;
		
		
		SQBConstants.SYSTEM_DEVICE = android.os.Build.DEVICE;
		SQBConstants.SYSTEM_PRODUCT = android.os.Build.PRODUCT;
		SQBConstants.SYSTEM_MANUFACTURER = android.os.Build.MANUFACTURER;
		Logs.i("Product Model: " + SQBConstants.SYSTEM_MODEL);
		Logs.i("DEVICE: " + SQBConstants.SYSTEM_DEVICE);
		Logs.i("PRODUCT: " + SQBConstants.SYSTEM_PRODUCT);
		Logs.i("MANUFACTURER:" + SQBConstants.SYSTEM_MANUFACTURER);
		
		Logs.i("SDK: " + SQBConstants.SYSTEM_PLATFORM_SDK_VERSION);
	}

	private void getMacAddress(){
		// Default kept when Wi-Fi is unavailable or reports no address. Otherwise the colons are
		// stripped, e.g. 00:11:22:aa:bb:cc becomes 001122aabbcc.
		SQBConstants.SYSTEM_MAC_ADRESS = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());

			if (null != info && !StringUtil.isNullOrEmpty(info.getMacAddress()))
				SQBConstants.SYSTEM_MAC_ADRESS = info.getMacAddress().replace(":", "");
		} catch (Exception e) {
			// A separate fixed value marks that the lookup threw, so it can be told apart from the
			// no-address default.
			SQBConstants.SYSTEM_MAC_ADRESS = "eeeeeeeeeeee";
			e.printStackTrace();
		}
		Logs.i("a|c|" + SQBConstants.SYSTEM_MAC_ADRESS);
	}
	
	private void getIMEIOther(){
		// An exception, such as a missing permission, stops the remaining reads; constants
		// assigned before it keep their values and the rest keep whatever they held.
		try{
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
			SQBConstants.SYSTEM_IMEI = tm.getDeviceId();
			SQBConstants.SYSTEM_DEVICE_SOFTWARE_VERSION = tm.getDeviceSoftwareVersion();
			SQBConstants.SYSTEM_DEVICE_PHONE_TYPE = tm.getPhoneType() + "";
			// Operator code and name are read only when the SIM is ready; otherwise those two
			// constants stay unchanged.
			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY){
				SQBConstants.SYSTEM_DEVICE_SIM_OPERATE = tm.getSimOperator();
				SQBConstants.SYSTEM_DEVICE_SIM_OPERATE_NAME = tm.getSimOperatorName();
			}
			SQBConstants.SYSTEM_DEVICE_SIM_SERIAL_NUMBER = tm.getSimSerialNumber();
			SQBConstants.SYSTEM_DEVICE_SUBSCRIBER_ID = tm.getSubscriberId();
			SQBConstants.SYSTEM_IS_ROAMING = tm.isNetworkRoaming() + "";
			Logs.i("IMEI:" + SQBConstants.SYSTEM_IMEI);
			Logs.i("DEVICE_SW_VER:" + SQBConstants.SYSTEM_DEVICE_SOFTWARE_VERSION);
			Logs.i("PHONE_TYPE:" + SQBConstants.SYSTEM_DEVICE_PHONE_TYPE);
			Logs.i("SIM_OP:" + SQBConstants.SYSTEM_DEVICE_SIM_OPERATE );
			Logs.i("SIM_OP_NAME:" + SQBConstants.SYSTEM_DEVICE_SIM_OPERATE_NAME);
			Logs.i("SIM_SERIAL_NUMBER:" + SQBConstants.SYSTEM_DEVICE_SIM_SERIAL_NUMBER);
			Logs.i("SUBSCRIBER_ID:" + SQBConstants.SYSTEM_DEVICE_SUBSCRIBER_ID);
			Logs.i("ROAMING:" + SQBConstants.SYSTEM_IS_ROAMING);
		}catch(Exception e){
			Logs.e("getIMEIOther is exce.");
		}
	}

	/** set root dir for cache */
	public void setRootDir(String rootDir) {
		cacheRootDirName = rootDir;
	}

	/**
	 * check root dir is enabled
	 */
	public boolean hasRootDir() {
		// Returns false only after setRootDir(null), since the default name is non-null.
		if (cacheRootDirName == null) {
			return false;
		}
		return true;
	}

	/**
	 * get root dir name
	 */
	public String getRootDir() {
		return cacheRootDirName;
	}
	
	
	private void mapLocInit(){
		mMyLocationListener = new MyLocationListener();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
		
		option = new LocationClientOption();
		option.setProdName("com.weltanix.saoqianbao");
		option.setIsNeedAddress(true);
		// Scan span is in milliseconds, so 10000 requests a periodic fix every 10 seconds.
		option.setScanSpan(10000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Only GPS or network fixes update the SQBConstants location fields, so a failed or other-type
	 * fix leaves the last accepted position in place. Each accepted fix is also logged with
	 * details for its type.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				Logs.i("BDLocation is null.");
			else if (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation)// 失败的定位不覆盖上次的位置
				Logs.e("BD Location is invalid." + location.getLocType());
			else {
				// Latitude, longitude, radius and address are written to SQBConstants as they are
				// appended; the buffer itself is only logged.
				StringBuffer buffer = new StringBuffer(256);
				buffer.append("\n LocVersion:" + mLocationClient.getVersion());
				buffer.append("\n time : ");
				buffer.append(location.getTime());
				buffer.append("\n error code : ");
				buffer.append(location.getLocType());
				SQBConstants.MAP_BD_LATITUDE = location.getLatitude();
				buffer.append("\n latitude : ");
				buffer.append(SQBConstants.MAP_BD_LATITUDE);
				SQBConstants.MAP_BD_LONGITUDE = location.getLongitude();
				buffer.append("\n lontitude : ");
				buffer.append(SQBConstants.MAP_BD_LONGITUDE);
				SQBConstants.MAP_BD_RADIUS = location.getRadius();
				buffer.append("\n radius : ");
				buffer.append(SQBConstants.MAP_BD_RADIUS);
				SQBConstants.MAP_BD_ADDR = location.getAddrStr();
				buffer.append("\n addr : ");
				buffer.append(SQBConstants.MAP_BD_ADDR);

				buffer.append("\n ");
				// Only GPS and network fixes reach here, each with its own extra detail.
				switch (location.getLocType()) {
				case BDLocation.TypeGpsLocation:
					buffer.append("\n ----------TypeGpsLocation: ");
					buffer.append("\n speed : ");
					buffer.append(location.getSpeed());
					buffer.append("\n satellite : ");
					buffer.append(location.getSatelliteNumber());
					buffer.append("\n direction : ");
					buffer.append(location.getDirection());
					break;
				case BDLocation.TypeNetWorkLocation:
					buffer.append("\n ----------TypeNetWorkLocation: ");
					buffer.append("\n operationers : ");
					// Logs the raw operator code next to the display name that getOperatorName
					// gives for it.
					buffer.append(location.getOperators() + " , " + getOperatorName(location.getOperators()));
					break;
				default:
					break;
				}
				
				Logs.i(buffer.toString());
			}
		}
	}
	
	/**
	 * Maps codes 1 to 3 to operator display names. Code 0 and any unlisted code return the same
	 * unknown-operator text; e.g. 5 matches no case and keeps the initial value.
	 */
	private String getOperatorName(int op) {
		String opStr = "未知运营商";
		switch (op) {
		case 0:
			opStr = "未知运营商";
			break;
		case 1:
			opStr = "中国移动";
			break;
		case 2:
			opStr = "中国联通";
			break;
		case 3:
			opStr = "中国电信";
			break;
		}
		return opStr;
	}
	
	/**
	 * Calls finish on every entry but leaves the list itself unchanged.
	 */
	public static void removeAllTempActivity(){
		for(Activity item: popActivityTemp){
			item.finish();
		}
	}
}
