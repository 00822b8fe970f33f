/*
 * Checks a password against verifyPwd. verifyPwd puts the mobile and the password into the
 * inherited JSON object, encrypts its serialized text into the parameter's single param and
 * dispatches through excute to the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class VerifyPwdRequest extends DyfdHttpRequest<VerifyPwdRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/common/verifyPwd";

    public void verifyPwd(String mobile,String pwd,HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("mobile", mobile);
            // The password travels only inside the encrypted param, under the key password.
            mJSONObject.put("password", pwd);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public VerifyPwdRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpPostParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
