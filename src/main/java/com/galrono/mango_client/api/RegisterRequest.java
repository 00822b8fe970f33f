/*
 * Registers an account from mobile number, SMS code and password: they join the base payload, the
 * JSON is encrypted into param, and the POST parameter class adds the configured client_id.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class RegisterRequest extends DyfdHttpRequest<RegisterRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/common/register";
	
	public RegisterRequest() {
		super(URL);
	}
	
	public void register(String mobile, String sms_code, String password, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("mobile", mobile);
			mJSONObject.put("sms_code", sms_code);
			mJSONObject.put("password", password);

			// The password travels only inside the encrypted param, not as a separate form field.
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}

	public static class RequestParameter extends DyfdHttpPostParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

}
