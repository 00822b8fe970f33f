/*
 * Requests an SMS code from getSmsCode. sendSms writes the mobile and type_id into the inherited
 * JSON object, encrypts the object's text into the single param of the POST-style parameter, then
 * hands the request to excute with the caller's listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class SendSmsCodeRequest extends DyfdHttpRequest<SendSmsCodeRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/common/getSmsCode";

    public void sendSms(String mobile,int type_id,HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("mobile", mobile);
            mJSONObject.put("type_id", type_id);
            // The whole JSON text becomes one encrypted value rather than separate form fields.
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public SendSmsCodeRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpPostParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
