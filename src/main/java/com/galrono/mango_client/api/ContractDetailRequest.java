/*
 * Fetches one page of a signing record's details with a GET call. The signing id, page number and
 * token are encrypted into param, and the listener is typed for RequestWrapEntityV2.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.utils.AppUtils;

public class ContractDetailRequest extends DyfdHttpRequest<ContractDetailRequest.RequestParameter, RequestWrapEntityV2> {

	protected final static String URL = BaseUrl + "/signing/signingInfo";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public ContractDetailRequest() {
		super(URL);
	}

	/**
	 * On an exception the request is still sent.
	 */
	public void requestData(int signing_id, int page, String accessToken, HttpListener<RequestWrapEntityV2> httpListener) {
		// The page number is passed through untouched, so the caller decides where paging starts.
		try {
			mJSONObject.put("signing_id", signing_id);
			mJSONObject.put("page", page);
			mJSONObject.put("access_token", accessToken);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
