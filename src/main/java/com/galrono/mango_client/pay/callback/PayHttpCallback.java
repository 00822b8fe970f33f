/*
 * Lets a screen follow one payment through separate calls: a progress text, the answer, the
 * failure, an ErrorObject error and a final call for cleanup.
 */
package com.galrono.mango_client.pay.callback;

import com.library.network.other.ErrorObject;

/**
 * 支付回调
 *
 * PayManager reports progress with onMessage, hands the pay answer (a PayRequestWrapEntity) to
 * onSuccess or the request's ErrorObject to onFailure, and ends every path with onFinish.
 */
public interface PayHttpCallback {

    void onSuccess(Object result);

    void onFailure(Object error);

    void onError(ErrorObject error);

    void onMessage(String message);

    void onFinish();
}
