/*
 * Sends a check-out call for one signing: the signing id and access token join the shared payload,
 * which is encrypted into the request's param before the call runs, and the reply is parsed into
 * RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ExitRoomListRequest extends DyfdHttpRequest<ExitRoomListRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/signing/checkOut";

	public ExitRoomListRequest() {
		super(URL);
	}
	
	public void requestData(int signingId, String accessToken, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("signing_id", signingId);
			mJSONObject.put("access_token", accessToken);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when building the payload failed, since the catch only prints the error.
		excute(httpListener);
	}

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

}
