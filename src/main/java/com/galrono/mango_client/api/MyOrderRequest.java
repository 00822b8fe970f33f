/*
 * Lists one page of the user's orders: the token and page are added to the base payload, which is
 * encrypted into param before excute sends it and parses the reply.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class MyOrderRequest extends DyfdHttpRequest<MyOrderRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/order/info";
	
	public MyOrderRequest() {
		super(URL);
	}
	
	public void myOrder(String accessToken, int page, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("page", page);

			// A fault in put or encryption is printed and excute below still runs.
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
