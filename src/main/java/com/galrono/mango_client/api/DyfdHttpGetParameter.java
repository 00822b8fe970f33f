/*
 * Base parameter for the GET requests, holding two query fields. param is set by each request with
 * its encrypted JSON, and client_id starts as the app key from ConfigUtils when the object is
 * built and can be replaced.
 */
package com.galrono.mango_client.api;

import com.library.annotation.HttpReq;
import com.library.network.request.annotation.BaseHttpParameter;
import com.galrono.mango_client.utils.ConfigUtils;

public class DyfdHttpGetParameter extends BaseHttpParameter {

	public DyfdHttpGetParameter(String url) {
		super(url);
	}

	@HttpReq(httpParams = "param", httpType = HttpReq.HttpType.Get)
	public String param;

	@HttpReq(httpParams = "client_id", httpType = HttpReq.HttpType.Get)
	public String client_id = ConfigUtils.getAppKey();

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
