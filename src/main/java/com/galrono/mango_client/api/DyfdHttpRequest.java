/*
 * Base for the app's API requests: it fixes the endpoint prefix, a JSON body that each subclass
 * fills and encrypts, a FastJson response parser and the HTTP client settings. Subclasses add keys
 * to mJSONObject, store the encrypted text with parameter.setParam and then call excute, which
 * sends the request and hands the parsed reply to the listener.
 */
package com.galrono.mango_client.api;

import com.library.network.other.HttpListener;
import com.library.network.request.annotation.AnnotationRequest;
import com.library.network.request.annotation.BaseHttpParameter;
import com.library.network.request.annotation.HttpParameterApi;
import com.library.network.utils.HttpFactory;
import com.library.plugin.FastJsonPlugin;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.utils.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DyfdHttpRequest<P extends BaseHttpParameter, T> extends AnnotationRequest<P, T> {

	/**
	 * 1000 * 3 * 5 = 15000, passed to HttpFactory as the timeout argument.
	 */
	private final static int timeout = 1000 * 3 * 5;

	public static String BaseUrl = ConfigUtils.getBaseUrl()+"/api";

	/**
	 * Kept for the life of the instance, so keys from an earlier call stay in later payloads.
	 */
	public JSONObject mJSONObject = new JSONObject();
	public DyfdHttpRequest(String url) {
		super(url);
		try {
			mJSONObject.put("source", 4);
			mJSONObject.put("version", MangoApplication.getInstance().getVersionName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public HttpParameterApi<P, T> createParser(P parameter) {
		return new FastJsonPlugin<P, T>(parameter, getClazzBean(), true);
	}

	@Override
	public void excute(HttpListener<T> httpListener) {
		super.excute(httpListener);
	}

	@Override
	public AbstractHttpClient createHttpClient() {
		return HttpFactory.createHttpClient(createHead(), 3, timeout, null);
	}

	public Map<String, String> createHead() {
		return new HashMap<String, String>();
	}
}
