/*
 * Submits identity details and three document photos to doCertificates. upload writes the name,
 * sex, card type and card number with the token into the inherited JSON object, copies the three
 * image paths onto the parameter's upload fields, encrypts the JSON text into the param and runs
 * the request with a progress listener.
 */
package com.galrono.mango_client.api;

import com.library.annotation.HttpReq;
import com.library.network.other.HttpAsyncProgressListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

import java.util.List;

public class UploadUserInfoRequest extends DyfdHttpRequest<UploadUserInfoRequest.RequestParameter, RequestWrapEntity> {
    protected static final String URL = BaseUrl + "/account/doCertificates";

    public void upload(String access_token, String name, int sex, int card_type_id, String card_no, List<String> imgs, HttpAsyncProgressListener<RequestWrapEntity> listener){
        try {
            mJSONObject.put("access_token", access_token);
            mJSONObject.put("name", name);
            mJSONObject.put("sex", sex);
            mJSONObject.put("card_type_id", card_type_id);
            mJSONObject.put("card_no", card_no);
            // Images are attached only when the list has exactly three entries. With null, two or
            // four entries, none of the image fields is set, but the text fields are still
            // encrypted and sent.
            if (imgs != null && imgs.size() == 3) {
                // Order matters: index 0 becomes image_positive, index 1 becomes image_opposite
                // and index 2 becomes image_hold.
                parameter.setImage_positive(imgs.get(0));
                parameter.setImage_opposite(imgs.get(1));
                parameter.setImage_hold(imgs.get(2));
            }
            parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        excute(listener);
    }

    public UploadUserInfoRequest() {
        super(URL);
    }

    /**
     * Each of the three path fields is annotated as an Upload part under its own field name, and
     * they travel alongside the encrypted param.
     */
    public static class RequestParameter extends DyfdHttpPostParameter {
        @HttpReq(httpParams = "image_positive", httpType = HttpReq.HttpType.Upload)
        private String image_positive;
        @HttpReq(httpParams = "image_opposite", httpType = HttpReq.HttpType.Upload)
        private String image_opposite;
        @HttpReq(httpParams = "image_hold", httpType = HttpReq.HttpType.Upload)
        private String image_hold;

        public RequestParameter(String url) {
            super(url);
        }

        public String getImage_positive() {
            return image_positive;
        }

        public void setImage_positive(String image_positive) {
            this.image_positive = image_positive;
        }

        public String getImage_opposite() {
            return image_opposite;
        }

        public void setImage_opposite(String image_opposite) {
            this.image_opposite = image_opposite;
        }

        public String getImage_hold() {
            return image_hold;
        }

        public void setImage_hold(String image_hold) {
            this.image_hold = image_hold;
        }
    }

}
