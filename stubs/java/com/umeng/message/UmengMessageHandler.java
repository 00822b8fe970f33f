// A plain stand-in of the push service's client (not rebuilt: there is no push server), written
// from the app's calls: the app subclasses it to receive messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** Called for each custom message; does nothing unless overridden. */
    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
