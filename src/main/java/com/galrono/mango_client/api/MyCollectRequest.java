/*
 * Lists one page of the user's favourites: the token and page join the base payload, which is
 * encrypted into param, sent, and parsed into RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class MyCollectRequest extends DyfdHttpRequest<MyCollectRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/favorite/lists";
	
	public MyCollectRequest() {
		super(URL);
	}
	
	public void myCollect(String accessToken, int page, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			// page is passed through unchanged; no lower or upper bound is checked here.
			mJSONObject.put("page", page);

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
