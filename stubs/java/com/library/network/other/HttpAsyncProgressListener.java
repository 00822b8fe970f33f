/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * the callbacks of an upload, with progress and the failure as a throwable and a message.
 */
package com.library.network.other;

import java.io.File;

public abstract class HttpAsyncProgressListener<T> implements HttpListener<T> {

    /**
     * 上传进度 (主线程)
     */
    public abstract void onLoading(File file, long total, long current);

    public abstract void onFailure(Throwable t, String msg);

    public abstract void onCancel();

    @Override
    public void onFailure(Object error) {
        ErrorObject errorObject = (ErrorObject) error;
        onFailure(errorObject.getThrowable(), errorObject.getError());
    }
}
