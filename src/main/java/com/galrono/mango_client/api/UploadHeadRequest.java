/*
 * Uploads a head image to doHeadImage. uploadHead sets the token in the inherited JSON object,
 * stores the image path on the parameter's upload field, encrypts the JSON text into the param,
 * then runs the request with a progress listener.
 */
package com.galrono.mango_client.api;

import com.library.annotation.HttpReq;
import com.library.network.other.HttpAsyncProgressListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class UploadHeadRequest extends DyfdHttpRequest<UploadHeadRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/account/doHeadImage";

    public void uploadHead(String access_token, String path, HttpAsyncProgressListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", access_token);
            // Only the path string is stored here, and the field's HttpReq annotation marks it as
            // an Upload part named head_image. It is set before excute runs, so the upload
            // includes it.
            parameter.setHead_image(path);
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public UploadHeadRequest() {
        super(URL);
    }

    public static class RequestParameter extends DyfdHttpPostParameter {
        @HttpReq(httpParams = "head_image", httpType = HttpReq.HttpType.Upload)
        private String head_image;

        public RequestParameter(String url) {
            super(url);
        }

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }
    }

}
