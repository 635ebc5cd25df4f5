/*
 * Runs one HTTP request on an AsyncTask worker thread and hands a DataServiceResult back to a
 * DataServiceResponder. onPreExecute calls onLoading, and doInBackground sends the request through
 * sendRequest. parseResponse then reads code, data and msg from the JSON reply and calls the
 * preprocessResult hook, which subclasses override to turn data into entities. Finally
 * onPostExecute passes the result to onResult. One dsResult per service is filled in across these
 * steps: network failures write resultCode in sendRequest, the reply can overwrite it, and
 * subclasses change its result field in place.
 */
package com.weltanix.saoqianbao.services;

import android.os.AsyncTask;

import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.utils.HttpRequestFactory;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>调用服务层到接口，获取数据、/提交数据，并将获取到的数据做简单的预处理（相应码，内容，是否正确解析json等），并回调callback
 * <p>
 * <b>设计思路：</b>{@link AsyncTask}调用服务层接口、执行数据的查询，{@link #parseResponse}预处理返回数据、
 * 回调{@link DataServiceResponder}将结果返回调用者
 */
public class BaseDataService extends
        AsyncTask<Void, Integer, BaseDataService.DataServiceResult> {

    public String requestURL;
    public Map<String, Object> params;
    public DataServiceResponder responder;
    public String action;
    private String httpRequestMethod;
    /**
     * Shared by every step of one request; it is created in the constructor so that sendRequest
     * can record error codes before any reply is parsed.
     */
    protected DataServiceResult dsResult;

    /**
     *
     * @param responder  数据结果回调接口，请求结束后回调
     * @param requestURL  请求地址
     * @param action   操作标识，回调的时候，调用服务类的方法会从该标识来判断是哪个操作结束的请求
     * @param params   请求参数
     * @param httpRequestMethod 请求类型，get /post / put
     */
    public BaseDataService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod) {
        // 初始化请求参数
        this.requestURL = requestURL;
        this.params = params;
        this.responder = responder;
        this.action = action;
        this.httpRequestMethod = httpRequestMethod;

        // 初始化所要返回的结果/对象
        dsResult = new DataServiceResult();
        dsResult.action = this.action;
        dsResult.rlt = false;
        dsResult.msg = "";
        // An empty resultCode means no network error was recorded; parseResponse relies on this to
        // decide whether to store the no-data code.
        dsResult.resultCode = "";
    }

    /**
     * Runs on the worker thread. The raw reply text is stored first, so a reply without a data key
     * still carries that text in result.
     */
    @Override
    protected DataServiceResult doInBackground(Void... arg) {
        // 开始请求（待预处理）的数据
        String strResult = sendRequest(requestURL);
        dsResult.result = strResult;
        // 对返回的数据做预处理（解析code、data、msg）
        return parseResponse(strResult);
    }

    /**
     * Runs on the UI thread before doInBackground starts.
     */
    @Override
    public void onPreExecute() {
        responder.onLoading();
    }

    @Override
    public void onPostExecute(DataServiceResult result) {
        // 回调调用该数据获取操作的类，对返回来的数据做业务方面的处理 / 直接显示
        responder.onResult(result);
    }

    /**
     * Method names match only in lower case. For example, "GET" sends nothing and leaves the
     * result empty, which parseResponse turns into the no-data code.
     */
    public String sendRequest(String url) {
        // 返回结果初始化
        String result = "";
        /**
         * 和后台交互的接口请求类
         */
        HttpRequestFactory httpRequestFactory = new HttpRequestFactory(params, getMessageDigest());
        try {
            // 准备好请求参数，开始请求网络数据
            // 获取get请求的数据
            if ("get".equals(this.httpRequestMethod)) {
                result = httpRequestFactory.httpGetRequest(url);
            }
            // 获取post请求的数据
            else if ("post".equals(this.httpRequestMethod)) {
                result = httpRequestFactory.httpPostRequest(url);
            }
            // 获取put请求的数据
            else if ("put".equals(this.httpRequestMethod)) {
                result = httpRequestFactory.httpPutRequest(url);
            }
        } catch (SocketTimeoutException e) {
            dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_SOCKET_TIME_OUT.code;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_NON_NORMAL_ERROR.code;
            e.printStackTrace();
        } catch (UnknownHostException e) {
            dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_UNKNOWN_ERROR.code;
            e.printStackTrace();
        } catch (IOException e) {
            dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_IO_EXC_ERROR.code;
            e.printStackTrace();
        } catch (Exception e) {
            dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_NETWORK_ERROR.code;
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so each call releases the connection of its own
            // HttpRequestFactory.
            httpRequestFactory.shutDownConnection();
            Logs.d("SQB", "[finally sendRequest]resultCode:"+dsResult.resultCode);
        }
        return result;
    }

    /**
     * 预处理之后的结果（回调之前，处理数据），例如某个需要复杂逻辑处理的某个子类，将该函数覆盖，加上自己的逻辑，然后返回
     */
    public DataServiceResult preprocessResult(DataServiceResult result) {

        // The default hook leaves the result unchanged. parseResponse ignores the value returned
        // here and hands on dsResult, so overrides must change the object passed in.
        return result;
    }

    /**
     * 预处理返回的数据(将json格式的数据解析到最小分辨率，剥皮操作)
     */
    public DataServiceResult parseResponse(String strResult) {
        // 对返回的数据（json格式的） 提供预处理服务
        if (StringUtil.isNullOrEmpty(strResult)) {
            // 判断json命令是否有返回结果
            Logs.e("json：返回无数据");
            // On empty input the no-data code goes into resultCode unless a network error set one,
            // and preprocessResult is never called, so the raw empty string stays in result.
            if (StringUtil.isNullOrEmpty(dsResult.resultCode)) {// 网络错误的返回码不覆盖
                dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_NO_DATA.code;
            }
        } else {
            try {
                // 解析返回的json命令
                JSONObject jsonObj = new JSONObject(strResult);
                // 获取code
                if (jsonObj.has("code")) {
                    // A code key in the reply replaces whatever resultCode held; without one,
                    // resultCode stays as it was.
                    dsResult.resultCode = jsonObj.getString("code");
                }
                // 解析json命令中的"data"
                if (jsonObj.has("data")) {
                    // Data that is an array stays a JSONArray and an object stays a JSONObject.
                    // Any other value, such as a string, number or null, becomes an empty
                    // JSONObject. If there is no data key at all, result keeps the raw reply text.
                    if (jsonObj.optJSONArray("data") != null) {
                        dsResult.result = jsonObj.getJSONArray("data");
                    } else if (jsonObj.optJSONObject("data") != null) {
                        dsResult.result = jsonObj.getJSONObject("data");
                    } else {
                        // 不直接返回，防止在外层不检测null继续执行不被允许的操作
                        dsResult.result = new JSONObject();
                    }
                }
                // 解析json命令中的"msg"
                if (jsonObj.has("msg")) {
                    dsResult.msg = jsonObj.getString("msg");
                }
            } catch (JSONException e) {
                // A reply that is not a JSON object lands here. The raw text stays in result and
                // preprocessResult still runs, so overrides must cope with a String there.
                dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_LOCAL_PARSE_JSON_ERROR.code;
                e.printStackTrace();
            } catch (Exception e) {
                dsResult.resultCode = SQBConfig.ResponseStatus.STATUSCODE_LOCAL_PARSE_JSON_ERROR.code;
                e.printStackTrace();
            } finally {
                Logs.d("SQB", "[finally parseResponse json]resultCode:"+dsResult.resultCode);
            }

            // 预处理由json解析到的数据, 交给不同的子类(RegistService, LoginService,etc)处理
            preprocessResult(dsResult);
        }
        // 最终返回到担任回调者的手上
        return dsResult;
    }

    /**
     * The value handed to HttpRequestFactory together with params for each request; it is
     * protected so a subclass can supply its own.
     */
    protected String getMessageDigest() {
        Logs.i("s.message.enc.un.pw.enc");
        return "REPLACE_WITH_MESSAGE_DIGEST_KEY";
    }

    /**
     * 接口回调者，提供一些数据获取操作的回调
     */
    public interface DataServiceResponder {
        /**
         * Called on the UI thread after preprocessResult has run, with the same dsResult the task
         * filled in.
         */
        void onResult(DataServiceResult result);

        /**
         * Called on the UI thread before the request is sent.
         */
        void onLoading();
    }

    /**  数据获取回调，处理数据的中转器
     * 数据（消息）包装类，封装消息的实体，自定义若干字段，自封装，以便返回
     *
     */
    public class DataServiceResult {
        public String msg;
        public boolean rlt;
        /**
         * Holds the raw reply text, then the unwrapped JSONObject or JSONArray, then whatever
         * entity a subclass stores, or null.
         */
        public Object result;
        public String action;// 主要是某一个类调用了同一个服务类，为了具体在回调的时候确定哪一个请求结束了

        public String resultCode;// 返回码封装

        public DataServiceResult(String msg, Boolean rlt, Object result, String action, String resultCode) {
            this.msg = msg;
            this.rlt = rlt;
            this.result = result;
            this.action = action;// 主要是某一个类调用了同一个服务类，为了具体在回调的时候确定哪一个请求结束了
            this.resultCode = resultCode; //返回码封装
        }

        /**
         * This is a non-static inner class, so it can only be created through a service instance,
         * as the base constructor does.
         */
        public DataServiceResult() {
        }
    }
}
