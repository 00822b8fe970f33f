/*
 * Pages through the authorization records of one house from empowerLog. authRecord writes the
 * token, house id, time range and page into the inherited JSON object, encrypts its text into the
 * param and starts the request with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ZjAuthRecordRequest extends DyfdHttpRequest<ZjAuthRecordRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/intelligence/empowerLog";

    public void authRecord(String token, int houseId, String startTime,String endTime, int page, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("house_id", houseId);
            // startTime and endTime use camel-case keys here, while the authorization submit
            // request uses start_time and end_time. The strings are sent unchanged.
            mJSONObject.put("startTime", startTime);
            mJSONObject.put("endTime", endTime);
            mJSONObject.put("page", page);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public ZjAuthRecordRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
