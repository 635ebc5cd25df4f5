/*
 * Turns a bank-card or payment-account reply into AccountBankCard entities after BaseDataService
 * has fetched and unwrapped it. The mode given at construction picks the expected shape: modes 1
 * to 4 expect a single object and mode 5 expects a list. Any other mode leaves the unwrapped JSON
 * as it is. The type value is only stored and read back through getType.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * <b>功能描述：</b>调用服务层，获取银行卡/支付宝账号信息 ，
 * <p>
 * <b>设计思路：</b>继承自大的服务类，扩展自己的设置业务，
 */
public class AccountBanksService extends BaseDataService {

    private int mode = 0;    // 1-4: 解析单个账号 5: 解析账号列表
    private int type = 0;    // 账号类型

    public AccountBanksService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod, int mode ,int type) {
        //进行初始化
        super(responder, requestURL, action, params, httpRequestMethod);

        this.mode = mode;
        this.type = type;
        Logs.i("银行卡/支付宝操作标识： "+mode+" , "+type);
    }

    @Override
    public DataServiceResult preprocessResult(DataServiceResult result) {
        // Any code other than success nulls the result, so callers test result for null.
        if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
            // Concatenating with an empty string turns the JSONObject or JSONArray left by
            // parseResponse back into JSON text for Gson; a null result becomes an empty string.
            String tmpResult = result.result == null ? "" : result.result + "";
            try {
                switch (mode) {
                    case 1: //"add"
                    case 2: //"modify"
                    case 3: //"query"
                    case 4:
                    {
                        // This local Type hides the int field named type; that field plays no part
                        // in parsing.
                        Type type = new TypeToken<AccountBankCard>() {}.getType();
                        // In the single-object modes, empty text leaves result as it is, while
                        // mode 5 nulls it.
                        if (!StringUtil.isNullOrEmpty(tmpResult)) {
                            AccountBankCard ret = GsonHelper.getGson().fromJson(tmpResult, type);
                            result.result = ret;
                        }
                    }
                    break;
                    case 5: // query_all
                    {
                        Type listType = new TypeToken<List<AccountBankCard>>() {
                        }.getType();
                        if (!StringUtil.isNullOrEmpty(tmpResult)) {
                            List<AccountBankCard> ret = GsonHelper.getGson().fromJson(tmpResult, listType);
                            // An empty array [] parses to an empty list, and that list is replaced
                            // by null, so callers see null both for no accounts and for a failure.
                            if (ret != null && ret.size() > 0) {
                                result.result = ret;
                            } else {
                                result.result = null;
                            }
                        } else {
                            result.result = null;
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.result = null;
            }
        } else {
            result.result = null;
        }

        return result;
    }

    public int getMode() {
        return mode;
    }

    public int getType() {
        return type;
    }
}
