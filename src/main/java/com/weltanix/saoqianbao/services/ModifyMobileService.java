/*
 * Handles the reply to a phone-number change. On success it parses the data into UserInfos, copies
 * only the new phone number into the shared UserInfos instance and returns the parsed object. Any
 * other code, or any exception, leaves a null result.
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

public class ModifyMobileService extends BaseDataService {
    public ModifyMobileService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod) {
        //进行初始化
        super(responder, requestURL, action, params, httpRequestMethod);
    }

    @Override
    public DataServiceResult preprocessResult(DataServiceResult result) {
        try {
            Type type = new TypeToken<UserInfos>() {
            }.getType();
            // Assumes parseResponse left a JSONObject; anything else throws here and is caught
            // below.
            String tmpResult = ((JSONObject) (result.result)).toString();
            if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code) && !StringUtil.isNullOrEmpty(tmpResult)) {
                UserInfos ret = GsonHelper.getGson().fromJson(tmpResult, type);
                // Only userPhone is copied, so the other fields of the shared user keep their
                // values even when the reply carries them.
                UserInfos.sharedUserInfo().userPhone = ret.userPhone;
                result.result = ret;
            } else {
                Logs.i("mobile = " + "ModifyMobileService result.resultCode:" + result.resultCode + " , " + result.msg);
                result.result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.result = null;
        }
        return result;
    }
}
