/*
 * Sends a single token through excute: requestData puts it in the inherited JSON object, encrypts
 * the serialized object into the parameter's single param and starts the request with the
 * listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class SubmitExitRoomRequest extends DyfdHttpRequest<SubmitExitRoomRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "";

    public void requestData(String token, HttpListener<RequestWrapEntity> listener){
        try {
            // The key here is token, whereas most requests in this package use access_token.
            mJSONObject.put("token", token);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public SubmitExitRoomRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
