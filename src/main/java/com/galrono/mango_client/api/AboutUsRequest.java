/*
 * Sends a GET to the about endpoint, with the encrypted JSON as the param query field and the app
 * key as client_id, and runs it through excute with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class AboutUsRequest extends DyfdHttpRequest<AboutUsRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/home/about";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public AboutUsRequest() {
		super(URL);
	}

	/**
	 * No keys are added here, so param is made from whatever mJSONObject already holds.
	 */
	public void aboutUs(HttpListener<RequestWrapEntity> httpListener) {
		try {
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
