/*
 * Closes an order by its number with a POST call. The token and order number are encrypted
 * together into param, then excute sends the request to the fee close endpoint.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class CloseOrderRequest extends DyfdHttpRequest<CloseOrderRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/fee/close";

	public static class RequestParameter extends DyfdHttpPostParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public CloseOrderRequest() {
		super(URL);
	}

	/**
	 * ordersNo is sent under orders_no, the same key name that NoteAdapter reads from a note's
	 * info.
	 */
	public void closeOrder(String accessToken, String ordersNo, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("orders_no", ordersNo);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
