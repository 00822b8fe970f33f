/*
 * Submits a repair application for a house with a POST call that carries both an encrypted JSON
 * body and up to nine image files. The token, house id and apply list are encrypted into param
 * first. Each image path is then stored in one of nine Upload-typed fields of the nested parameter
 * class, and excute sends the request with a progress listener.
 */
package com.galrono.mango_client.api;

import com.library.annotation.HttpReq;
import com.library.network.other.HttpAsyncProgressListener;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AppUtils;

public class CreateRoomRepairOrderRequest extends DyfdHttpRequest<CreateRoomRepairOrderRequest.RequestParameter, RequestWrapEntity> {

	protected final static String URL = BaseUrl + "/repair/doApply";

	/**
	 * Each of the nine fields is marked Upload in HttpReq under a one-letter part name. Each
	 * accessor pair follows the field's annotation letter, so slot a holds the first image and
	 * slot i holds the ninth.
	 */
	public static class RequestParameter extends DyfdHttpPostParameter {

		public RequestParameter(String url) {
			super(url);
		}
		@HttpReq(httpParams = "a", httpType = HttpReq.HttpType.Upload)
		private String photo1;
		@HttpReq(httpParams = "b", httpType = HttpReq.HttpType.Upload)
		private String photo2;
		@HttpReq(httpParams = "c", httpType = HttpReq.HttpType.Upload)
		private String photo3;
		@HttpReq(httpParams = "d", httpType = HttpReq.HttpType.Upload)
		private String photo4;
		@HttpReq(httpParams = "e", httpType = HttpReq.HttpType.Upload)
		private String photo5;
		@HttpReq(httpParams = "f", httpType = HttpReq.HttpType.Upload)
		private String photo6;
		@HttpReq(httpParams = "g", httpType = HttpReq.HttpType.Upload)
		private String photo7;
		@HttpReq(httpParams = "h", httpType = HttpReq.HttpType.Upload)
		private String photo8;
		@HttpReq(httpParams = "i", httpType = HttpReq.HttpType.Upload)
		private String photo9;

		public String getA() {
			return photo1;
		}

		public void setA(String photo1) {
			this.photo1 = photo1;
		}

		public String getB() {
			return photo2;
		}

		public void setB(String photo2) {
			this.photo2 = photo2;
		}

		public String getC() {
			return photo3;
		}

		public void setC(String photo3) {
			this.photo3 = photo3;
		}

		public String getD() {
			return photo4;
		}

		public void setD(String photo4) {
			this.photo4 = photo4;
		}

		public String getE() {
			return photo5;
		}

		public void setE(String photo5) {
			this.photo5 = photo5;
		}

		public String getF() {
			return photo6;
		}

		public void setF(String photo6) {
			this.photo6 = photo6;
		}

		public String getG() {
			return photo7;
		}

		public void setG(String photo7) {
			this.photo7 = photo7;
		}

		public String getH() {
			return photo8;
		}

		public void setH(String photo8) {
			this.photo8 = photo8;
		}

		public String getI() {
			return photo9;
		}

		public void setI(String photo9) {
			this.photo9 = photo9;
		}
	}

	public CreateRoomRepairOrderRequest() {
		super(URL);
	}

	public void creatRoomRepairOrder(String accessToken, int house_id, String apply_list, String images[], HttpAsyncProgressListener<RequestWrapEntity> httpListener) {
		try {
			mJSONObject.put("access_token", accessToken);
			mJSONObject.put("house_id", house_id);
			mJSONObject.put("apply_list", apply_list);
			// The body is encrypted before the images are set, so a failure in the image step
			// cannot stop param from being filled.
			parameter.setParam(AppUtils.encryptParam(mJSONObject.toString()));
			// The index picks the slot: three images fill a, b and c and leave the other six null,
			// and images past the ninth match no case and are dropped. A null array throws inside
			// the try, which prints the error and still calls excute.
			for (int i = 0; i < images.length; i++) {
				String string = images[i];
				switch (i) {
					case 0:
						parameter.setA(string);
						break;
					case 1:
						parameter.setB(string);
						break;
					case 2:
						parameter.setC(string);
						break;
					case 3:
						parameter.setD(string);
						break;
					case 4:
						parameter.setE(string);
						break;
					case 5:
						parameter.setF(string);
						break;
					case 6:
						parameter.setG(string);
						break;
					case 7:
						parameter.setH(string);
						break;
					case 8:
						parameter.setI(string);
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		excute(httpListener);
	}
}
