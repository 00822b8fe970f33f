/*
 * Builds the pay order POST to BaseUrl plus "/pay/order". The token, order number and pay type go
 * into one JSON object, which is encrypted as a whole and set as the request's single parameter
 * before the request runs.
 */
package com.galrono.mango_client.pay;

import com.galrono.mango_client.api.DyfdHttpPostParameter;
import com.galrono.mango_client.api.DyfdHttpRequest;
import com.galrono.mango_client.pay.entity.PayRequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;
import com.library.network.other.HttpListener;

/**
 * POST request paying an order with the chosen pay type.
 */
public class PayOrderRequest extends DyfdHttpRequest<PayOrderRequest.RequestParameter, PayRequestWrapEntity> {

	protected final static String URL = BaseUrl + "/pay/order";

	public static class RequestParameter extends DyfdHttpPostParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public PayOrderRequest() {
		super(URL);
	}

	public void payOrder(String accessToken, String ordersNo, String payType, HttpListener<PayRequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("orders_no", ordersNo);
			mJSONObject.put("pay_type", payType);
			// No key or value goes out as a plain field; only the encrypted text of the whole JSON
			// is set.
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
