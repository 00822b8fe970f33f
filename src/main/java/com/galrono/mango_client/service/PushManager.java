/*
 * A singleton around the Umeng analytics and push SDKs. Creating it turns on crash catching and
 * sets the scenario type. register() gets the PushAgent and registers the device; on success it
 * calls registerAlias, which, for a logged-in user with a mobile number, installs a handler that
 * turns custom messages into system notifications and binds that number as a "PHONE" alias.
 * register must run before enablePush or disablePush, because only register assigns pushAgent.
 */
package com.galrono.mango_client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.galrono.mango_client.R;
import com.galrono.mango_client.activity.ToDoNoteActivity;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushManager {

    private static PushManager instance = null;
    private Context appContext;
    private PushAgent pushAgent;

    /**
     * The context argument is used only on the call that creates the instance.
     */
    public static PushManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null)
                    instance = new PushManager(appContext);
            }
        }
        return instance;
    }

    private PushManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        initAnalytics();
    }

    public void initAnalytics() {
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setScenarioType(appContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public void setDebugMode(Boolean isDebug) {
        MobclickAgent.setDebugMode(isDebug);
    }

    public void register() {
        if (pushAgent == null)
            pushAgent = PushAgent.getInstance(appContext);
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtils.logDebug("push", "PushAgent register onSuccess deviceToken:" + deviceToken);
                // The count is set to 0 first; registerAlias raises it to 8 only when the user has
                // a mobile number, so without one it stays at 0.
                pushAgent.setDisplayNotificationNumber(0);
                registerAlias();
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.logDebug("push", "PushAgent register onFailure s:" + s + ";" + s1);
            }
        });
    }

    private void registerAlias() {
        User user = AccountManager.getInstance(appContext).getUser();
        // With no user or an empty mobile number, no message handler or alias is set.
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            pushAgent.setDisplayNotificationNumber(8);
            pushAgent.setNotificaitonOnForeground(false);
            UmengMessageHandler messageHandler = new UmengMessageHandler() {

                @Override
                public void dealWithCustomMessage(Context context, UMessage uMessage) {
                    // Records the message click with UTrack before showing the notification.
                    UTrack.getInstance(appContext).trackMsgClick(uMessage);
                    LogUtils.logDebug("push", "dealWithCustomMessage:custom:" + uMessage.custom);
                    showNotification(uMessage.custom);
                }
            };
            pushAgent.setMessageHandler(messageHandler);
            // The alias callback's result is ignored.
            pushAgent.addAlias(user.getMobile(), "PHONE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {}
            });
        }
    }

    private void showNotification(String content) {
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(appContext);
        notification.setContentTitle(appContext.getResources().getString(R.string.app_name));
        Intent mBackIntent = new Intent(appContext, ToDoNoteActivity.class);
        PendingIntent back = PendingIntent.getActivity(appContext, 1, mBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentText(content);
        notification.setContentIntent(back);
        notification.setTicker("通知消息");
        notification.setWhen(System.currentTimeMillis());
        notification.setPriority(Notification.PRIORITY_DEFAULT);
        notification.setAutoCancel(true); // 点击通知后自动消失
        notification.setOngoing(false);// true，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
        notification.setDefaults(Notification.DEFAULT_VIBRATE);
        notification.setSmallIcon(R.mipmap.ic_launcher);// 设置通知小ICON
        Notification notify = notification.build();
        // The flags field is assigned, not OR-ed, so auto-cancel is the only flag left set.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        // Math.random() * 1000 + 1 is in [1, 1001), so the cast gives an id from 1 to 1000; two
        // messages that get the same id share one notification, and the later one replaces the
        // earlier.
        nm.notify((int) (Math.random() * 1000 + 1), notify);
    }

    /**
     * A failure to disable is ignored.
     */
    public void disablePush() {
        pushAgent.disable(new IUmengCallback() {

            @Override
            public void onSuccess() {
                LogUtils.logDebug("push", "关闭友盟推送");
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    public void enablePush() {
        // Sets up the alias and message handler again before re-enabling, so a user who logged in
        // after register is also bound.
        registerAlias();
        pushAgent.enable(new IUmengCallback() {

            @Override
            public void onSuccess() {
                LogUtils.logDebug("push", "打开友盟推送");
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }
}
