package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ZjOperateAuthPwdRequest extends DyfdHttpRequest<ZjOperateAuthPwdRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/intelligence/operate";

    /**
     * pwdId is sent under the key id, and type is sent as a string. All three values go into one
     * encrypted param.
     */
    public void operateAuthPwd(String token, int pwdId, String type, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("id", pwdId);
            mJSONObject.put("type", type);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building the params threw; the exception is only printed.
        excute(listener);
    }

    public ZjOperateAuthPwdRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpPostParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
