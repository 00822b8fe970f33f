/*
 * Base for the app's activities, tying each one into lifecycle bookkeeping, event delivery,
 * analytics and shared view helpers. onCreate records the activity with MangoApplication,
 * registers a weakly held callback with ListenerRegistry, builds a RequestFactory, inflates the
 * layout, looks up the optional title bar and load-state views, and then sets up the status bar.
 * onDestroy undoes the registration and the list entry. Subclasses supply the layout, the title
 * bar setup and the event types they want, plus the reload and release hooks called on restart and
 * destroy.
 */
package com.galrono.mango_client;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrono.mango_client.entity.ResponseCode;
import com.galrono.mango_client.event.ListenerRegistry;
import com.galrono.mango_client.event.MainThreadListener;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.utils.DisplayUtil;
import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.LoadingDialog;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 功能：抽象Activity基类。
 */

public abstract class BaseActivity extends AppCompatActivity {

    //抽象方法，设置布局文件id
    protected abstract int getLayoutId();

    //抽象方法，设置TitleBar
    protected abstract void setupTitleBar(TitleBarLayout titleBarLayout);

    /**
     * Event types this activity wants. A null or empty array means no listener is registered at
     * all, and onMessage only ever receives a type listed here.
     */
    protected abstract String[] getEventTypes();

    /**
     * Called by ActivityCallback only with an event type that appears in getEventTypes.
     */
    protected abstract void onMessage(String eventType);

    /**
     * Called from onRestart, so it runs when the activity returns after being stopped, not on
     * first start.
     */
    protected abstract void reload();

    /**
     * Called in onDestroy after super.onDestroy and before the loading dialog is dismissed and the
     * listener removed.
     */
    protected abstract void release();

    //获取类名
    public final String simpleName = getClass().getSimpleName();
    //是否处于resume状态
    protected Boolean resumed = false;
    /**
     * Created lazily by showLoading and then reused.
     */
    public LoadingDialog loadingDialog;
    protected LoadStateLayout loadStateLayout;
    /**
     * A fresh RequestFactory for each activity instance, built in onCreate.
     */
    protected RequestFactory presenter;
    //TitleBar
    private TitleBarLayout titleBarLayout;

    /**
     * Set to this in onCreate and null before that; showLoading and initStatusBar pass it on.
     */
    public Activity activity;
    /**
     * 是否tint
     */
    protected Boolean tintEnabled = true;
    /**
     * 是否设置状态栏，默认true
     */
    protected Boolean statusBarEnabled = true;


    /**
     * Kept in a field so the same instance that was registered can be passed to unregisterListener
     * in onDestroy.
     */
    private ActivityCallback activityListener;

    /**
     * A static nested class has no implicit reference to the outer activity, and the WeakReference
     * means the registry holding this callback does not keep a destroyed activity reachable.
     */
    private static class ActivityCallback extends MainThreadListener {
        private final WeakReference<BaseActivity> activityRef;

        public ActivityCallback(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(String eventType) {
            // Once the activity has been collected, get() returns null and the event is dropped;
            // an activity gets only the types its getEventTypes names.
            BaseActivity activity = activityRef.get();
            if (activity != null && Arrays.asList(activity.getEventTypes()).contains(eventType)) {
                activity.onMessage(eventType);
            }
        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initStatusBar and any showLoading call, since both use activity.
        activity = this;
        MangoApplication.getInstance().addActivity(this);
        //友盟推送
        PushAgent.getInstance(this).onAppStart();

        activityListener = new ActivityCallback(this);
        // getEventTypes is called here before setContentView and initViews, so its result must not
        // depend on views.
        registerListener(activityListener);

        presenter = new RequestFactory();

        int layoutId = getLayoutId();
        // A layout id of zero or less skips setContentView so the subclass can set content itself.
        // initViews then finds no views, and setupTitleBar receives null.
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        // Runs after setContentView so the lookups search the inflated layout.
        initViews();

        //init status bar
        initStatusBar();
    }

    /**
     * Status bar setup runs only when statusBarEnabled is true. The colour is applied only when
     * the reported status bar height is 0 and tintEnabled is true. Subclasses must change these
     * flags before super.onCreate reaches this point, for example in a field initializer.
     */
    protected void initStatusBar() {
        if (statusBarEnabled) {
            DisplayUtil.initSystemBar(activity);
            int statusBarHeightValue = DisplayUtil.getStatusBarHeight(activity);
            if (statusBarHeightValue == 0 && tintEnabled) {
                DisplayUtil.setStatusBarColor(activity, R.color.colorAccent);
            }
        }
    }


    /**
     * view create
     */
    private void initViews() {
        try {
            // A missing id gives null without an exception. A view of another type throws
            // ClassCastException, which the catch swallows. If the first cast fails,
            // loadStateLayout is never looked up and stays null.
            titleBarLayout = (TitleBarLayout) findViewById(R.id.tb_layout);
            loadStateLayout = (LoadStateLayout) findViewById(R.id.lf_load_fail);
        } catch (Exception e) {
            ///TOP TITLEBAR not found
        }

        // Always called, possibly with null, so subclasses must handle a missing title bar.
        setupTitleBar(titleBarLayout);
    }


    /**
     * 再次回到此页面
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reload();
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        dismissLoading();
        MangoApplication.getInstance().removeActivity(this);

        // getEventTypes is read again here with the same non-empty test as in registration, so the
        // types should stay stable for the activity's whole life or the listener may stay in the
        // registry.
        unregisterListener(activityListener);
    }

    /**
     * 找view
     */
    public <T extends View> T findView(int resId) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned.
        return (T) findViewById(resId);
    }

