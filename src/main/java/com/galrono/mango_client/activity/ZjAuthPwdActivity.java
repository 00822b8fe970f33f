/*
 * Shows a form for granting a door-lock password to a named person with a phone number for a
 * chosen time window, and submits it through the presenter. setupTitleBar drives the whole setup:
 * it reads the intent extras, binds the views, then builds two date-time pickers that share one
 * allowed range. That range runs from today to a day derived from the "end_time" extra. On
 * confirm, the inputs are checked in a fixed order, both times are sent as epoch-second strings,
 * and the screen closes only when the server's err_no is 0.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.TimePickerHelper;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.utils.PhoneValidator;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mango_client.widget.ZjLockHeaderLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ZjAuthPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText authNameInput;
    private TimePickerHelper endPicker;
    private EditText authPhoneInput;
    /**
     * Comes from the "house_id" extra (-1 when absent); it is sent with the grant and handed to
     * the record screen from the title bar.
     */
    private int houseId;
    private String roomName;
    private ZjLockHeaderLayout headerLayout;
    private TextView sureButton;
    /**
     * Stays null until the start picker reports a choice, and onClick refuses to submit while it
     * or periodEndDate is null.
     */
    private Date periodStartDate;
    private TextView periodStartView;
    private Date periodEndDate;
    private TextView periodEndView;
    private TimePickerHelper startPicker;
    /**
     * Raw "end_time" extra, read as a seconds timestamp by DateUtils.formatSecondsTimestamp; it
     * only sets the latest selectable day.
     */
    private String endTimeText;
    /**
     * minCalendar and maxCalendar are created in initStartPicker and handed to both pickers, so
     * both pickers allow the same range.
     */
    private Calendar minCalendar;
    private Calendar maxCalendar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zj_auth_pwd;
    }

    @Override
    protected void release() {

    }

    @Override
    protected void reload() {

    }

    @Override
    protected void onMessage(String event) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null) {
            titleBar.setTitleText("授权门锁密码");
            titleBar.setRightText("授权记录");
            titleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads houseId and roomName when the tap happens, so they already hold the
                    // extras read below.
                    ActivityNavigator.navigateToZjAuthLockRecord(activity, houseId, roomName);
                }
            });
        }
        // Order matters here. initViews reads roomName, so readIntentExtras must run first.
        // initEndPicker reuses minCalendar and maxCalendar, which initStartPicker creates.
        readIntentExtras();
        initViews();
        bindListeners();
        initStartPicker();
        initEndPicker();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        houseId = intent.getIntExtra("house_id", -1);
        roomName = intent.getStringExtra("room_name");
        endTimeText = intent.getStringExtra("end_time");
    }

    private void initViews() {
        authNameInput = findView(R.id.et_auth_name);
        authPhoneInput = findView(R.id.et_auth_phone);
        periodStartView = findView(R.id.tv_auth_period_start);
        periodEndView = findView(R.id.tv_auth_period_end);
        headerLayout = findView(R.id.herder_layout);
        sureButton = findView(R.id.bt_sure);
        headerLayout.setRoomName(roomName);
    }

    private void bindListeners() {
        sureButton.setOnClickListener(this);
        periodStartView.setOnClickListener(this);
        periodEndView.setOnClickListener(this);
    }

    private void initStartPicker() {
        Calendar now = Calendar.getInstance();
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        int yr = now.get(Calendar.YEAR);
        int mn = now.get(Calendar.MONTH);
        int dy = now.get(Calendar.DAY_OF_MONTH);
        // Only the date fields are replaced, so the time of day stays the current one and the
        // earliest selectable moment is about now.
        minCalendar.set(yr, mn, dy);
        // The result is expected as three dash-separated numbers; any other shape ends up in the
        // catch branch below.
        String strDate = DateUtils.formatSecondsTimestamp(endTimeText, "yyyy-MM-dd");
        int maxYr;
        int maxMonth;
        // Stays 31 unless parsing succeeds, so both fallbacks below end on the last day of
        // December.
        int maxDay = 31;
        if (!TextUtils.isEmpty(strDate)) {
            try {
                String[] arr = strDate.split("-");
                maxYr = Integer.valueOf(arr[0]);
                // Calendar months are zero-based, so a month part of "03" becomes 2.
                maxMonth = Integer.valueOf(arr[1]) - 1;
                maxDay = Integer.valueOf(arr[2]);
            } catch (Exception e) {
                maxYr = yr + 1;
                maxMonth = 11;
            }
        } else {
            // With no end time, the range ends on December 31 of the current year.
            maxYr = yr;
            maxMonth = 11;
        }
        maxCalendar.set(maxYr, maxMonth, maxDay);
        startPicker = new TimePickerHelper(activity, TimePickerView.Type.ALL, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                periodStartDate = date;
                periodStartView.setText(formatDate(date));
            }
        });
        startPicker.setTitle("选择开始时间");
        startPicker.setRangeDate(minCalendar, maxCalendar);
        startPicker.setLabels("年", "月", "日", "时", "分", "秒");
        // Opens the wheels at the current moment, which is inside the range because minCalendar is
        // set to today.
        startPicker.setDate(now);
        startPicker.build();
    }

    private void initEndPicker() {
        endPicker = new TimePickerHelper(activity, TimePickerView.Type.ALL, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                periodEndDate = date;
                periodEndView.setText(formatDate(date));
            }
        });
        endPicker.setTitle("选择结束时间");
        // These are the same Calendar objects the start picker holds, not copies, so a later
        // change to one would reach both pickers.
        endPicker.setRangeDate(minCalendar, maxCalendar);
        endPicker.setLabels("年", "月", "日", "时", "分", "秒");
        endPicker.setDate(Calendar.getInstance());
        endPicker.build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure: {
                String name = authNameInput.getText().toString().trim();
                String phone = authPhoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(activity, "请输入姓名");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(activity, "请输入手机号");
                } else if (!PhoneValidator.isValidPhone(phone)) {
                    ToastUtils.showToast(activity, "手机号不合法");
                } else if (periodStartDate == null){
                    ToastUtils.showToast(activity, "请选择开始时间");
                }else if (periodEndDate == null) {
                    ToastUtils.showToast(activity, "请选择结束时间");
                }  else if(periodStartDate.getTime() >= periodEndDate.getTime()){
                    ToastUtils.showToast(activity, "结束时间应大于开始时间");
                }else {
                    submitAuth(name, phone);
                }
                break;
            }
            case R.id.tv_auth_period_start:
                startPicker.show();
                break;
            case R.id.tv_auth_period_end:
                endPicker.show();
                break;
        }
    }

    /**
     * 提交授权
     */
    void submitAuth(String name, String phone) {
        String token = AccountManager.getInstance(activity).getToken();
        // Milliseconds become whole seconds by integer division: for example, 90500 ms is sent as
        // "90".
        String startTime = periodStartDate.getTime() / 1000 + "";
        String endTime = periodEndDate.getTime() / 1000 + "";
        presenter.submitAuthPwd(token, houseId, name, phone, startTime, endTime,
                new HttpListener() {
                    @Override
                    public void onSuccess(Object bean) {
                        // The cast relies on the presenter passing a RequestWrapEntity on success.
                        handleAuthSuccess((RequestWrapEntity) bean);
                    }

                    @Override
                    public void onFailure(Object errorMessage) {
                        handleAuthFailure((ErrorObject) errorMessage);
                    }

                    @Override
                    public void onStart() {
                        showLoading("授权中...");
                    }

                    public void handleAuthSuccess(RequestWrapEntity entity) {
                        dismissLoading();
                        int errno = entity.getErr_no();
                        // A non-zero err_no shows the server's message and keeps the form open, so
                        // the user can change the input and submit again.
                        if (errno == 0) {
                            ToastUtils.showToast(activity, "授权成功!");
                            finish();
                        } else {
                            ToastUtils.showToast(activity, entity.getErr_msg());
                        }
                    }

                    public void handleAuthFailure(ErrorObject errorObject) {
                        dismissLoading();
                        // Transport failures show a fixed message; the fields of the ErrorObject
                        // are not used.
                        ToastUtils.showToast(activity, "授权失败!");
                    }
                });
    }


    public String formatDate(Date date) {
        // Shows only down to minutes, although the pickers also offer seconds and the stored Date
        // keeps them for submission.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

}
