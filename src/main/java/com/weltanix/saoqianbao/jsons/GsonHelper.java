/*
 * Lazily builds one Gson that all callers share. It is set up with GsonExclusionStrategy and
 * writes NaN and infinite floating-point values instead of rejecting them.
 */
package com.weltanix.saoqianbao.jsons;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**单例模式的gson引擎初始化，很多json解析操作都是直接调用
 * 如 private Gson gson = GsonHelper.getGson();
 */
public class GsonHelper {
    private static Gson gson = null;
    private static final Object LockObj = new Object();

    /**
     * 得到Gson对象（采用单例模式）
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (LockObj) {
                // Rechecked under the lock so that two threads which both passed the outer test
                // build only one instance.
                if (gson == null) {
                    // 加上序列化规则，过滤掉不想被序列化的字段
                    GsonBuilder gsonBuilder = new GsonBuilder().setExclusionStrategies(new GsonExclusionStrategy()).serializeSpecialFloatingPointValues();
                    gson = gsonBuilder.create();
                }
            }
        }
        return gson;
    }
}
