/*
 * Fetches home page data with no caller fields: only the base payload of source and version is
 * encrypted into param before the call.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class HomePageRequest extends DyfdHttpRequest<HomePageRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/home/info";
	
	public HomePageRequest() {
		super(URL);
	}
	
	public void requestData(HttpListener<RequestWrapEntity> httpListener) {
		try {
			// Nothing is added first, so on a new instance the encrypted text holds just the two
			// base keys.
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
