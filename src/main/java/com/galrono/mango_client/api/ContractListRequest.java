/*
 * Loads one page of the signing list with a GET call. The token and page number are encrypted into
 * param, and the listener is typed for RequestWrapEntityV2.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.utils.AppUtils;

public class ContractListRequest extends DyfdHttpRequest<ContractListRequest.RequestParameter, RequestWrapEntityV2> {

	protected final static String URL = BaseUrl + "/signing/info";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public ContractListRequest() {
		super(URL);
	}

	/**
	 * Encryption failures are only printed, and the request still goes out.
	 */
	public void requestData(String access_token, int page, HttpListener<RequestWrapEntityV2> httpListener) {
		// The keys match those of ContractDetailRequest except signing_id, which this list call
		// leaves out.
		try {

			mJSONObject.put("access_token", access_token);
			mJSONObject.put("page", page);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
