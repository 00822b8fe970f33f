/*
 * Changes a house password through upPassword. updatePwd writes the token, house id and new
 * password into the inherited JSON object, encrypts its text into the param and starts the request
 * with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ZjUpdatePwdRequest extends DyfdHttpRequest<ZjUpdatePwdRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/intelligence/upPassword";

    /**
     * The arguments come in the order token, password, house id, but pwd is stored under password
     * and houseId under house_id whatever order the puts run in.
     */
    public void updatePwd(String token,String pwd, int houseId, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("house_id", houseId);
            mJSONObject.put("password", pwd);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public ZjUpdatePwdRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpPostParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
