/*
 * Lists one page of repair records: the token and page are added to the base payload, encrypted
 * into param and sent, with the reply parsed into RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RepairRecordRequest extends DyfdHttpRequest<RepairRecordRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/repair/record";

	public RepairRecordRequest() {
		super(URL);
	}

	public void repairRecord(String accessToken, int page, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("page", page);

			// Runs after both puts so the encrypted text includes them; moved above them, a new
			// instance would send only the base keys.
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
