/*
 * Parses a login reply into UserInfos and copies its fields into the shared
 * UserInfos.sharedUserInfo() object, where later code reads the signed-in user. On failure, most
 * codes are folded into a single data-not-exists code. Only the nickname-exists and server-closed
 * codes are kept as the server sent them.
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
 * 登录功能服务类，{@see RegistService}
 */
public class LoginService extends BaseDataService {

	public LoginService(DataServiceResponder responder, String requestURL,
                        String action, Map<String, Object> params,
                        String httpRequestMethod) {
		//进行初始化
		super(responder, requestURL, action, params, httpRequestMethod);
	}

	@Override
	public DataServiceResult parseResponse(String strResult) {
		Logs.i("LoginService responseString: " + strResult);
		return super.parseResponse(strResult);
	}

	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		super.preprocessResult(result);
		Logs.i("LoginService preprocessResult: " + result.resultCode);
		try {
			Type type = new TypeToken<UserInfos>() {
			}.getType();
			// The cast assumes parseResponse left a JSONObject. A reply with array or unparsable
			// data throws ClassCastException here and skips every branch, keeping the earlier code
			// and result.
			String tmpResult = ((JSONObject)(result.result)).toString();
			if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code) && !StringUtil.isNullOrEmpty(tmpResult))
			{
				UserInfos ret = GsonHelper.getGson().fromJson(tmpResult, type);
				// Thirteen fields are copied one by one into the shared instance rather than
				// replacing it. A field added to UserInfos has to be copied here as well to be
				// filled in by login.
				UserInfos.sharedUserInfo().userId = ret.userId;
				UserInfos.sharedUserInfo().userNickName = ret.userNickName;
				UserInfos.sharedUserInfo().userPhone = ret.userPhone;
				UserInfos.sharedUserInfo().avatarUrl = ret.avatarUrl;
				UserInfos.sharedUserInfo().point = ret.point;
				UserInfos.sharedUserInfo().pointTotal = ret.pointTotal;
				UserInfos.sharedUserInfo().onOffToggleSqbNotice = ret.onOffToggleSqbNotice;
				UserInfos.sharedUserInfo().onOffToggleMessage = ret.onOffToggleMessage;
				UserInfos.sharedUserInfo().onOffToggleAcceptNotice = ret.onOffToggleAcceptNotice;
				UserInfos.sharedUserInfo().userAddress = ret.userAddress;
				UserInfos.sharedUserInfo().userGender = ret.userGender;
				UserInfos.sharedUserInfo().userBirth = ret.userBirth;
				UserInfos.sharedUserInfo().userIDNO = ret.userIDNO;
				result.result = ret;
				Logs.i(ret.toString());
			}else if(result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_NICK_NAME_EXIST_ED.code)){
				result.resultCode = SQBConfig.ResponseStatus.STATUSCODE_NICK_NAME_EXIST_ED.code;
			}
			else {
				Logs.i("LoginService result.resultCode:"+ result.resultCode+" , "+result.msg);
				Logs.i("用户数据为空/登录失败");
				// Every other code except server-closed becomes data-not-exists. For example, any
				// error code from the server ends as data-not-exists, while server-closed keeps
				// its own code.
				if(!result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SERVER_CLOSED.code))
				{
					result.resultCode = SQBConfig.ResponseStatus.STATUSCODE_DATA_NOT_EXISTS.code;
				}
			}
		} catch (Exception e) {
			// Unlike most of the other services, an exception here leaves result unchanged rather
			// than null.
			e.printStackTrace();
		}
		return result;
	}

}
