/*
 * Locks the app behind the saved gesture pattern. The screen reads its launch extras, builds a
 * GestureContentView around the pattern from ConfigUtils, and reacts to its success and failure
 * callbacks. The count of attempts left lives in ConfigUtils, so it survives leaving and reopening
 * the screen, and it is reset to 5 on success or lockout. When type is empty the screen acts as a
 * hard lock: the back key is swallowed, and the forget link sends the default
 * "action_verify_forget_pwd" action, the one string onMessage reacts to by clearing the pattern
 * and closing.
 */
package com.galrono.mango_client.activity;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.widget.GestureContentView;
import com.galrono.mango_client.widget.GestureDrawline;
import com.galrono.mango_client.widget.TitleBarLayout;

/**
 * 手势密码验证界面
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户头像
     */
    private SimpleDraweeView avatar;
    /**
     * 月份
     */
    private TextView monthText;
    /**
     * 日份
     */
    private TextView dayText;
    /**
     * 出错时提示语
     */
    private TextView tipText;
    /**
     * 手势解锁手势图案外层布局
     */
    private RelativeLayout topLayout;
    /**
     * 手势解锁手势图案的内部布局
     */
    private FrameLayout gestureContainer;
    /**
     * 手势解锁布局
     */
    private GestureContentView gestureContentView;
    /**
     * 忘记手势路径
     */
    private TextView forgetGestureText;
    /**
     * 其他账号
     */
    private TextView otherAccountText;
    /**
     * int 调用此次的意图
     */
    private int intentCode;
    /**
     * Event type from the launch intent. It is posted through EventDispatcher after a correct
     * gesture and handed on by the forget link; null or empty puts the screen in lock mode.
     */
    private String type;
    /**
     * 记录开始点击屏幕时间
     */
    private long startTime = 0;
    /**
     * 当前用户的手机号码
     */
    private String phoneNumber;
    /**
     * 输入手势密码允许的错误次数
     */
    private int remainingAttempts = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_verify;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        // Extras are read first, and views are found before listeners are bound, because
        // bindListeners dereferences the text views that initViews fills in; setupTitleBar serves
        // here as the setup hook.
        readIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    protected void reload() {
    }

    @Override
    protected void release() {
    }

    private void readIntentExtras() {
        phoneNumber = getIntent().getStringExtra("PARAM_PHONE_NUMBER");
        type = getIntent().getStringExtra("type");
        intentCode = getIntent().getIntExtra("PARAM_INTENT_CODE", 0);
    }


    /**
     * 初始化控件及事件的监听器
     */
    private void initViews() {
        avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        monthText = (TextView) findViewById(R.id.tv_month);
        dayText = (TextView) findViewById(R.id.tv_day);
        dayText.setText(DateUtils.getCurrentDay());
        monthText.setText(DateUtils.getCurrentMonth() + "月");
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        forgetGestureText = (TextView) findViewById(R.id.text_forget_gesture);
        otherAccountText = (TextView) findViewById(R.id.text_other_account);
        // Replaces the field's default of 5 with the stored count, so failures from an earlier
        // visit still count; refreshTipText must run after this read.
        remainingAttempts = ConfigUtils.getGestureCount(this);
        refreshTipText();
        simpleGestureVerify();

        User user = AccountManager.getInstance(this).getUser();
        if (user != null && !TextUtils.isEmpty(user.getHead_image())) {
            ImageLoader.loadImage(avatar, Uri.parse(user.getHead_image()));
        }
    }


    public void refreshTipText() {
        // The tip stays hidden at the full count of 5; a stored count of 3, for example, shows the
        // warning with 3 attempts left.
        if (remainingAttempts < 5) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(Html.fromHtml("密码错误,你还有<font color=\"#ff5649\">" + remainingAttempts + "</font>次尝试机会"));
        }
    }

    /**
     * 初始化监听器
     */
    private void bindListeners() {
        forgetGestureText.setOnClickListener(this);
        otherAccountText.setOnClickListener(this);
    }

    /**
     * 简单手势验证
     */
    private void simpleGestureVerify() {
        String gesturePassword = ConfigUtils.getGesturePassword(this);
        // The saved pattern goes to the view together with the callbacks below; the view is placed
        // in the screen only by setParentView at the end of this method.
        gestureContentView = new GestureContentView(this, true, gesturePassword, new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                gestureContentView.clearDrawlineState(0L);
                ConfigUtils.setGestureCount(GestureVerifyActivity.this, 5);
                if (!TextUtils.isEmpty(type)) {
                    EventDispatcher.getInstance().postEvent(type);
                }
                finish();
            }

            @Override
            public void checkedFail() {
                // Each failure is saved at once, so reopening the screen does not restore
                // attempts; starting from 5, the fifth wrong gesture brings the count to 0.
                remainingAttempts--;
                ConfigUtils.setGestureCount(GestureVerifyActivity.this, remainingAttempts);
                refreshTipText();
                if (remainingAttempts == 0) {
                    // Lockout puts the stored count back to 5 for the next pattern, logs out,
                    // blanks the saved pattern and opens login. finish only schedules closing, so
                    // the navigation call after it still runs.
                    ConfigUtils.setGestureCount(GestureVerifyActivity.this, 5);
                    AccountManager.getInstance(GestureVerifyActivity.this).logout();
                    ConfigUtils.setGesturePassword(GestureVerifyActivity.this, "");
                    Toast.makeText(GestureVerifyActivity.this, "解锁错误达到最大次数,请重新登录!", Toast.LENGTH_SHORT).show();
                    finish();
                    ActivityNavigator.navigateToLogin(GestureVerifyActivity.this);

                } else {
                    // Other failures clear the drawn lines with 1300L, where success passes 0L,
                    // and shake the tip that refreshTipText just updated.
                    gestureContentView.clearDrawlineState(1300L);
                    Animation shake = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
                    tipText.startAnimation(shake);
                }
            }

        });
        gestureContentView.setParentView(gestureContainer, tipText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forget_gesture://忘记手势
                if (TextUtils.isEmpty(type)) {
                    // Sends the same string that getEventTypes lists and onMessage acts on.
                    ActivityNavigator.navigateToVerifyLoginPwd(this, "action_verify_forget_pwd");
                } else {
                    ActivityNavigator.navigateToVerifyLoginPwd(this, type);
                }
                break;
            case R.id.text_other_account://其他账号
                ActivityNavigator.navigateToLogin(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key before the base class sees it, so in lock mode the only
        // ways out are a correct gesture, the two links or lockout.
        if (TextUtils.isEmpty(type) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this screen from the application object, which LoginActivity asks through
        // finishActivities to close gesture screens after a successful login.
        MangoApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onMessage(String type) {
        if (TextUtils.equals(type, "action_verify_forget_pwd")) {
            // Blanks the stored pattern before closing, the same step taken on lockout and after
            // login.
            ConfigUtils.setGesturePassword(activity, "");
            finish();
        }
    }

    @Override
    protected String[] getEventTypes() {
        return new String[]{"action_verify_forget_pwd"};
    }
}
