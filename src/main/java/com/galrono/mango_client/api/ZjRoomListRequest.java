/*
 * Fetches the house list from houseLists using only the token. obtainData encrypts the inherited
 * JSON object into the param, selects the UseCacheWhenExpired cache policy and a refresh time,
 * then starts the request with the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.HttpCachePolicy;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class ZjRoomListRequest extends DyfdHttpRequest<ZjRoomListRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/intelligence/houseLists";

    public void obtainData(String token,HttpListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", token);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
            setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenExpired);
            // 72*60*60*1000 works out to 259,200,000 milliseconds, or 72 hours, the same as in the
            // room info request.
            setHttpCacheUpdateTime(72*60*60*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public ZjRoomListRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpGetParameter {

        public RequestParameter(String url) {
            super(url);
        }
    }

}
