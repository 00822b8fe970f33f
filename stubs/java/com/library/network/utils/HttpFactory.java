/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * builds the Apache HTTP client a request is sent with.
 */
package com.library.network.utils;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.util.Map;

public class HttpFactory {

    /**
     * @param headers     sent with every request
     * @param retries     retries of a request whose connection broke
     * @param timeout     connect and read timeout, in ms
     * @param cookieStore the client's cookies; null keeps its own
     */
    public static AbstractHttpClient createHttpClient(final Map<String, String> headers, int retries, int timeout, CookieStore cookieStore) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        DefaultHttpClient client = new DefaultHttpClient(params);
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retries, false));
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
        });
        if (cookieStore != null) {
            client.setCookieStore(cookieStore);
        }
        return client;
    }
}
