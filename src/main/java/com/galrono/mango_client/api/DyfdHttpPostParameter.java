/*
 * Holds the two POST form fields: param, which the request classes set to the encrypted JSON
 * payload, and client_id, filled from the configured app key at construction. Each HttpReq
 * annotation gives the name the field is sent under.
 */
package com.galrono.mango_client.api;

import com.library.annotation.HttpReq;
import com.library.network.request.annotation.BaseHttpParameter;
import com.galrono.mango_client.utils.ConfigUtils;

public class DyfdHttpPostParameter extends BaseHttpParameter {
	public DyfdHttpPostParameter(String url) {
		super(url);
		client_id = ConfigUtils.getAppKey();
	}
	
	@HttpReq(httpParams = "param", httpType = HttpReq.HttpType.Post)
	public String param;
	@HttpReq(httpParams = "client_id", httpType = HttpReq.HttpType.Post)
	public String client_id;
	
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
}
