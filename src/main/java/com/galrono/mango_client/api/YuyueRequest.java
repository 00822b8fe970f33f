/*
 * Lists bookings from myBooking one page at a time. yuyue writes the token, page and mobile into
 * the inherited JSON object, encrypts the serialized form into the param and runs the request with
 * the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class YuyueRequest extends DyfdHttpRequest<YuyueRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/booking/myBooking";

    public void yuyue(String token,int page,String mobile, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("page", page);
            // Unlike the reservation list request, this one sends the mobile number together with
            // the page.
            mJSONObject.put("mobile", mobile);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public YuyueRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
