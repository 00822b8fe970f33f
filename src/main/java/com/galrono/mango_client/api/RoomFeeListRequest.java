/*
 * Calls the fee house endpoint with just the access token: it joins the base payload, which is
 * encrypted into param, and the reply parses as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RoomFeeListRequest extends DyfdHttpRequest<RoomFeeListRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/fee/house";

	public RoomFeeListRequest() {
		super(URL);
	}

	public void roomFeeList(String accessToken, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);

			// An exception here leaves param as it was, yet excute still runs.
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
