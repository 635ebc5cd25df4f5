/*
 * Holds the service base address and the result codes the client compares against. init builds
 * dependent page addresses from BASE_URL_FRONT, so it must run after any change to that field.
 * getBaseServiceUrl joins the base and an action with a slash. ResponseStatus pairs each outcome
 * with a string code: positive codes come from the server, and negative ones are set locally.
 */
package com.weltanix.saoqianbao.config;

/**
 * 服务端地址与返回码
 */
public class SQBConfig {
	/**
	 * 接口地址前缀；系统属性 sqb.base.url 可指向本机的服务
	 */
	public static String BASE_URL_FRONT = System.getProperty("sqb.base.url", "http://127.0.0.1:8765/v1.0");

	/**
	 * 选择环境（0：默认）
	 */
	public static void init(int env) {
		// Reads BASE_URL_FRONT at call time; for a base ending in /v1.0 the page becomes
		// /v1.0/how_get_saom.html.
		SQBConstants.URL_HOW_GET_SAO_M = BASE_URL_FRONT + "/how_get_saom.html";
	}

	public static String getBaseServiceUrl(String unused, String action) {
		// Only action is joined to the base; for example, action login yields the base followed by
		// /login.
		return BASE_URL_FRONT + "/" + action;
	}

	public enum ResponseStatus {
		STATUSCODE_SUCCEED("200"),
		STATUSCODE_DATA_NOT_EXISTS("404"),
		STATUSCODE_DATA_FORMAT_ERROR("400"),
		STATUSCODE_SERVER_CLOSED("503"),
		STATUSCODE_NICK_NAME_EXIST_ED("1001"),
		STATUSCODE_PHONE_NUMBER_NO_EXIST("1002"),
		STATUSCODE_USER_ID_NO_EXIST("1003"),
		SC_LOGIN_NAME_ERROR("1101"),
		SC_PASSWORD_ERROR("1102"),
		SC_LOGIN_PASS_OLD_ERROR("1103"),
		SC_VERIFICATION_CODE_TIME_OUT("1201"),
		SC_SAO_M_QRCODE_NO_EXIST("2001"),
		SC_SAO_M_QRCODE_BATCH_NO_EXIST("2002"),
		SC_SAO_M_QRCODE_BRAND_NO_EXIST("2003"),
		SC_SAO_M_QRCODE_PRODUCT_NO_EXIST("2004"),
		SC_SAO_M_QRCODE_USE_ED("2005"),
		SC_SAO_M_QRCODE_BATCH_EXPIRE("2006"),
		SC_SAO_M_QRCODE_BATCH_NO_ACTIVE("2007"),
		SC_SAO_M_QRCODE_BRAND_NO_ACTIVE("2008"),
		SC_SAO_M_QRCODE_PRODUCT_NO_ACTIVE("2009"),
		SC_BANK_ACCOUNT_EXIST_ED("3001"),
		SC_BANK_ACCOUNT_COUNT_OUT("3002"),
		SC_CONV_PHONE_CREDIT_USER_SCORE_NO_ENOUGH("4001"),
		// 本地错误码
		STATUSCODE_NETWORK_ERROR("-1"),
		STATUSCODE_SOCKET_TIME_OUT("-2"),
		STATUSCODE_NON_NORMAL_ERROR("-3"),
		STATUSCODE_UNKNOWN_ERROR("-4"),
		STATUSCODE_IO_EXC_ERROR("-5"),
		STATUSCODE_LOCAL_PARSE_JSON_ERROR("-6"),
		STATUSCODE_NO_DATA("-7");

		/**
		 * Compared as strings, e.g. against a result code in DialogUtil.getNetError.
		 */
		public final String code;

		ResponseStatus(String code) {
			this.code = code;
		}
	}
}
