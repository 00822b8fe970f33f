/*
 * Calls the repair apply endpoint with just the access token: it joins the base payload, which is
 * encrypted into param, and the reply parses as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RoomRepairListRequest extends DyfdHttpRequest<RoomRepairListRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/repair/apply";

	public RoomRepairListRequest() {
		super(URL);
	}

	public void roomRepairList(String accessToken, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached whether or not the payload was built, because the catch above only prints.
		excute(httpListener);
	}

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

}
