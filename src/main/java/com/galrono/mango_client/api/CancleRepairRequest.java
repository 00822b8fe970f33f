/*
 * Cancels a repair application by its id with a POST call. The token and apply id are encrypted
 * into param before excute sends the request for the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class CancleRepairRequest extends DyfdHttpRequest<CancleRepairRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/repair/cancel";

	public static class RequestParameter extends DyfdHttpPostParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public CancleRepairRequest() {
		super(URL);
	}

	/**
	 * Exceptions while building or encrypting the body are printed and swallowed, and excute is
	 * still called.
	 */
	public void cancelRepair(String accessToken, int applyId, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("apply_id", applyId);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
