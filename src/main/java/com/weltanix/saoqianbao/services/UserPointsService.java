/*
 * Post-processes the two user-points requests, told apart by an int flag the caller sets
 * beforehand. With flag 1, Gson parses a UserInfos object, and its point totals and charge options
 * are copied into the shared UserInfos singleton before the parsed object is returned. With flag
 * 2, only the pointChange string is extracted. Any exception clears the payload.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的积分处理类
 */
public class UserPointsService extends BaseDataService {
	/**
	 * Defaults to 1, so without setUserPointFlag the response is read as a full points profile;
	 * values other than 1 or 2 leave it unchanged.
	 */
	private int flag = 1;
	public UserPointsService(DataServiceResponder responder, String requestURL,
			String action, Map<String, Object> params, String httpRequestMethod) {
		super(responder, requestURL, action, params, httpRequestMethod);
	}

	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		try {
			if(flag==1){
					Type type = new TypeToken<UserInfos>() {
					}.getType();
					String jsonresult="" + result.result;
					if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
							&& !StringUtil.isNullOrEmpty(jsonresult)) {
						UserInfos userInfos = GsonHelper.getGson().fromJson(jsonresult, type);
						// Only these six fields are copied into the singleton; other fields of the
						// parsed object stay only in the returned instance.
						UserInfos.sharedUserInfo().point = userInfos.point;
						UserInfos.sharedUserInfo().pointTotal = userInfos.pointTotal;
						UserInfos.sharedUserInfo().pointValue = userInfos.pointValue;

						UserInfos.sharedUserInfo().chargeAlipay = userInfos.chargeAlipay;
						UserInfos.sharedUserInfo().chargeBank = userInfos.chargeBank;
						UserInfos.sharedUserInfo().chargePhoneCard = userInfos.chargePhoneCard;

						result.result = userInfos;
					} else {
						result.result = null;
					}

			}else if (flag == 2) {
				// This branch does not check resultCode; the payload is parsed whatever the
				// status.
				JSONObject jsonObj = new JSONObject("" + result.result);
				// The payload is cleared before the key test, so a body without pointChange
				// returns null.
				result.result = null;
				if(jsonObj.has("pointChange")){
					result.result = jsonObj.getString("pointChange");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.result = null;
		}
		return result;
	}

	/**
	 * 区别两个不同请求的flag
	 * @param flag
	 */
	public void setUserPointFlag(int flag){
		// Must be called before the response is processed, because preprocessResult reads the
		// field at that time.
		this.flag=flag;
	}
}
