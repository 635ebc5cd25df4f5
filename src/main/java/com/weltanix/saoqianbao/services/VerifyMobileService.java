/*
 * Post-processes the mobile-number check. For the "mobile" action, a successful non-empty response
 * is parsed into UserInfos with Gson and logged. A failure code logs the code and message and
 * returns an empty UserInfos, so callers get an object rather than null. Exceptions are only
 * printed, leaving the payload as it was.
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
 *是否注册，或者获取手机验证码
 */
public class VerifyMobileService extends BaseDataService {
	public VerifyMobileService(DataServiceResponder responder,
			String requestURL, String action, Map<String, Object> params,
			String httpRequestMethod) {
		super(responder, requestURL, action, params, httpRequestMethod);
	}

	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		try {

			// The action is read from the inherited dsResult field, not from the result parameter
			// passed in.
			if (dsResult.action.equals("mobile")) {
				Type typeOfT = new TypeToken<UserInfos>() {
				}.getType();
				// The payload is cast directly to JSONObject; any other type, or null, throws and
				// drops into the catch with the payload unchanged.
				String jsonResult = ((JSONObject)result.result).toString();
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
						&& !StringUtil.isNullOrEmpty(jsonResult)) {

					UserInfos userInfos = GsonHelper.getGson().fromJson(jsonResult, typeOfT);
					result.result = userInfos;
					Logs.i("mobile is exist? "+userInfos.toString());
				} else {
					Logs.i("mobile = VerifyMobileService result.resultCode:"+result.resultCode+" , "+ result.msg);
					// A fresh UserInfos with default field values stands for the not-registered or
					// failed case.
					result.result = new UserInfos();
				}
			} else if(dsResult.action.equals("auth_code")){

			}

		} catch (Exception e) {
			// Unlike the other services, the catch does not null the payload, so whatever was
			// there before the failure is returned.
			e.printStackTrace();
		}
		return result;
	}
}
