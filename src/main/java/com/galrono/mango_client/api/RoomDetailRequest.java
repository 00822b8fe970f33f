/*
 * Loads product details for a booking: the token, from type, community, product, mobile and an
 * optional booking id join the base payload, which is encrypted into param; the reply parses as
 * RequestWrapEntityV2 rather than RequestWrapEntity.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.utils.AppUtils;

public class RoomDetailRequest extends DyfdHttpRequest<RoomDetailRequest.RequestParameter, RequestWrapEntityV2> {

	protected static final String URL = BaseUrl + "/booking/product";

	public RoomDetailRequest() {
		super(URL);
	}

	public void requestData(String accessToken, int bookingId, int fromType, int communityId, int productId, String mobile, HttpListener<RequestWrapEntityV2> httpListener) {
		try {
			// -1 means no booking and leaves the key out: bookingId 12 sends booking_id 12, while
			// -1 sends none, though a booking_id from an earlier call on the same instance would
			// remain.
			if(bookingId!=-1){
				mJSONObject.put("booking_id", bookingId);
			}
			mJSONObject.put("from_type", fromType);
			mJSONObject.put("product_id", productId);
			mJSONObject.put("community_id", communityId);
			mJSONObject.put("mobile", mobile);
			mJSONObject.put("access_token", accessToken);

			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}

	public static class RequestParameter extends DyfdHttpGetParameter {
		public RequestParameter(String url) {
			super(url);
		}
	}

}
