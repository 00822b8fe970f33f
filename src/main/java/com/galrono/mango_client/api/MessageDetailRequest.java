/*
 * Loads one message by id: the access token and id join the base payload, which is encrypted into
 * param before excute sends it and parses the reply into RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class MessageDetailRequest extends DyfdHttpRequest<MessageDetailRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/message/details";
	
	public MessageDetailRequest() {
		super(URL);
	}
	
	/**
	 * Calling this twice on one instance reuses mJSONObject, so the second put for id replaces the
	 * first.
	 */
	public void messageDetail(String accessToken, int id, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("id", id);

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
