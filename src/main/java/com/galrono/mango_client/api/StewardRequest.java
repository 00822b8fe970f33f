/*
 * Calls the home contManager endpoint without any caller-supplied fields: steward encrypts
 * whatever the inherited JSON object holds and sends it through excute to the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class StewardRequest extends DyfdHttpRequest<StewardRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/home/contManager";

    public void steward(HttpListener<RequestWrapEntity> listener){
        try {
            // No token or other key is added here, so the encrypted param is the JSON object
            // exactly as it stands when this is called.
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public StewardRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
