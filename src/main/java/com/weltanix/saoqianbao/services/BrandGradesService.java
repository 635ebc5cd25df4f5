/*
 * Turns a consumer-brand score reply into a list of BrandScore entities after BaseDataService has
 * unwrapped it. A successful reply with data yields the parsed list and any other reply yields an
 * empty list. List JSON that fails to parse yields null, so callers can tell a failed parse from
 * having no data.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <b>功能描述：</b>调用服务层，获取消费品牌详情数据 ，
 * <p>
 * <b>设计思路：</b>继承自大的服务类，扩展自己的设置业务，
 */
public class BrandGradesService extends BaseDataService {
    private String actionBrandOrAward = "Brand";

    public BrandGradesService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod) {
        //进行初始化
        super(responder, requestURL, action, params, httpRequestMethod);
    }

    @Override
    public DataServiceResult preprocessResult(DataServiceResult result) {
        try {
            Type listType = new TypeToken<List<BrandScore>>() {
            }.getType();
            // A JSONArray left by parseResponse becomes its JSON text here, and a null result
            // becomes an empty string.
            String tmpResult = result.result == null ? "" : result.result + "";
            if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code) && !StringUtil.isNullOrEmpty(tmpResult)) { // 如果请求成功,并且有数据返回
                List<BrandScore> brandScoreList = GsonHelper.getGson().fromJson(tmpResult, listType);
                result.result = brandScoreList;
            } else {
                // Failure codes give an empty list rather than null, so callers can iterate
                // without a null check.
                result.result = new ArrayList<BrandScore>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Only Gson syntax errors are caught. For example, data that is a JSON object rather
            // than an array ends here with a null result.
            result.result = null;
        }

        return result;
    }

    public void setActionBrandOrAward(String actionBrandOrAward) {
        this.actionBrandOrAward = actionBrandOrAward;
    }
}
