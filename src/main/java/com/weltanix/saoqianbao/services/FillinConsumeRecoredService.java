/*
 * Submits a consumption record and then picks one part of the reply's data object, depending on
 * flag. Flag 1 yields the userCodeRecordId string and flag 2 yields a SaomScore filled with buy
 * price, address and time. Any other flag leaves the unwrapped data as it is.
 */
package com.weltanix.saoqianbao.services;

import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.utils.Logs;

import java.util.Map;

import org.json.JSONObject;

public class FillinConsumeRecoredService extends BaseDataService {
	private int flag = 1;// 1-获取userCodeRecordId 2-获取saomScore

	public FillinConsumeRecoredService(DataServiceResponder responder, String requestURL, String action, Map<String, Object> params, String httpRequestMethod) {
		//进行初始化
		super(responder, requestURL, action, params, httpRequestMethod);
	}
	

	@Override
	public DataServiceResult parseResponse(String strResult) {
		Logs.i("FillinConsumeRecoredService responseString: " + strResult);
		return super.parseResponse(strResult);
	}
	
	@Override
	public DataServiceResult preprocessResult(DataServiceResult result) {
		super.preprocessResult(result);
		Logs.i("FillinConsumeRecoredService preprocessResult: " + result.resultCode);
		try {
			// toString on the JSONObject from parseResponse gives its JSON text; a null result
			// throws here and ends as null.
			JSONObject js = new JSONObject(result.result.toString());
			// This runs whatever resultCode says, so callers check resultCode before using the
			// value.
			if(flag == 1){
				result.result = js.getString("userCodeRecordId");
			}
			else if(flag == 2){
				SaomScore saomScore = new SaomScore();
				saomScore.buyPrice = js.getString("buyPrice");
				saomScore.buyAddress = js.getString("buyAddress");
				saomScore.buyTime = js.getString("buyTime");
				result.result = saomScore;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing key, such as no buyTime when flag is 2, throws JSONException and nulls the
			// result.
			result.result = null;
		}
		
		return result;
	}

	/**
	 * Must be set before execution, because the flag is read on the worker thread.
	 */
	public void setCodeRecordFlag(int s)
	{
		flag = s;
	}
}
