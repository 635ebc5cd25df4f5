/*
 * Parses a registration reply into UserInfos and seeds the shared UserInfos instance with the new
 * user's id, nickname and phone. Failure codes are logged and leave the result as BaseDataService
 * unwrapped it. An exception, such as data that is not a JSON object, nulls the result.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * {@see LoginService}
 *
 */
public class RegistService extends BaseDataService{

	public RegistService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod) {
		//进行初始化
		super(responder, requestURL, action, params, httpRequestMethod);
	}
	
	@Override
	public DataServiceResult parseResponse(String strResult) {
		Logs.i("RegistService responseString: " + strResult);
		return super.parseResponse(strResult);
	}

	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		super.preprocessResult(result);
		Logs.i("RegistService preprocessResult: " + result.resultCode);
		try {
			Type type = new TypeToken<UserInfos>() {
			}.getType();
			// The cast assumes parseResponse left a JSONObject; a String or JSONArray throws here
			// and ends as a null result.
			String tmpResult = ((JSONObject)(result.result)).toString();
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code) && !StringUtil.isNullOrEmpty(tmpResult))
			{
				UserInfos ret = GsonHelper.getGson().fromJson(tmpResult, type);
				// Only these three fields are copied; the rest of the shared user keeps its
				// earlier values.
				UserInfos.sharedUserInfo().userId = ret.userId;
				UserInfos.sharedUserInfo().userNickName = ret.userNickName;
				UserInfos.sharedUserInfo().userPhone = ret.userPhone;
				result.result = ret;
				Logs.i(ret.toString());
			}else {
				Logs.i("RegistService result.resultCode:"+ result.resultCode+" , "+result.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.result = null;
		}
		return result;
	}
}
