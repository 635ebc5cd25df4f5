/*
 * Posts feedback or fetches earlier feedback entries, depending on actionFB. In post mode, the
 * default, the reply is left as BaseDataService unwrapped it. In get mode it becomes a list of
 * Feedback entities, an empty list on failure codes, or null if parsing throws. Any other actionFB
 * value leaves the reply untouched.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.Feedback;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <b>功能描述：</b>意见反馈功能服务，发表或拉取 意见反馈数据  ，
 * <p>
 * <b>设计思路：</b>继承自大的服务类，扩展自己的设置业务，
 */
public class FeedbackService extends BaseDataService {
    private String actionFB = "post";
    public FeedbackService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod) {
        //进行初始化
        super(responder, requestURL, action, params, httpRequestMethod);
    }

    @Override
    public DataServiceResult preprocessResult(DataServiceResult result) {
        try {
            if (actionFB.equals("post")) {   // 发送意见反馈信息，不处理返回数据

            } else if (actionFB.equals("get")) { // 拉取意见返回信息
                Type listType = new TypeToken<List<Feedback>>() {}.getType();
                String tmpResult = result.result + "";
                if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code) && !StringUtil.isNullOrEmpty(tmpResult)) { // 如果请求成功,并且有数据返回
                    List<Feedback> fbList = GsonHelper.getGson().fromJson(tmpResult, listType);
                    result.result = fbList;
                } else {
                    result.result = new ArrayList<Feedback>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as data that is not a JSON array, leaves a null result.
            result.result = null;
        }

        return result;
    }

    /**
     * Must be called before the task is executed, because preprocessResult reads actionFB on the
     * worker thread.
     */
    public void setActionFB(String actionFB) {
        this.actionFB = actionFB;
    }
}
