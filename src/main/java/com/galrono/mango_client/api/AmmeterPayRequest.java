/*
 * Submits a payment amount for a house. The token, house id and amount are written into a JSON
 * object, encrypted into the POST parameter's param, and handed to excute with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class AmmeterPayRequest extends DyfdHttpRequest<AmmeterPayRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/elemeter/submit";

	public static class RequestParameter extends DyfdHttpPostParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public AmmeterPayRequest() {
		super(URL);
	}

	/**
	 * The amount goes in unchanged as a string. If a put or the encryption throws, the trace is
	 * printed and excute still runs without this call having set param.
	 */
	public void ammeterPay(String accessToken, int houseId, String amount, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("house_id", houseId);
			mJSONObject.put("amount", amount);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
