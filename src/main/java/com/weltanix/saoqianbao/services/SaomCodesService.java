/*
 * Handles the reply to a scanned code by parsing its data object into one SaomScore. Success with
 * data yields the entity. Any other code, or data that is not a JSON object, yields null.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * <b>功能描述：</b>扫描二维码，获取相关（返利）数据
 */
public class SaomCodesService extends BaseDataService{
	public SaomCodesService(DataServiceResponder responder, String requestURL,
			String action, Map<String, Object> params,
			String httpRequestMethod) {
		//进行初始化
				super(responder, requestURL, action, params, httpRequestMethod);
	}
	
	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		
		try {
			Type type = new TypeToken<SaomScore>() {
			}.getType();
			// A JSONArray or String in result throws ClassCastException here, and the catch turns
			// that into a null result.
			String tmpResult = ((JSONObject)(result.result)).toString();
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code) && !StringUtil.isNullOrEmpty(tmpResult))
			{
				SaomScore ret = GsonHelper.getGson().fromJson(tmpResult, type);
				result.result = ret;
			}
			else {
				result.result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.result = null;
		} 
	
		return result;
	}

}
