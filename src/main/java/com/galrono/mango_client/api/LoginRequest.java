/*
 * Logs in with mobile and password: both are added to the base payload, the JSON is encrypted into
 * param and sent through the POST parameter class, which also carries the configured client_id.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class LoginRequest extends DyfdHttpRequest<LoginRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/common/login";
	
	public LoginRequest() {
		super(URL);
	}
	
	/**
	 * A failure in put or encryptParam is printed, not thrown, and excute is still reached.
	 */
	public void login(String mobile, String password, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("mobile", mobile);
			mJSONObject.put("password", password);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}

	public static class RequestParameter extends DyfdHttpPostParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

}
