/*
 * Creates a fee order for a house with a POST call. The token, house id, fee list and total amount
 * are put into a JSON object, encrypted into param, and sent by excute.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class CreateRoomFeeOrderRequest extends DyfdHttpRequest<CreateRoomFeeOrderRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/fee/submit";

	public static class RequestParameter extends DyfdHttpPostParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public CreateRoomFeeOrderRequest() {
		super(URL);
	}

	/**
	 * fee_list and total_amount go in as strings, so the caller must format the list and the
	 * amount. The total is not checked against the list here.
	 */
	public void creatRoomFeeOrder(String accessToken, int house_id, String fee_list,String total_amount, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("house_id", house_id);
			mJSONObject.put("fee_list", fee_list);
			mJSONObject.put("total_amount", total_amount);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
