/*
 * Marks one message by id through the POST parameter class: the token and id join the base
 * payload, which is encrypted into param and sent with the configured client_id.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class MessageSignRequest extends DyfdHttpRequest<MessageSignRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/message/sign";
	
	public MessageSignRequest() {
		super(URL);
	}
	
	public void messageSign(String accessToken, int id, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("id", id);

			// Must come before excute, since the call sends whatever param holds at that point.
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
