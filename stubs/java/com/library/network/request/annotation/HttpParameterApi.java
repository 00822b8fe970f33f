/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * hands the request its parameters and turns an answer's body into the result type.
 */
package com.library.network.request.annotation;

public interface HttpParameterApi<P extends BaseHttpParameter, T> {

    P getParameter();

    /**
     * @throws Exception when the body cannot be read as T
     */
    T parse(String body) throws Exception;
}