    /**
     * 显示Loading状态对话框
     *
     * @param message
     */
    public void showLoading(String message) {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show(message);
    }

    /**
     * 隐藏Loading状态对话框
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * set up web view
     *
     * @param mWebView
     * @param client
     * @param chromeClient
     */
    public void setupWebView(WebView mWebView, WebViewClient client, WebChromeClient chromeClient) {
        // JavaScript is enabled, while zoom controls, password saving and script-opened windows
        // are turned off, and the cache uses the default mode.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许使用javascript
        webSettings.setBuiltInZoomControls(false);//不支持变焦
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webSettings.setSavePassword(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        final int version = Build.VERSION.SDK_INT;
        webSettings.setSavePassword(false);
        // Images load automatically on KitKat and newer; older versions start with automatic image
        // loading off.
        if (version >= Build.VERSION_CODES.KITKAT) {
            // Whether the WebView should load image resources. Note that this method
            // controls loading of all images, including those embedded using the data
            // URI scheme. Use setBlockNetworkImage(boolean) to control loading only
            // of images specified using network URI schemes. Note that if the value of this
            // setting is changed from false to true, all images resources referenced by
            // content currently displayed by the WebView are loaded automatically.
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        //硬件加速
        // LAYER_TYPE_NONE：View不使用硬件加速绘制
        // LAYER_TYPE_SOFTWARE：View通过软件方式来绘制，使用Canvas API
        // LAYER_TYPE_HARDWARE：View硬件加速绘制
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            // Forces software rendering for this WebView on API 11 and above.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(chromeClient);

        //重写长点击事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click, so no default long-press behaviour
                // follows.
                return true;
            }
        });
    }

    /**
     * 注册监听
     *
     * @param listener
     */
    public void registerListener(MainThreadListener listener) {
        // Adds the listener only when types are non-empty. For example, returning new String[0]
        // keeps the activity out of the registry.
        String[] types = getEventTypes();
        if (types != null && types.length > 0) {
            ListenerRegistry.getInstance().addListener(listener);
        }
    }

    /**
     * unregisterListener
     *
     * @param listener
     */
    public void unregisterListener(MainThreadListener listener) {
        String[] types = getEventTypes();
        if (types != null && types.length > 0) {
            ListenerRegistry.getInstance().removeListener(listener);
        }
    }

    /**
     * 响应onKeyDown
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity with the right_in/right_out transition, and returning true
        // skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            //返回动画
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        resumed = true;
        // MobclickAgent.onResume and onPause are called as a pair for session timing.
        MobclickAgent.onResume(this);

    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        resumed = false;
    }

    /**
     * showLoadState
     */
    public void showLoadState() {
        // The null checks let pages without a load-state layout call these helpers freely.
        if (null != loadStateLayout) {
            loadStateLayout.loading();
        }
    }

    /**
     * showLoadSuccess
     */
    public void showLoadSuccess() {
        if (null != loadStateLayout) {
            loadStateLayout.loadingSuccess();
        }
    }

    /**
     * showLoadFail
     *
     * @param errorCode
     * @param errorMsg
     */
    public void showLoadFail(int errorCode, String errorMsg) {
        if (null != loadStateLayout) {
            loadStateLayout.loadingFail(errorCode, errorMsg);
        }
    }

    /**
     * 统一处理一些特定的errorCode
     *
     * @param errorCode
     * @return
     */
    public Boolean handleErrorCode(int errorCode) {

        Boolean isHandle = false;
        // For NO_LOGIN, TOKEN_OVERDUE and TOKEN_UNEXIST, this starts the login screen, then logs
        // the account out, finishes this activity and returns true so the caller can skip its own
        // handling. Any other code changes nothing and returns false.
        if (errorCode == ResponseCode.NO_LOGIN
                || errorCode == ResponseCode.TOKEN_OVERDUE
                || errorCode == ResponseCode.TOKEN_UNEXIST) {
            //跳转
            ActivityNavigator.navigateToLogin(activity);
            //登出
            AccountManager.getInstance(activity).logout();
            finish();
            isHandle = true;
        }
        return isHandle;
    }
}
