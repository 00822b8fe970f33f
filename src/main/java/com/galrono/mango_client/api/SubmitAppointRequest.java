/*
 * Submits a booking to doBooking. requestData copies the token, community and product ids, name,
 * mobile and viewing time into the inherited JSON object under fixed keys, encrypts the serialized
 * object into one param, then runs the request with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class SubmitAppointRequest extends DyfdHttpRequest<SubmitAppointRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/booking/doBooking";

    /**
     * look_time is passed through as a string with no parsing, so its format is whatever the
     * caller supplies, and the token goes out under access_token.
     */
    public void requestData(String token, int community_id, int product_id, String name,String mobile, String look_time, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("community_id", community_id);
            mJSONObject.put("product_id", product_id);
            mJSONObject.put("name", name);
            mJSONObject.put("mobile", mobile);
            mJSONObject.put("look_time", look_time);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public SubmitAppointRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
