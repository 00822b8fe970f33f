/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * the callbacks of a request. onStart runs on the calling thread before sending, the others on
 * the main thread.
 */
package com.library.network.other;

public interface HttpListener<T> {

    void onStart();

    void onSuccess(T result);

    /**
     * @param error an {@link ErrorObject}
     */
    void onFailure(Object error);
}
