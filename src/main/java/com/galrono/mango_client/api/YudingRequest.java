/*
 * Lists reservations page by page from myReserve: yuding puts the token and page number into the
 * inherited JSON object, encrypts its text into the param and hands the listener to excute.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class YudingRequest extends DyfdHttpRequest<YudingRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/booking/myReserve";

    public void yuding(String token,int page, HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            // page is forwarded unchanged, so the caller chooses which page to fetch, and each
            // call fetches one page.
            mJSONObject.put("page", page);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public YudingRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
