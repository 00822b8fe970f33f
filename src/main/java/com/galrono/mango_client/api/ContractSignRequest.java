/*
 * Signs a contract with a GET call to the signing endpoint. The contract id is sent under the
 * signing_id key together with the token, both encrypted into param.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ContractSignRequest extends DyfdHttpRequest<ContractSignRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/signing/doSigning";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public ContractSignRequest() {
		super(URL);
	}

	/**
	 * contractId is stored as signing_id, the same key that ContractDetailRequest uses for its
	 * signing id.
	 */
	public void requestData(int contractId, String accessToken, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("signing_id", contractId);
			mJSONObject.put("access_token", accessToken);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
