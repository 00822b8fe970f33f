/*
 * Performs an action on a favourite entry: the access token, logs id, type id and action string
 * are added to the base payload, encrypted into param and sent to the favorite operation endpoint,
 * with the reply parsed as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class FavoriteOperationRequest extends DyfdHttpRequest<FavoriteOperationRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/favorite/operation";
	
	public FavoriteOperationRequest() {
		super(URL);
	}
	
	/**
	 * action is sent exactly as given, with no check on its value.
	 */
	public void favoriteOperation(String accessToken, int logsId, int typeId, String action, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("logs_id", logsId);
			mJSONObject.put("type_id", typeId);
			mJSONObject.put("action", action);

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
