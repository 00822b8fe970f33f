/*
 * Sends the token and house id, encrypted with the base payload into param, to the same fee list
 * path that RoomFeeClassifyRequest uses, and parses the reply as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RoomRepairClassifyRequest extends DyfdHttpRequest<RoomRepairClassifyRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/fee/lists";

	public RoomRepairClassifyRequest() {
		super(URL);
	}

	/**
	 * The method name matches RoomFeeClassifyRequest's, and so do the payload keys.
	 */
	public void roomFeeClassify(String accessToken, int houseId, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("house_id", houseId);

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
