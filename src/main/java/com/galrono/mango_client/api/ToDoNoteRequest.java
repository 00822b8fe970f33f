package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ToDoNoteRequest extends DyfdHttpRequest<ToDoNoteRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/account/todo";

    public void requestData(String token, HttpListener<RequestWrapEntity> listener){
        try {
            // Only the token is sent, with no paging value.
            mJSONObject.put("access_token", token);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public ToDoNoteRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }

    }

}
