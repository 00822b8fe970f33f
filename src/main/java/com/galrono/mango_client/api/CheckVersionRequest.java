/*
 * Asks the version endpoint about a package with a GET call. Only the package name is sent,
 * encrypted into param, plus the client_id from DyfdHttpGetParameter.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class CheckVersionRequest extends DyfdHttpRequest<CheckVersionRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/system/version";

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

	public CheckVersionRequest() {
		super(URL);
	}

	/**
	 * An exception during encryption is printed, and excute runs with param left as it was.
	 */
	public void checkVersion(String packageName, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("package_name", packageName);
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
