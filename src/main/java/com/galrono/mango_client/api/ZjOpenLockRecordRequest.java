/*
 * Pages through the lock-opening records of one house from openLogs. It takes the same arguments
 * and keys as the authorization record request: token, house_id, startTime, endTime and page go
 * into the inherited JSON object, are encrypted into the param and are sent with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ZjOpenLockRecordRequest extends DyfdHttpRequest<ZjOpenLockRecordRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/intelligence/openLogs";

    public void openLockRecord(String token, int houseId, String startTime,String endTime, int page, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("house_id", houseId);
            mJSONObject.put("startTime", startTime);
            mJSONObject.put("endTime", endTime);
            // page is sent as a number after the time range, and the range strings are not checked
            // or parsed here.
            mJSONObject.put("page", page);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public ZjOpenLockRecordRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
