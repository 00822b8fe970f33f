/*
 * Loads the details of one reservation from reserveInfo. yudingInfo writes the token, reservation
 * id and community id into the inherited JSON object, encrypts its text into the parameter's param
 * and starts the request with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class YudingInfoRequest extends DyfdHttpRequest<YudingInfoRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/booking/reserveInfo";

    public void yudingInfo(String token, int bookid,int community_id, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            // The bookid argument goes out on the wire as booking_id, and both ids are sent as
            // numbers.
            mJSONObject.put("booking_id", bookid);
            mJSONObject.put("community_id", community_id);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public YudingInfoRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
