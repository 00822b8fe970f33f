/*
 * Loads one repair request by its apply id: the token and apply_id are added to the base payload,
 * encrypted into param and sent, with the reply parsed as RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RepairDetailRequest extends DyfdHttpRequest<RepairDetailRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/repair/details";
	
	public RepairDetailRequest() {
		super(URL);
	}
	
	public void repairDetail(String accessToken, int applyId, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("apply_id", applyId);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			// Printing is the only handling; the listener is still passed to excute below.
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
