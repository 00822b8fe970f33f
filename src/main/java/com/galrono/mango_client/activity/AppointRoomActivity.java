/*
 * Fills in and submits a viewing-appointment form for either a whole community (fromSource 0) or a
 * single room (fromSource 1). setupTitleBar reads the intent extras, then runs the setup steps in
 * order: checkLateDecember before the time picker is built, and initViewIds before
 * fillRoomDetails, which writes into those views and builds both pickers. The header text and
 * selectedRoom come from static state held by CommunityDetailsActivity and RoomDetailActivity, and
 * the room-type picker later replaces them through selectRoom. On commit the fields are validated
 * in order, the chosen time is converted, and presenter.submitAppoint sends the request with the
 * stored token, communityId and selectedRoom's id.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.RoomInfo;
import com.galrono.mango_client.entity.RoomModel;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.service.PickerHelper;
import com.galrono.mango_client.service.TimePickerHelper;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.PhoneValidator;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TipsDialog;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约看房
 */
public class AppointRoomActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameHeader;
    private TextView moneyHeader;
    private TextView modelHeader;
    private SimpleDraweeView roomImage;//房间图片
    private ImageView timeArrow;//时间箭头
    private EditText timeInput;//时间输入框
    private ImageView modelArrow;//房屋类型箭头
    private EditText roomTypeInput;//房屋类型输入
    private TextView commitButton;//提交按钮
    private EditText nameInput;//姓名
    private EditText phoneInput;//手机号

    /**
     * Room sent with the appointment. It is set by fillRoomDetails on the room path, or by
     * selectRoom when a picker entry is chosen.
     */
    private RoomInfo selectedRoom;
    private TimePickerHelper timePicker;
    private PickerHelper roomTypePicker;
    private TipsDialog tipsDialog;
    /**
     * Last time chosen in the picker; the picker reopens at this time.
     */
    private Date selectedDate;
    /**
     * Picker rows, kept index-aligned with the room list built in initRoomTypePicker, so one
     * picker index addresses both.
     */
    private ArrayList<RoomModel> roomModels = new ArrayList<RoomModel>();

    private String priceText;
    private String imageUrl;
    private String roomName;
    private String houseTypeText;
    private int communityId;

    /**
     * Read from the "fromSource" extra, defaulting to 0.
     */
    private int fromSource;//0 区项目组合进入  1 房间进入
    /**
     * True from the 16th to the 31st of December, which lets the time picker reach the following
     * year.
     */
    private Boolean isLateDecember = false;

    @Override
    protected int getLayoutId() {
        // tintEnabled, a BaseActivity field, is switched off before the layout id is handed back.
        tintEnabled = false;
        return R.layout.activity_appoint_room;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        if (layout != null) {
            layout.setTitleText("预约看房");
        }
        Intent intent = getIntent();
        // Both extras default to 0 when missing. communityId is sent unchanged in the submit
        // request.
        fromSource = intent.getIntExtra("fromSource", 0);
        communityId = intent.getIntExtra("community_id", 0);
        nameHeader = findView(R.id.tv_name_herder);
        moneyHeader = findView(R.id.tv_money_herder);
        modelHeader = findView(R.id.tv_model_herder);
        nameInput = findView(R.id.et_name);
        phoneInput = findView(R.id.et_phone);

        // This must run before fillRoomDetails, since the time picker built there reads
        // isLateDecember for its year range.
        checkLateDecember();
        initTipsDialog();
        // This must run before fillRoomDetails, which uses roomImage, timeInput and roomTypeInput.
        initViewIds();
        fillRoomDetails();
    }


    /**
     * Builds the notice dialog and shows it at once; its confirm button only dismisses it.
     */
    private void initTipsDialog() {
        tipsDialog = new TipsDialog(activity);
        tipsDialog.show("1.本公寓需要您的大陆第二代身份证作为申请,办理入住的凭证\n" +
                "2.您提供的个人预约信息,公寓工作人员会在1~3个工作日给您电话反馈,请耐心等待。");
        tipsDialog.setTextTitle("预约须知");
        tipsDialog.setSureOnClickListener("已了解,去申请", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
    }

    private void fillRoomDetails() {
        User user = AccountManager.getInstance(activity).getUser();
        // For a logged-in user, name and phone are pre-filled, and only the phone field is locked.
        if (user != null) {
            phoneInput.setText(user.getMobile());
            nameInput.setText(user.getName());
            phoneInput.setEnabled(false);
        }
        // Fresco's aspect ratio is width over height, so a 270 px wide image gets 200 px of
        // height.
        roomImage.setAspectRatio(1.35F);
        if (fromSource == 0) {//区项目过来
            imageUrl = CommunityDetailsActivity.currentCommunity.getImage();
            roomName = CommunityDetailsActivity.currentCommunity.getName();
            // Price reads as "min~max" per month, for example 1500~2500. On the community path the
            // third header shows the address instead of a room type.
            priceText = CommunityDetailsActivity.currentCommunity.getPrice_min() + "~" + CommunityDetailsActivity.currentCommunity.getPrice_max() + "元/月";
            houseTypeText = CommunityDetailsActivity.currentCommunity.getAddress();
        } else {
            // The room is looked up by id in the community's room list, falling back to
            // RoomDetailActivity.currentRoom itself when it is not found there.
            selectedRoom = CommunityDetailsActivity.findRoomById(RoomDetailActivity.currentRoom.getId());
            if (selectedRoom == null) {
                selectedRoom = RoomDetailActivity.currentRoom;
            }
            LogUtils.logDebug("kk", LogUtils.toDebugString(selectedRoom));
            imageUrl = selectedRoom.getImage();
            roomName = selectedRoom.getName();
            priceText = selectedRoom.getPrice_min() + "~" + selectedRoom.getPrice_max() + "元/月";
            // Room type and area range, for example type "A" with area 30 to 45 becomes "A
            // 30~45㎡".
            houseTypeText = selectedRoom.getHouse_type() + "   " + selectedRoom.getArea_min() + "~" + selectedRoom.getArea_max() + "㎡";
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // The first banner image is used only when a room is selected and it has no main
            // image. On the community path selectedRoom is still null here, so no fallback
            // applies.
            if (selectedRoom != null && selectedRoom.getBanner_data() != null && selectedRoom.getBanner_data().size() > 0) {
                imageUrl = selectedRoom.getBanner_data().get(0).getBanner_image_url();
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            Uri uri = Uri.parse(imageUrl);
            ImageLoader.loadImage(roomImage, uri);
        }
        nameHeader.setText(roomName);
        moneyHeader.setText(priceText);
        modelHeader.setText(houseTypeText);
        // Both pickers are built only after the headers are filled. The room-type picker needs
        // selectedRoom to choose its initial row.
        initTimePicker();
        initRoomTypePicker();
    }

    /**
     * Called from the room-type picker to switch the appointment to another room and refresh the
     * headers. Unlike fillRoomDetails it has no banner fallback, so an empty image URL leaves the
     * previous image showing.
     */
    public void selectRoom(int id) {
        selectedRoom = CommunityDetailsActivity.findRoomById(id);
        if (selectedRoom == null) {
            selectedRoom = RoomDetailActivity.currentRoom;
        }
        imageUrl = selectedRoom.getImage();
        roomName = selectedRoom.getName();
        priceText = selectedRoom.getPrice_min() + "~" + selectedRoom.getPrice_max() + "元/月";
        houseTypeText = selectedRoom.getHouse_type() + "   " + selectedRoom.getArea_min() + "~" + selectedRoom.getArea_max() + "㎡";
        if (!TextUtils.isEmpty(imageUrl)) {
            Uri uri = Uri.parse(imageUrl);
            ImageLoader.loadImage(roomImage, uri);
        }
        nameHeader.setText(roomName);
        moneyHeader.setText(priceText);
        modelHeader.setText(houseTypeText);
    }

    private void checkLateDecember() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to get 12 for December.
        int month = now.get(Calendar.MONTH);//0 代表 一月
        month += 1;//当前月份
        int day = now.get(Calendar.DAY_OF_MONTH);
        // December 16 through 31 gives true; December 15 and earlier gives false.
        if (month == 12 && day > 15) {
            isLateDecember = true;
        }
    }


    /**
     * 时间选择器初始化
     */
    private void initTimePicker() {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        timePicker = new TimePickerHelper(activity, TimePickerView.Type.ALL, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                selectedDate = date;
                // The picker result is written as "yyyy-MM-dd HH:mm". The commit handler parses
                // the text back with the same pattern.
                timeInput.setText(formatDate(date));
            }

        });
        timePicker.setTitle("选择时间");
        // Only the current year is offered, except late in December, when the range runs from the
        // current year to the next.
        timePicker.setRange(currentYear, isLateDecember ? (currentYear + 1) : currentYear);
        timePicker.setLabels("年", "月", "日", "时", "分", "秒");
        timePicker.setDate(now);
        // build is called after every setter, so the configured title, range, labels and date all
        // apply.
        timePicker.build();
    }

    private void initRoomTypePicker() {
        roomModels.clear();
        List<RoomInfo> rooms = new ArrayList<RoomInfo>();
        List<RoomInfo> originRooms = CommunityDetailsActivity.getRoomList();
        // With no community room list, the picker offers just the current room. With neither, it
        // is empty.
        if (originRooms.size() == 0 && selectedRoom != null) {
            rooms.add(selectedRoom);
        } else {
            rooms.addAll(originRooms);
        }
        roomTypePicker = new PickerHelper(activity, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // This guards against an index past the end of the list, which can happen when the
                // picker has no rows.
                if (roomModels.size() > options1) {
                    String roomText = roomModels.get(options1).getPickerViewText();
                    roomTypeInput.setText(roomText);
                    // The room is taken from the same index in rooms, relying on roomModels being
                    // built from rooms in the same order.
                    selectRoom(rooms.get(options1).getId());
                }
            }
        });
        roomTypePicker.setTitle("选择房型");
        roomTypePicker.build();
        if (this.selectedRoom == null) {
            roomTypeInput.setText("");
        } else {
            roomTypeInput.setText(selectedRoom.getName());
        }
        // The initial row is the position of selectedRoom, matched by id. It stays 0 when no room
        // matches.
        int focusIndex = 0;
        for (int i = 0; i < rooms.size(); i++) {
            RoomInfo room = rooms.get(i);
            roomModels.add(new RoomModel(room.getId(), room.getName()));
            if (selectedRoom != null && selectedRoom.getId() == room.getId()) {
                focusIndex = i;
            }
        }
        roomTypePicker.setData(roomModels);
        // setSelection is skipped on an empty list so no index is set without rows.
        if (roomModels.size() > 0) {
            roomTypePicker.setSelection(focusIndex);
        }
    }

    private void initViewIds() {
        roomImage = (SimpleDraweeView) findViewById(R.id.iv_icon);

        timeArrow = findView(R.id.iv_time_arrow);
        timeInput = findView(R.id.tv_time);
        timeArrow.setOnClickListener(this);
        timeInput.setOnClickListener(this);

        modelArrow = findView(R.id.iv_model_arrow);
        modelArrow.setOnClickListener(this);
        roomTypeInput = findView(R.id.tv_model);
        roomTypeInput.setOnClickListener(this);

        commitButton = findView(R.id.tv_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_time_arrow:
            case R.id.tv_time:
                // The picker reopens at the previously chosen time, or at the current time on
                // first open.
                if (selectedDate == null) {
                    selectedDate = new Date();
                }
                Calendar now = Calendar.getInstance();
                now.setTime(selectedDate);
                timePicker.setDate(now);
                timePicker.show();
                break;
            case R.id.iv_model_arrow:
            case R.id.tv_model:
                roomTypePicker.show();
                break;
            case R.id.tv_commit:
                String timeInput = this.timeInput.getText().toString().trim();
                String typeInput = roomTypeInput.getText().toString().trim();
                String nameInput = this.nameInput.getText().toString().trim();
                String phoneInput = this.phoneInput.getText().toString().trim();
                // Checks run in order and stop at the first failure. Only the name check also
                // marks the field with an error.
                if (TextUtils.isEmpty(timeInput)) {
                    ToastUtils.showToast(activity, "请选择时间");
                } else if (TextUtils.isEmpty(typeInput)) {
                    ToastUtils.showToast(activity, "请选择房型");
                } else if (TextUtils.isEmpty(nameInput)) {
                    ToastUtils.showToast(activity, "请填写姓名");
                    this.nameInput.setError("请填写姓名");
                } else if (TextUtils.isEmpty(phoneInput)) {
                    ToastUtils.showToast(activity, "请填写手机号码");
                } else if (!PhoneValidator.isValidPhone(phoneInput)) {
                    ToastUtils.showToast(activity, "请填写正确手机号");
                } else {
                    // The text time is parsed with the same pattern formatDate writes, and the
                    // result is sent as a string.
                    String formatTime = String.valueOf(DateUtils.parseTimestamp(timeInput, "yyyy-MM-dd HH:mm"));
                    submitAppointment(formatTime, nameInput, phoneInput);
                }
                break;
        }
    }

    private void submitAppointment(String appointTime, String name, String phone) {
        String token = AccountManager.getInstance(activity).getToken();
        // Without a token the user is sent to login and no request is made.
        if (TextUtils.isEmpty(token)) {
            ActivityNavigator.navigateToLogin(activity);
        } else {
            presenter.submitAppoint(token, communityId, selectedRoom.getId(), name, phone, appointTime, new HttpListener() {

                public void handleSuccess(RequestWrapEntity response) {
                    dismissLoading();
                    int err_no = response.getErr_no();
                    if (err_no == 0) {
                        ToastUtils.showToast(activity, "提交成功");
                        // On success it opens the appointment list, finishes any open
                        // RoomDetailActivity instances, then finishes itself.
                        ActivityNavigator.navigateToMyYuyue(activity);
                        MangoApplication.getInstance().finishActivities(RoomDetailActivity.class);
                        finish();

                    } else {
                        // When the base class handles the error code, a login prompt is toasted
                        // instead of the server message.
                        if (handleErrorCode(err_no)) {
                            ToastUtils.showToast(activity, "请登录!");
                            return;
                        }
                        ToastUtils.showToast(activity, response.getErr_msg());
                    }
                }

                public void onStart() {
                    showLoading("提交中...");
                }


                @Override
                public void onSuccess(Object response) {
                    handleSuccess((RequestWrapEntity) response);
                }

                @Override
                public void onFailure(Object errorResponse) {
                    handleFailure((ErrorObject) errorResponse);
                }

                public void handleFailure(ErrorObject error) {
                    dismissLoading();
                    ToastUtils.showToast(activity, "提交失败");
                }

            });
        }
    }


    /**
     * 格式化日期
     *
     * @param date 源日期
     * @return 格式化后日期
     */
    public String formatDate(Date date) {
        // A new formatter is made on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {
        // Only the header strings are cleared; selectedRoom and the pickers keep their references.
        priceText = null;
        roomName = null;
        imageUrl = null;
        houseTypeText = null;
    }


    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }
}
