/*
 * Lists one page of charge logs for one house: the token, page and house id are added to the base
 * payload, encrypted into param and sent, with the reply parsed as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RechargeRecordRequest extends DyfdHttpRequest<RechargeRecordRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/intelligence/chargeLogs";
	
	public RechargeRecordRequest() {
		super(URL);
	}
	
	public void rechargeRecord(String accessToken, int page, int houseId, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("page", page);
			// On a reused instance page and house_id are overwritten, while any other keys already
			// in mJSONObject remain.
			mJSONObject.put("house_id", houseId);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

}
