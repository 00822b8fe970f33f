/*
 * Keeps the signed-in account in one process-wide instance. The access token is held in memory and
 * mirrored to preferences under "access_token". The user object is restored from the object cache
 * at construction and written back whenever it is set. Login state is judged only from the token,
 * so setToken and logout are what decide whether the user counts as signed in.
 */
package com.galrono.mango_client.service;

import android.content.Context;
import android.text.TextUtils;

import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.ObjectCacheUtils;
import com.galrono.mango_client.utils.PreferenceUtils;
import com.galrono.mango_client.event.EventDispatcher;

public class AccountManager {

    private Context appContext;

    /**
     * 保存accessToken
     */
    private String token;

    /**
     * 保存用户信息
     */
    private User user;

    private volatile static AccountManager instance = null;

    /**
     * Double-checked locking on the volatile field builds the instance once; a context passed on
     * any later call is ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    private AccountManager(Context context) {
        appContext = context.getApplicationContext();

        loadAccountInfo();
    }

    /* load cached account info */
    private void loadAccountInfo() {
        /* load user info */
        Object cacheObject = ObjectCacheUtils.loadObjectFromCache("saveAccountInfo");

        if (cacheObject != null) {
            user = (User) cacheObject;
        }

        // Fills the token field from preferences at construction, so isLoggedIn, which reads the
        // field directly, is correct from the first call.
        getToken();
    }

    /**
     * 判断用户是否已登录
     *
     * @return
     */
    public Boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * 退出登录
     */
    public void logout() {

        token = "";

        PreferenceUtils.putString(appContext, "access_token", "");

        ConfigUtils.setGesturePassword(appContext, "");

        PushManager.getInstance(appContext).disablePush();

        EventDispatcher.getInstance().postEvent("flag_exit_login");
    }

    public User getUser() {
        return user;
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            // Only an empty in-memory token is refilled from preferences, so a token stored by
            // setToken survives a restart.
            token = PreferenceUtils.getString(appContext, "access_token", "");
        }

        return token;
    }

    public void setToken(String token) {
        this.token = token;

        PreferenceUtils.putString(appContext, "access_token", token);
    }

    public void setUser(User user) {

        this.user = user.clone();

        ObjectCacheUtils.saveObjectToCache("saveAccountInfo", user);
    }
}
