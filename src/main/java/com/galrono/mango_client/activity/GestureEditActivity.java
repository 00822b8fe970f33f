/*
 * Records a new gesture password in two passes. The first valid drawing is kept in
 * firstGestureCode and shown on the LockIndicator. The second drawing must match it exactly before
 * ConfigUtils saves it and the screen closes. The GestureContentView callback drives this, with
 * firstInput choosing the pass; the reset text sends the user back to the first pass. The activity
 * registers itself with MangoApplication in onCreate and removes itself in onDestroy, and a
 * successful save also finishes any GestureVerifyActivity.
 */
package com.galrono.mango_client.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.widget.GestureContentView;
import com.galrono.mango_client.widget.GestureDrawline;
import com.galrono.mango_client.widget.LockIndicator;

/**
 * 设置手势密码
 * Gesture (手势图案)
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {

    // 手势密码输入提示
    private TextView tipText;

    private FrameLayout gestureContainer;

    // 手势密码内容
    private GestureContentView gestureContentView;

    //重置手势密码
    private TextView resetText;

    //提示视图
    private LinearLayout tipLayout;

    //是否是首次输入
    private boolean firstInput = true;

    // 第一次输入的手势记录，用于确认
    private String firstGestureCode = null;

    private Animation shakeAnimation;

    //手势密码指示器
    private LockIndicator lockIndicator;

    //当前日期
    private TextView dayText;
    private TextView monthText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_gesture_edit);
        MangoApplication.getInstance().addActivity(this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        monthText = (TextView) findViewById(R.id.tv_month);
        dayText = (TextView) findViewById(R.id.tv_day);
        dayText.setText(DateUtils.getCurrentDay());
        monthText.setText(DateUtils.getCurrentMonth() + "月");

        tipLayout = (LinearLayout) findViewById(R.id.gesture_tip_layout);
        resetText = (TextView) findViewById(R.id.text_reset);
        // Reset cannot be clicked until a first valid pattern has been drawn.
        resetText.setClickable(false);
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        tipText = (TextView) findViewById(R.id.text_tip);

        // 手势视图的容器
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        gestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                // Codes shorter than four characters, such as "123", are rejected. The early
                // return skips the firstInput update below, so the user stays in the same pass.
                if (!isValidGesture(inputCode)) {
                    tipText.setTextColor(getResources().getColor(R.color.red));
                    tipText.setText("最少链接4个点, 请重新绘制");
                    gestureContentView.clearDrawlineState(0L);
                    return;
                }
                if (firstInput) {
                    // Kept so the second drawing can be compared with it.
                    firstGestureCode = inputCode;
                    setGesturePath(inputCode);

                    gestureContentView.clearDrawlineState(0L);
                    resetText.setClickable(true);
                    resetText.setText(getString(R.string.reset_gesture_code));
                } else {
                    // Requires an exact string match. On a mismatch firstInput stays false, so the
                    // next drawing is compared with the same first code again.
                    if (inputCode.equals(firstGestureCode)) {
                        Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();

                        MangoApplication.getInstance().finishActivities(GestureVerifyActivity.class);
                        gestureContentView.clearDrawlineState(0L);
                        //保存手势密码
                        ConfigUtils.setGesturePassword(GestureEditActivity.this, inputCode);
                        // Closes the editor only after the matching code has been saved.
                        finish();
                    } else {
                        tipText.setTextColor(getResources().getColor(R.color.red));
                        tipText.setText("与上一次绘制不一致，请重新绘制");
                        // 左右移动动画
                        shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
                        tipText.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.5秒后清除
                        gestureContentView.clearDrawlineState(1500L);
                    }
                }
                // After any valid drawing the next drawing counts as the confirmation pass.
                firstInput = false;
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });

        // 设置手势解锁显示到哪个布局里面
        gestureContentView.setParentView(gestureContainer, tipLayout);
        // An empty path clears the indicator when the screen opens.
        setGesturePath("");
    }

    private void bindListeners() {
        resetText.setOnClickListener(this);
    }

    private void setGesturePath(String inputCode) {
        lockIndicator.setPath(inputCode);
    }

    // 重新绘制
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_reset:
                // firstGestureCode keeps its old value until the next valid drawing overwrites it
                // in the first pass.
                firstInput = true;

                setGesturePath("");
                tipText.setText(getString(R.string.set_gesture_pattern));
                break;
        }
    }

    private boolean isValidGesture(String gesturePassword) {
        // isEmpty rejects null before length is read.
        return !TextUtils.isEmpty(gesturePassword) && gesturePassword.length() >= 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the application no longer tracks this activity
        // once it is destroyed.
        MangoApplication.getInstance().removeActivity(this);
    }

}
