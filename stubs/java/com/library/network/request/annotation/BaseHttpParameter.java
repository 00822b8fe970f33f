/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * base of a request's parameters; its subclasses' @HttpReq fields are read when it is sent.
 */
package com.library.network.request.annotation;

public class BaseHttpParameter {

    private final String url;

    public BaseHttpParameter(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
