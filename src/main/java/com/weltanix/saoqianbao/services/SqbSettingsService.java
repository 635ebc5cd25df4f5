/*
 * Post-processes several settings calls, choosing the parsing by the action name carried on the
 * result. The "app_releases" action yields a map of download url, description and version, and
 * also stores the version and description in static fields of CommonUtil. The "user_configs"
 * action yields a user id string, and "messages" is parsed by Gson into a MyMsg.MyMsgParent. Any
 * other action's payload passes through as received.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.MyMsg;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.CommonUtil;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种信息设置接口属性处理
 */
public class SqbSettingsService extends BaseDataService {

    private String settFlag = "";

    public SqbSettingsService(DataServiceResponder responder,
                              String requestURL, String action, Map<String, Object> params,
                              String httpRequestMethod, String settFlag) {
        super(responder, requestURL, action, params, httpRequestMethod);
        this.settFlag = settFlag;
    }

    @Override
    public DataServiceResult preprocessResult(DataServiceResult result) {
        try {
            // The branch is chosen from result.action, so the settFlag given to the constructor
            // does not affect parsing here.
            if (result.action.equals("app_releases")) {
                // check is upgrade versions;
                if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                    // The map is built before the body check, so a success with an empty body
                    // returns an empty map, not null.
                    Map<String, String> map = new HashMap<String, String>();
                    if (!StringUtil.isNullOrEmpty("" + result.result)) {
                        JSONObject jsonObj = new JSONObject("" + result.result);
                        // All three keys are read with getString, so a release body missing any of
                        // them throws JSONException and ends in a null payload.
                        String appDownloadUrl = jsonObj.getString("url");
                        map.put("appDownloadUrl", appDownloadUrl);

                        String description = jsonObj.getString("description");
                        map.put("description", description);

                        String version = jsonObj.getString("version");
                        map.put("version", version);
                        // These statics are only written when a release body is actually parsed,
                        // so their earlier values survive an empty or failed response.
                        CommonUtil.versionServer= version;
                        CommonUtil.description= description;
                    }
                    result.result = map;
                } else {
                    result.result = null;
                }
            } else if (result.action.equals("user_configs")){
                if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
                        && !StringUtil.isNullOrEmpty("" + result.result)) {
                    // Only userId is kept from the config object; the rest of its fields are
                    // dropped.
                    JSONObject jsonObj = new JSONObject("" + result.result);
                    String userId= jsonObj.getString("userId");
                    result.result = userId;
                }else{
                    result.result = null;
                }

            }else if(result.action.equals("messages")){
                Type typeOfT = new TypeToken<MyMsg.MyMsgParent>() {
                }.getType();

                String jsonResult="" + result.result;
                if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
                        && !StringUtil.isNullOrEmpty(jsonResult)) {

                    MyMsg.MyMsgParent myMsgList = GsonHelper.getGson().fromJson(jsonResult, typeOfT);
                    result.result = myMsgList;
                }else{
                    result.result = null;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result.result = null;
        }
        return result;
    }
}
