// A plain stand-in of the push service's client (not rebuilt: there is no push server), written
// from the app's calls. Registering answers with a device token made once and kept; aliases and
// the on/off switch are kept in SharedPreferences; deliverCustomMessage hands a message to the
// app's handler, as the service would on a push. Answers come on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Launch statistics go to the push server, which this stand-in does not have. */
    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        // Never calls onFailure, whereas the real service's registration can fail and report a
        // code and message.
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** Notification display options apply to notifications the service draws itself; it draws none. */
    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificaitonOnForeground(boolean show) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** Keeps alias under type, as key "alias_" + type. */
    public void addAlias(String alias, String type, final UTrack.ICallBack callback) {
        // Keeps the alias only on the device and always reports success, whereas the real service
        // sends the alias to its server and reports that server's answer.
        prefs.edit().putString("alias_" + type, alias).apply();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, "alias added");
            }
        });
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        // Always answers onSuccess after storing the switch, whereas the real service can answer
        // onFailure with a code and message.
        prefs.edit().putBoolean("enabled", enabled).apply();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Hands a custom message to the app's handler, as a push would. Returns false, delivering
     * nothing, while push is disabled or no handler is set.
     */
    public static boolean deliverCustomMessage(Context context, String custom) {
        PushAgent agent = getInstance(context);
        if (!agent.prefs.getBoolean("enabled", true) || agent.messageHandler == null) {
            return false;
        }
        UMessage message = new UMessage();
        message.custom = custom;
        agent.messageHandler.dealWithCustomMessage(agent.context, message);
        return true;
    }
}
