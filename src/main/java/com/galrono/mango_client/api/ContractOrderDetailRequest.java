/*
 * Fetches the sub-signing detail for one order with a GET call. The token and order id are
 * encrypted into param and sent by excute, with the listener typed for RequestWrapEntityV2.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.utils.AppUtils;

public class ContractOrderDetailRequest extends DyfdHttpRequest<ContractOrderDetailRequest.RequestParameter, RequestWrapEntityV2> {

	protected final static String URL = BaseUrl + "/signing/subSigning";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public ContractOrderDetailRequest() {
		super(URL);
	}

	/**
	 * orderId comes first in the signature but is put after the token. The JSON keys, not their
	 * order, carry the meaning.
	 */
	public void requestData(int orderId, String accessToken, HttpListener<RequestWrapEntityV2> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("order_id", orderId);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
