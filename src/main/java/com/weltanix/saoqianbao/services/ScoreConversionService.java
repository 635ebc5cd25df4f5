/*
 * Post-processes responses for the points-exchange screens, using two settable switches chosen
 * before the request runs. The request type selects between "get" and "post". For "get", the
 * action selects one of three shapes: the user's latest money amount, the exchange record list, or
 * the phone number list. A successful "post" yields the new exchange record id. Failure codes and
 * JSON errors null the payload, and the amount branch also updates the shared UserInfos singleton.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.ConversionRecordItemParent;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的兑换处理类
 */
public class ScoreConversionService extends BaseDataService {

    /**
     * Defaults to "get", so a caller that never calls setRequestType is handled as a read.
     */
    private String type = "get";
    /**
     * Starts empty, which matches none of the "get" branches, so a successful response is returned
     * untouched until setAction is called.
     */
    private String actionMe = "";

    public ScoreConversionService(DataServiceResponder responder,
                                  String requestURL, String action, Map<String, Object> params,
                                  String httpRequestMethod) {
        super(responder, requestURL, action, params, httpRequestMethod);
    }

    @Override
    public DataServiceResult preprocessResult(DataServiceResult result) {
        try {
            // The success check comes first, so both type branches below can assume a success
            // code.
            if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                if (this.type.equals("get")) {
                    // 获取个人最新金额
                    if(actionMe.equals("moneyAmount")){
                        // Expects an object such as {"moneyAmount":"12.50"}; getString throws
                        // JSONException if the key is absent, and the catch then nulls the
                        // payload.
                        JSONObject jsonObj = new JSONObject("" + result.result);

                        // The amount is written into the shared singleton before it is returned,
                        // so other screens reading UserInfos see the new value too.
                        UserInfos.sharedUserInfo().moneyAmount = jsonObj.getString("moneyAmount");
                        result.result = UserInfos.sharedUserInfo().moneyAmount;
                    }else if(actionMe.equals("list")){
                        // 此处请求我的兑换记录列表

                        Type typeOfT = new TypeToken<ConversionRecordItemParent>() {
                        }.getType();
                        String jsonResult = "" + result.result;
                        // This repeats the outer success check, so only the empty-body test can
                        // send this branch to null.
                        if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
                                && !StringUtil.isNullOrEmpty(jsonResult)) {

                            ConversionRecordItemParent conversionRecordItemParent = GsonHelper
                                    .getGson().fromJson(jsonResult, typeOfT);
                            result.result = conversionRecordItemParent;
                        } else {
                            result.result = null;
                        }
                    }else if(actionMe.equals("phoneList")){
                        // 此处请求手机号列表
                        JSONArray jsonArray = new JSONArray("" + result.result);
                        // Copies each array element as a string, so ["138...","139..."] becomes a
                        // two-element List<String> in the same order.
                        List<String> list=new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getString(i));
                        }
                        result.result = list;
                        // Returning here has the same effect as falling through to the final
                        // return.
                        return result;
                    }
                }else if(this.type.equals("post")){
                    // A successful post must carry userExchangeRecordId, and only that id string
                    // is handed back to the caller.
                    JSONObject jsonObj = new JSONObject("" + result.result);
                    String recordId= jsonObj.getString("userExchangeRecordId");
                    result.result=recordId;
                }
            } else {
                result.result = null;
            }
        }catch (JSONException e){
            e.printStackTrace();
            result.result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result.result = null;
        }
        return result;
    }
    /**
     * 请求类型：get 或 post
     * @param type
     */
    public void setRequestType(String type){
        // Only "get" and "post" are recognised; any other value leaves a successful payload
        // unchanged.
        this.type = type;
    }
    /**
     * 请求啥东东
     * @param action moneyAmount、list 或 phoneList
     */
    public void setAction(String action){
        // Must match "moneyAmount", "list" or "phoneList" exactly, since the comparisons are
        // case-sensitive.
        this.actionMe = action;
    }
}
