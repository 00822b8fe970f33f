/*
 * Requests one page of messages of a given type: the token, page number and type are encrypted
 * with the base payload into param, and the reply is parsed as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class MessageCenterRequest extends DyfdHttpRequest<MessageCenterRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/message/lists";
	
	public MessageCenterRequest() {
		super(URL);
	}
	
	public void messageCenter(String accessToken, int page, int type, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("page", page);
			// The type argument is sent under the key type_id, not type.
			mJSONObject.put("type_id", type);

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
