/*
 * Fetches details for one community with a GET call to the booking info endpoint, sending only the
 * encrypted community id. The response is typed as RequestWrapEntityV2 rather than
 * RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.utils.AppUtils;

public class CommunityDetailRequest extends DyfdHttpRequest<CommunityDetailRequest.RequestParameter, RequestWrapEntityV2> {

	protected final static String URL = BaseUrl + "/booking/info";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public CommunityDetailRequest() {
		super(URL);
	}

	/**
	 * No access_token is put here, unlike CancelBookRequest on the same booking path.
	 */
	public void requestData(int communityId, HttpListener<RequestWrapEntityV2> httpListener) {
		try {
			mJSONObject.put("community_id", communityId);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
