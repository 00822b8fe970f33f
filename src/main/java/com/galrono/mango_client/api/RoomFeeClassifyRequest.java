/*
 * Lists fee entries for one house: the token and house id are added to the base payload, encrypted
 * into param and sent to the fee list endpoint, with the reply parsed as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RoomFeeClassifyRequest extends DyfdHttpRequest<RoomFeeClassifyRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/fee/lists";

	public RoomFeeClassifyRequest() {
		super(URL);
	}

	public void roomFeeClassify(String accessToken, int houseId, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("house_id", houseId);

			// Encrypts the whole payload, including the source and version put by the constructor.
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
