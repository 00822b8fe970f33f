/*
 * Counts down whole seconds on the main thread, writing the formatted remaining count into a
 * TextView and telling a listener. start resets the count and runs the tick at once, and the tick
 * reposts itself every 1000 ms until the count reaches zero, then reports the finish. setListener
 * must come before start, because both call the listener without a null check.
 */
package com.galrono.mango_client.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 功能：倒计时。
 *
 * Shows String.format(format, secondsLeft) on the view once a second.
 */
public class CountDownHelper {

    /**
     * onStart comes before the first tick, onTick gets each value shown, and onFinish comes once
     * at zero.
     */
    public interface CountDownListener {
        void onTick(int secondsLeft);

        void onStart();

        void onFinish();
    }

    private final TextView view;

    private final String format;

    private final int seconds;

    private int secondsLeft;

    private CountDownListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With seconds 3, the view shows 3, 2 and 1 a second apart, and onFinish comes a
            // second after 1. With 0, onFinish follows onStart at once and the text is never set.
            if (secondsLeft > 0) {
                view.setText(String.format(format, secondsLeft));
                listener.onTick(secondsLeft);
                secondsLeft--;
                handler.postDelayed(this, 1000);
            } else {
                listener.onFinish();
            }
        }
    };

    public CountDownHelper(TextView view, String format, int seconds) {
        this.view = view;
        this.format = format;
        this.seconds = seconds;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Dropping a pending tick lets start restart a running countdown instead of running two
        // chains at once.
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        listener.onStart();
        tick.run();
    }
}
