/*
 * Post-processes user account calls by action name. For "user_buy_address" it turns an array of
 * named groups into a list of BuyAdress objects. Each group's name becomes the type, and its
 * "data" string array becomes the list. For "user_info" it keeps the payload on success and nulls
 * it otherwise, and other actions pass through unchanged.
 */
package com.weltanix.saoqianbao.services;

import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.entity.BuyAdress;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户账号操作service
 *
 */
public class UserAdsOperateService extends BaseDataService {

	public UserAdsOperateService(DataServiceResponder responder,
			String requestURL, String action, Map<String, Object> params,
			String httpRequestMethod) {
		super(responder, requestURL, action, params, httpRequestMethod);
	}

	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		try {

			if (result.action.equals("user_buy_address")) {
				String jsonresult = "" + result.result;
				if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)
						&& !StringUtil.isNullOrEmpty(jsonresult)) {
					List<BuyAdress> buyAdressList = new ArrayList<BuyAdress>();
					// Expects input such as [{"name":"A","data":["x","y"]}], which yields one
					// BuyAdress with type "A" and the list [x, y].
					JSONArray jsonArray= new JSONArray(jsonresult);
					int arrayLen= jsonArray.length();
					for(int i=0;i<arrayLen;i++){
						BuyAdress buyAd= new BuyAdress();
				        JSONObject jsonObject= jsonArray.getJSONObject(i);
						// The name and data keys are both required; getString or getJSONArray
						// throws if either is missing, and the catch then nulls the whole list.
						buyAd.buyAdType= jsonObject.getString("name");

						JSONArray jsonArr= jsonObject.getJSONArray("data");
						List<String> subName= new ArrayList<String>();
						for(int j=0;j<jsonArr.length();j++){
							 subName.add(jsonArr.getString(j));
						}
						buyAd.buyAdList=subName;
						buyAdressList.add(buyAd);
					}
					result.result = buyAdressList;
					// Returning early here has the same effect as reaching the final return.
					return result;
				}else {
					result.result = null;
				}
			} else if (result.action.equals("user_info")) {
				// A successful user_info payload is returned exactly as received, with no parsing.
				if (!result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
					result.result = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.result = null;
		}
		return result;
	}
}
