/*
 * Handles a password-change reply without reading its data: only the code matters, and a
 * non-success code is logged together with its message.
 */
package com.weltanix.saoqianbao.services;

import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.utils.Logs;

import java.util.Map;

/**
 * <b>功能描述：</b>修改密码功能服务，不太关注数据本身 ，
 * <p>
 * <b>设计思路：</b>继承自大的服务类，扩展自己的设置业务，
 */
public class RePasseordService extends BaseDataService{

    public RePasseordService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod) {
        //进行初始化
        super(responder, requestURL, action, params, httpRequestMethod);
    }

    @Override
    public DataServiceResult preprocessResult(DataServiceResult result) {
        Logs.i("RePasseordService preprocessResult: " + result.resultCode);
        try {
            // 如果没有成功，则打印；有需要可在此自定义预处理数据...
            if(!result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code))
            {
                Logs.i("RePasseordService result.resultCode:"+ result.resultCode+" , "+result.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns this service's dsResult, which is the same object parseResponse passed in, so
        // data and code stay as the base set them.
        return dsResult;
    }
}
