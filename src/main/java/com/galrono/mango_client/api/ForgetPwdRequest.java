/*
 * Resets a password by mobile number and SMS code: the three fields join the base payload, the
 * whole JSON is encrypted into param, and the POST parameter class also adds the configured
 * client_id.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ForgetPwdRequest extends DyfdHttpRequest<ForgetPwdRequest.RequestParameter, RequestWrapEntity> {

	protected static final String URL = BaseUrl + "/common/resetPwd";
	
	public ForgetPwdRequest() {
		super(URL);
	}
	
	public void forgetPwd(String mobile, String sms_code, String password, HttpListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("mobile", mobile);
			mJSONObject.put("sms_code", sms_code);
			mJSONObject.put("password", password);

			// Encryption covers the full JSON text, so source and version are inside the encrypted
			// value too.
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
