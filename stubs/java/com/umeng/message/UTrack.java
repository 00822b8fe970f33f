// A plain stand-in of the push service's client (not rebuilt: there is no push server), written
// from the app's calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /** Click statistics go to the push server, which this stand-in does not have. */
    public void trackMsgClick(UMessage message) {
    }
}
