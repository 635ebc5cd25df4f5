/*
 * Parses a successful scan-for-points response into one SaomScoreRecord with Gson and puts it back
 * in the same result object. On a failure code, an empty body or any exception, the payload
 * becomes null instead.
 */
package com.weltanix.saoqianbao.services;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.SaomScoreRecord;
import com.weltanix.saoqianbao.jsons.GsonHelper;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 扫码赚积分板块接口处理类
 */
public class SaomRecordsService extends BaseDataService {

	public SaomRecordsService(DataServiceResponder responder,
			String requestURL, String action, Map<String, Object> params,
			String httpRequestMethod) {
		super(responder, requestURL, action, params, httpRequestMethod);
	}

	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		try {
			Type typeOfT = new TypeToken<SaomScoreRecord>() {
			}.getType();
			// Concatenating with "" turns whatever object holds the payload into its string form,
			// so a JSON object or a raw string both reach Gson as text.
			String jsonResult="" + result.result;
			if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
					&& !StringUtil.isNullOrEmpty(jsonResult)) {

				SaomScoreRecord saomScoreRecord = GsonHelper.getGson().fromJson(jsonResult, typeOfT);

				result.result = saomScoreRecord;
			} else {
				result.result = null;
			}
		} catch (Exception e) {
			// Any exception, including a Gson syntax error, ends in a null payload rather than
			// propagating, so callers only ever see a record or null.
			e.printStackTrace();
			result.result = null;
		}
		return result;
	}
}
