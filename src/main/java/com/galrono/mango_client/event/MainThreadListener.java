/*
 * Lets code on any thread hand over a message that a subclass handles in onResult on the Android
 * main thread.
 */
package com.galrono.mango_client.event;

import android.os.Handler;
import android.os.Looper;

/**
 * 跳转到主线程的事件监听接口.
 */
public abstract class MainThreadListener {

    /**
     * Bound to the main looper at construction, so posting reaches the main thread whichever
     * thread created or calls the listener.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once; onResult runs later on the main thread, in the order the messages were
     * posted.
     */
    public void postResult(String message) {
        mainHandler.post(new ResultRunnable(message));
    }


    /**
     * 回调方法，必须在主线程中回调.
     */
    public abstract void onResult(String message);

    /**
     * 回调方法(主线程)
     */
    private final class ResultRunnable implements Runnable {
        /**
         * Each post keeps its own message, so every queued message is delivered.
         */
        private String message;

        public ResultRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            onResult(message);
        }
    }

}
