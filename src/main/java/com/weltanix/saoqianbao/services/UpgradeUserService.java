/*
 * Parses a successful response as a JSON array of BrandScore entries through Gson and puts the
 * resulting list back into the result. A failure code or an empty body gives an empty list
 * instead. A malformed body gives null.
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
 *微升品牌推荐上级
 */
public class UpgradeUserService extends BaseDataService {
	public UpgradeUserService(DataServiceResponder responder,
			String requestURL, String action, Map<String, Object> params,
			String httpRequestMethod) {
		super(responder, requestURL, action, params, httpRequestMethod);
	}

	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		try {
			Type listType = new TypeToken<List<BrandScore>>() {
			}.getType();
			String jsonresult="" + result.result;
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
					&& !StringUtil.isNullOrEmpty(jsonresult)) {

				List<BrandScore> brandScoreList = GsonHelper.getGson().fromJson(jsonresult, listType);
				result.result = brandScoreList;
			} else {
				// An empty list, unlike the null used elsewhere, lets callers iterate without a
				// null check on a failed request.
				result.result = new ArrayList<BrandScore>();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			result.result = null;
		}
		return result;
	}
}
