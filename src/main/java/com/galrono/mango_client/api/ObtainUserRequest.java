/*
 * Fetches the account information of the token holder: only the access token joins the base
 * payload before it is encrypted into param and sent.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ObtainUserRequest extends DyfdHttpRequest<ObtainUserRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/account/info";
	
	public ObtainUserRequest() {
		super(URL);
	}
	
	/**
	 * The reply reaches httpListener through the base excute, parsed as RequestWrapEntity.
	 */
	public void getUser(String accessToken, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);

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
