/*
 * Lists the lock-opening records of one house page by page, with an optional time filter set from
 * two pickers in the list header. setupTitleBar reads the extras and builds the header and
 * adapter, then loads page 1 with empty time parameters. pageNo, totalCount, loadingMore and the
 * two time parameters are shared between the load-more listener, the confirm button and the
 * response handlers. loadingMore decides whether a response is appended to records or replaces
 * them. Confirming a valid window restarts at page 1, and scrolling to the end asks for the next
 * page.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.TimePickerHelper;
import com.galrono.mango_client.adapter.LockRecordAdapter;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.ZjLockRecordInfo;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mango_client.widget.ZjLockHeaderLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZjOpenLockRecordActivity extends BaseActivity implements View.OnClickListener {
    private TimePickerHelper endPicker;
    private int houseId;
    private String roomName;
    private ZjLockHeaderLayout headerLayout;
    private TextView confirmButton;
    private Date startDate;
    private TextView startTimeView;
    private Date endDate;
    private TextView endTimeView;
    private TimePickerHelper startPicker;
    private LoadMoreListView recordListView;
    private LockRecordAdapter recordAdapter;
    /**
     * The adapter is given this same list, so it is only cleared and refilled in place and then
     * announced with notifyDataSetChanged.
     */
    private List<ZjLockRecordInfo> records = new ArrayList<>();
    /**
     * The page number of the next or current request, starting at 1; it is stepped back after a
     * failed page so that page can be asked for again.
     */
    private int pageNo = 1;
    /**
     * The "total" value from the last successful response; load-more stops once pageNo reaches it.
     */
    private int totalCount = 0;
    /**
     * True only while an appended page is being fetched; it hides the loading dialog and makes a
     * success append instead of replace.
     */
    private Boolean loadingMore = false;
    /**
     * Empty until a window is confirmed, so the first load sends empty filters; afterwards it
     * holds epoch-second strings.
     */
    private String startTimeParam = "";
    private String endTimeParam = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_zj_open_lock_record;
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
            titleBar.setTitleText("开锁记录");
        }
        readIntentExtras();
        initViews();
        bindListeners();
        initStartPicker();
        initEndPicker();
        // Runs last, because the response handlers need the adapter and list created in initViews.
        loadRecords();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        houseId = intent.getIntExtra("house_id", -1);
        roomName = intent.getStringExtra("room_name");
    }

    private void initViews() {
        recordListView = findView(R.id.lv_layout);
        recordListView.setPadding(activity, 30, 30);
        // The header is inflated into the list, so the header views are looked up on it rather
        // than with findView.
        View header = recordListView.addHeaderView(R.layout.view_zi_lock_record_herder);
        headerLayout = (ZjLockHeaderLayout) header.findViewById(R.id.herder_layout);
        startTimeView = (TextView) header.findViewById(R.id.tv_start);
        endTimeView = (TextView) header.findViewById(R.id.tv_end);
        confirmButton = (TextView) header.findViewById(R.id.bt_sure);
        recordAdapter = new LockRecordAdapter(activity, records);
        recordListView.setAdapter(recordAdapter);
        headerLayout.setRoomName(roomName);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        recordListView.setOnLoadMoreListener2(new LoadMoreListView.OnLoadMoreListener2() {
            @Override
            public void onLoadMore(int pageNumber) {
                // For example, with totalCount 3: at pageNo 3 no request is made and the list is
                // told there is no more data, while at pageNo 2 the page becomes 3 and is fetched.
                if (pageNo >= totalCount) {
                    recordListView.onLoadMoreNoData();
                } else {
                    loadingMore = true;
                    pageNo += 1;
                    loadRecords();
                }
            }
        });
    }

    private void initStartPicker() {
        Calendar now = Calendar.getInstance();
        int startYear = now.get(Calendar.YEAR);
        // Both bounds are the current year, so the pickers only offer dates within this year.
        int endYear = now.get(Calendar.YEAR);
        startPicker = new TimePickerHelper(activity, TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startDate = date;
                startTimeView.setText(formatDate(date));
            }
        });
        startPicker.setTitle("选择开始时间");
        startPicker.setRange(startYear, endYear);
        startPicker.setLabels("年", "月", "日", "时", "分", "秒");
        startPicker.setDate(now);
        startPicker.build();
    }

    private void initEndPicker() {
        Calendar now = Calendar.getInstance();
        int startYear = now.get(Calendar.YEAR);
        int endYear = now.get(Calendar.YEAR);
        endPicker = new TimePickerHelper(activity, TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endDate = date;
                endTimeView.setText(formatDate(date));
            }
        });
        endPicker.setTitle("选择结束时间");
        endPicker.setRange(startYear, endYear);
        endPicker.setLabels("年", "月", "日", "时", "分", "秒");
        endPicker.setDate(now);
        endPicker.build();
    }

    private void loadRecords() {
        String token = AccountManager.getInstance(activity).getToken();
        // The first load, each confirmed filter and each extra page all come through here with the
        // current filters and pageNo.
        presenter.getOpenLockRecord(token, houseId, startTimeParam, endTimeParam, pageNo,
                new HttpListener() {
                    @Override
                    public void onSuccess(Object bean) {
                        handleRecordsSuccess((RequestWrapEntity) bean);
                    }

                    @Override
                    public void onFailure(Object errorMessage) {
                        handleRecordsFailure((ErrorObject) errorMessage);

                    }

                    @Override
                    public void onStart() {
                        // Paging requests skip the dialog; the list's load-more calls in the
                        // handlers end that state instead.
                        if (!loadingMore) {
                            showLoading("加载中...");
                        }
                    }

                    public void handleRecordsSuccess(RequestWrapEntity entity) {
                        dismissLoading();
                        int errno = entity.getErr_no();
                        if (errno == 0) {
                            // The records are read from the "lists" key of the response data.
                            List<ZjLockRecordInfo> list = entity.getBeanList(ZjLockRecordInfo.class, "lists");
                            totalCount = entity.getIntDataByKey("total");
                            if (loadingMore) {
                                // An empty appended page tells the list there is no more data,
                                // even if pageNo is still below totalCount.
                                if (list.size() == 0) {
                                    recordListView.onLoadMoreNoData();
                                } else {
                                    recordListView.onLoadMoreComplete2(true);
                                }
                                records.addAll(list);
                            } else {
                                recordListView.onLoadMoreComplete2(true);
                                // The toast only appears for a fresh load; an empty appended page
                                // is handled above without a message.
                                if (list.size() == 0) {
                                    ToastUtils.showToast(activity, "无开锁数据!");
                                }
                                records.clear();
                                records.addAll(list);
                            }
                            // Cleared so that the next fresh load shows the loading dialog again.
                            loadingMore = false;
                            recordAdapter.notifyDataSetChanged();
                        } else if (!handleErrorCode(errno)) {
                            // The failed page is asked for again on the next tap.
                            if (pageNo > 1) {
                                pageNo -= 1;
                            }
                            // Runs only when handleErrorCode returns false; otherwise the error is
                            // left entirely to that method.
                            recordListView.onLoadMoreComplete2(true);
                            ToastUtils.showToast(activity, entity.getErr_msg());
                        }
                    }

                    public void handleRecordsFailure(ErrorObject errorObject) {
                        // Leaves paging mode and steps the page back, so a later load-more asks
                        // for the same page again.
                        loadingMore = false;
                        if (pageNo > 1) {
                            pageNo -= 1;
                        }
                        recordListView.onLoadMoreComplete2(true);
                        dismissLoading();
                        ToastUtils.showToast(activity,"查询失败!");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure: {
                if (startDate == null) {
                    ToastUtils.showToast(activity, "请选择开始时间");
                } else if (endDate == null) {
                    ToastUtils.showToast(activity, "请选择结束时间");
                } else {
                    String startTime = startDate.getTime() / 1000 + "";
                    String endTime = endDate.getTime() / 1000 + "";
                    // Equal times are rejected, so the query window must have a positive length.
                    if(startDate.getTime() >= endDate.getTime()){
                        ToastUtils.showToast(activity, "结束时间应大于开始时间");
                    }else{
                        startTimeParam = startTime;
                        endTimeParam = endTime;
                        // Restarts paging at page 1 and leaves paging mode, so the result
                        // replaces the current records.
                        pageNo = 1;
                        loadingMore = false;
                        // Clears the list's load-more state before page 1 is fetched, so paging
                        // can start over for the new window.
                        recordListView.reset();
                        loadRecords();
                    }
                }
                break;
            }
            case R.id.tv_start:
                startPicker.show();
                break;
            case R.id.tv_end:
                endPicker.show();
                break;
        }
    }

    public String formatDate(Date date) {
        // Shows the picked time down to minutes, which matches the precision the year-to-minute
        // pickers offer.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

}
