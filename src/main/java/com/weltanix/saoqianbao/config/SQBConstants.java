/*
 * Mutable static fields shared across the app: app version, screen metrics, device and SIM
 * details, location and home-screen state. The class only sets defaults; other code writes the
 * real values, and readers see the defaults until it does.
 */
package com.weltanix.saoqianbao.config;

import com.weltanix.saoqianbao.entity.AccountBankCard;

/**
 * 全局变量
 */
public class SQBConstants {
	public static int APP_VERSION_CODE = 0;
	public static String APP_VERSION_NAME = "";

	/**
	 * The 720x1280 size and 1.0 density apply until real values are written; DensityUtil reads
	 * these fields.
	 */
	public static int phone_width_current = 720;
	public static int phone_height_current = 1280;
	public static float phone_density = 1.0f;
	public static int top_height = 0;
	public static int bottom_height = 0;

	public static String SYSTEM_MODEL = "";
	public static String SYSTEM_PLATFORM_SDK_VERSION = "";
	public static String SYSTEM_DEVICE = "";
	public static String SYSTEM_PRODUCT = "";
	public static String SYSTEM_MANUFACTURER = "";
	public static String SYSTEM_MAC_ADRESS = "";
	public static String SYSTEM_IMEI = "";
	public static String SYSTEM_DEVICE_SOFTWARE_VERSION = "";
	public static String SYSTEM_DEVICE_PHONE_TYPE = "";
	public static String SYSTEM_DEVICE_SIM_OPERATE = "";
	public static String SYSTEM_DEVICE_SIM_OPERATE_NAME = "";
	public static String SYSTEM_DEVICE_SIM_SERIAL_NUMBER = "";
	public static String SYSTEM_DEVICE_SUBSCRIBER_ID = "";
	public static String SYSTEM_IS_ROAMING = "";

	/**
	 * The location fields stay at 0 until a fix is stored.
	 */
	public static double MAP_BD_LATITUDE = 0.0;
	public static double MAP_BD_LONGITUDE = 0.0;
	public static float MAP_BD_RADIUS = 0;
	public static String MAP_BD_ADDR = "";

	public static boolean isVisiableRecommend = true;
	public static boolean isGoHome = false;
	/** 首页当前的功能 */
	public static int FUNCTION_CURRENT = 0;
	public static boolean SCORE_CONVERSION_FLAG = false;
	public static AccountBankCard accountBankCardTemp;
	/** 1:支付宝；2:银行卡 */
	public static int ACCOUNT_BANK_OR_ALIPAY = 0;
	/** 如何获得扫码的页面，由 SQBConfig.init 设置 */
	public static String URL_HOW_GET_SAO_M = "";
}
