/*
 * Fetches the details of one house from houseInfo. obtainData writes the token and house id into
 * the inherited JSON object, encrypts its text into the param, sets a cache policy and a refresh
 * time, then runs excute with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.HttpCachePolicy;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ZjRoomInfoRequest extends DyfdHttpRequest<ZjRoomInfoRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/intelligence/houseInfo";

    public void obtainData(String token,int houseId,HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            mJSONObject.put("house_id", houseId);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
            // The policy and the time are set before excute, so this call already uses them.
            setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenExpired);
            // 72*60*60*1000 is 259,200,000 milliseconds, a 72-hour update time, and the product
            // still fits in an int.
            setHttpCacheUpdateTime(72*60*60*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public ZjRoomInfoRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
