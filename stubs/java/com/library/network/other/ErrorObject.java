/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * the failure handed to HttpListener.onFailure, with a readable message.
 */
package com.library.network.other;

public class ErrorObject {

    private final String error;

    private final Throwable throwable;

    public ErrorObject(String error) {
        this(error, null);
    }

    public ErrorObject(String error, Throwable throwable) {
        this.error = error;
        this.throwable = throwable;
    }

    public String getError() {
        return error;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
