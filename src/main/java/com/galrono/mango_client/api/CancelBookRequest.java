/*
 * Cancels a booking with a GET call. The token, community id, product id and mobile number are put
 * into a JSON object and encrypted into the param query field beside client_id, and excute sends
 * the request.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class CancelBookRequest extends DyfdHttpRequest<CancelBookRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/booking/cancelBooking";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public CancelBookRequest() {
		super(URL);
	}

	/**
	 * If any put or the encryption throws, the error is only printed and excute still runs.
	 */
	public void cancelBooking(String accessToken, int communityId, int productId, String mobile, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("community_id", communityId);
			mJSONObject.put("product_id", productId);
			mJSONObject.put("mobile", mobile);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
