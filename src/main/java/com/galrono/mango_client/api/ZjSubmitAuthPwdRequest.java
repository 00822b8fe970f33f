/*
 * Grants access to a house through empower. submitAuthPwd writes the token, house id, user name,
 * mobile and validity window into the inherited JSON object, encrypts its text into the param of a
 * POST-style parameter and dispatches with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ZjSubmitAuthPwdRequest extends DyfdHttpRequest<ZjSubmitAuthPwdRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/intelligence/empower";

    public void submitAuthPwd(String token, int houseId,String name, String mobile,String startTime,String endTime, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("house_id", houseId);
            // The name argument is sent as user_name, and the time window as start_time and
            // end_time, which are snake-case keys unlike those of the record queries.
            mJSONObject.put("user_name", name);
            mJSONObject.put("mobile", mobile);
            mJSONObject.put("start_time", startTime);
            mJSONObject.put("end_time", endTime);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public ZjSubmitAuthPwdRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpPostParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
