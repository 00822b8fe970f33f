/*
 * Loads one page of sub-orders for a given order: the token, page and order id are added to the
 * base payload, encrypted into param and sent, with the reply parsed as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class MyOrderDetailRequest extends DyfdHttpRequest<MyOrderDetailRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/order/subOrder";

	public MyOrderDetailRequest() {
		super(URL);
	}
	
	public void myOrderDetail(String accessToken, int page, int order_id, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("page", page);
			// order_id and page are separate keys, so each further page of the same order is
			// another call with the same order_id.
			mJSONObject.put("order_id", order_id);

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
