/*
 * Process-wide Application subclass. onCreate stores the static instance, sets up directories, UI
 * and device utilities, screen metrics and push, then Fresco, and finally the log and environment
 * settings. It keeps a list of live activities, which BaseActivity adds to in onCreate and removes
 * from in onDestroy, so exitApp and finishActivities can finish them. It also holds two
 * password-state flags that exitApp resets.
 */
package com.galrono.mango_client;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.library.storage.dir.DirectoryManager;
import com.library.utils.CommonUtil;
import com.library.utils.SystemDevice;
import com.library.utils.UIUtil;
import com.galrono.mango_client.service.FrescoConfig;
import com.galrono.mango_client.service.PushManager;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class MangoApplication extends Application {

    /**
     * 单例模式
     */
    private static MangoApplication instance = null;

    /**
     * 存储所有Activity
     */
    private List<Activity> activities = new LinkedList<>();
    /**
     * app版本号
     */
    private String versionName;
    /**
     * 智居锁密码是否显示
     */
    private Boolean pwdShown = false;

    /**
     * 智居锁密码是否已验证，验证过的操作不再验证
     */
    private Boolean pwdVerified = false;


    @Override
    public void onCreate() {
        // instance is assigned before initSdk and initFresco, so code reached during that setup
        // can already use getInstance.
        super.onCreate();
        //指定该 application 为当前单例模式 instance 对象
        instance = this;

        //初始化框架&配置系统参数初始化
        initSdk();

        //初始化Fresco
        initFresco();

        //设置开发模式
        ConfigUtils.setLogEnabled(false);
        ConfigUtils.setEnvironment(ConfigUtils.DevModel.RELEASE_ENVIRONMENT);

    }

    /**
     * 初始化fresco
     */
    private void initFresco() {
        Fresco.initialize(this, FrescoConfig.getConfig(this));
    }

    /*
     * 主要是将配置参数初始化
     */
    private void initSdk() {

        //目录管理器
        DirectoryManager.init(new AppDirectoryContext(CommonUtil.getBasePath(this)));
        // The tree built by AppDirectoryContext is created only after DirectoryManager.init has
        // received it.
        DirectoryManager.getInstance().createAll();

        //UI工具
        UIUtil.initUIUtil(this);

        //系统设备
        SystemDevice.initDevice(this);

        //获取手机屏幕宽高
        ScreenUtils.init(this);

        //推送初始化
        PushManager pushManager = PushManager.getInstance(this);
        pushManager.setDebugMode(false);
        // Debug mode is set before register so it applies to the registration.
        pushManager.register();

    }

    /**
     * 获取当前Application instance
     *
     * @return 返回
     */
    public static MangoApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    /**
     * 添加 Activity 到容器
     *
     * @param activity 添加 Activity instance
     */
    public void addActivity(Activity activity) {
        // The contains check keeps duplicates out. Both the check and the removal scan the
        // LinkedList, so they take linear time.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 删除容器中存在的 Activity instance
     *
     * @param activity 移除 Activity instance
     */
    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Finishes every activity not already finishing, clears both flags, then reports to
        // MobclickAgent before killing the process.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        pwdShown = false;
        pwdVerified = false;

        int pid = android.os.Process.myPid();
        // The process is killed only when myPid returns a non-zero value.
        if (pid != 0) {
            MobclickAgent.onKillProcess(MangoApplication.getInstance());
            android.os.Process.killProcess(pid);
        }
    }

    /**
     * finish all specified activities
     *
     * @param activityClass
     */
    public void finishActivities(Class activityClass) {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                //取类名比较
                if (TextUtils.equals(activityClass.getName(), activity.getClass().getName())) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * getVersionName
     *
     * @return return app version
     */
    public String getVersionName() {
        // The version name is read once and cached. An empty result is not cached, so the next
        // call reads it again.
        if (TextUtils.isEmpty(versionName)) {
            versionName = UIUtil.getAppVersionName(getApplicationContext());
        }
        return versionName;
    }

    /**
     * getPwdShown
     */
    public Boolean getPwdShown() {
        return pwdShown;
    }

    /**
     * setPwdShown
     *
     * @param pwdShown
     */
    public void setPwdShown(Boolean pwdShown) {
        this.pwdShown = pwdShown;
    }

    /**
     * getPwdVerified
     *
     * @return
     */
    public Boolean getPwdVerified() {
        return pwdVerified;
    }

    /**
     * setPwdVerified
     *
     * @param pwdVerified
     */
    public void setPwdVerified(Boolean pwdVerified) {
        this.pwdVerified = pwdVerified;
    }
}
