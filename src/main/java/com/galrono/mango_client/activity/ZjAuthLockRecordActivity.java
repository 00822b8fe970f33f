/*
 * Lists the authorization records of one house, filtered by a chosen start and end time and loaded
 * page by page. setupTitleBar wires everything in order: intent, list with its header, listeners,
 * then the two time pickers. The query button checks both times, stores them as seconds since the
 * epoch, resets paging and loads page 1. Load-more asks for the next page while page is below the
 * server's total. Each row can freeze or unfreeze a password after a confirm dialog, and the reply
 * is written back into that row's object. The page counter, the loading-more flag and the shared
 * records list link the paging, loading and display code.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.TimePickerView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.AuthRecordAdapter;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.ZjLockRecordInfo;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.TimePickerHelper;
import com.galrono.mango_client.utils.AlertDialogUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能：授权记录页面
 */
public class ZjAuthLockRecordActivity extends BaseActivity implements View.OnClickListener{

    private int houseId;// 房屋id
    /**
     * The adapter holds this same list object, so it is changed in place (clear/addAll) and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<ZjLockRecordInfo> records = new ArrayList<ZjLockRecordInfo>();
    private AuthRecordAdapter adapter;
    /**
     * False for a fresh query, true once load-more has fired; loadRecords uses it to skip the
     * loading dialog and to append instead of replacing.
     */
    private Boolean loadingMore = false;
    /**
     * The page to request next; incremented before a load-more and rolled back by one on failure
     * so the same page is asked for again.
     */
    private int page = 1;
    /**
     * Set from the "total" value of each successful reply and compared directly with page in
     * onLoadMore.
     */
    private int totalCount = 0;
    private LoadMoreListView listView;
    /**
     * Query bounds as second-count strings; set only by a valid tap on the query button and reused
     * for every later page.
     */
    private String startTimestamp = "";
    private String endTimestamp = "";

    private TextView startPickerView;
    private TextView endPickerTextView;
    private TextView confirmButton;

    /**
     * Set by the picker callbacks; both must be non-null before a query can run.
     */
    private Date startDate;
    private Date endDate;
    private TimePickerHelper startPicker;
    private TimePickerHelper endPicker;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_zj_auth_lock_record;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        if (titleBarLayout != null) {
            titleBarLayout.setTitleText("授权记录");
        }
        //读取intent
        readIntent();

        //初始化列表
        initListView();

        //设置点击、加载更多及列表操作的监听
        initListeners();

        //开始时间
        initStartPicker();

        //结束时间
        initEndPicker();
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String message) {

    }


    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    /**
     * 获取intent值
     */
    private void readIntent() {
        Intent intent = getIntent();
        // -1 when the extra is missing; sent as is with every record query.
        houseId = intent.getIntExtra("house_id", -1);//房屋id
    }

    /**
     * 初始化
     */
    private void initListView() {
        listView = findView(R.id.lv_layout);
        listView.setPadding(activity, 25, 25);

        // The time filters and the query button live in a list header, so they scroll with the
        // records.
        View view = listView.addHeaderView(R.layout.view_zi_auth_record_herder);
        startPickerView = (TextView) view.findViewById(R.id.tv_start);
        endPickerTextView = (TextView) view.findViewById(R.id.tv_end);
        confirmButton = (TextView) view.findViewById(R.id.bt_sure);

        adapter = new AuthRecordAdapter(activity, records);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化
     */
    private void initListeners() {

        confirmButton.setOnClickListener(this);
        startPickerView.setOnClickListener(this);
        endPickerTextView.setOnClickListener(this);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int pageNumber) {
                // With total 3, page 3 shows no more data, while page 2 becomes 3 and loads, so
                // "total" acts here as a page count.
                if (page >= totalCount) {
                    listView.onLoadMoreNoData();

                } else {
                    loadingMore = true;
                    page++;
                    loadRecords();
                }
            }
        });
        adapter.setListener(new AuthRecordAdapter.OnRecordActionListener() {

            @Override
            public void onRejectClick(ZjLockRecordInfo info) {
                // The reject action confirms and sends "unfrozen", the approve action sends
                // "frozen"; index 0 is the only extra button, "确定".
                AlertDialogUtils.showAlert(activity, "提示", "确定解冻密码", "取消", new String[]{"确定"}, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            changeLockStatus(info, "unfrozen");
                        }
                    }
                });
            }

            @Override
            public void onApproveClick(ZjLockRecordInfo info) {
                AlertDialogUtils.showAlert(activity, "提示", "确定冻结密码", "取消", new String[]{"确定"}, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            changeLockStatus(info, "frozen");
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化开始时间选择器
     */
    private void initStartPicker() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Each pick stores the Date for the query and shows it in the header at minute precision.
        startPicker = new TimePickerHelper(activity, TimePickerView.Type.ALL, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                startDate = date;
                startPickerView.setText(formatDate(date));
            }
        });
        startPicker.setTitle("选择开始时间");
        // The current year is given as both bounds of the picker's range.
        startPicker.setRange(currentYear, currentYear);
        startPicker.setLabels("年", "月", "日", "时", "分", "秒");
        startPicker.setDate(calendar);
        startPicker.build();
    }

    /**
     * 初始化结束时间选择器
     */
    private void initEndPicker() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        endPicker = new TimePickerHelper(activity, TimePickerView.Type.ALL, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                endDate = date;
                endPickerTextView.setText(formatDate(date));
            }
        });
        endPicker.setTitle("选择结束时间");
        endPicker.setRange(currentYear, currentYear);
        endPicker.setLabels("年", "月", "日", "时", "分", "秒");
        endPicker.setDate(calendar);
        endPicker.build();
    }

    private void loadRecords() {
        // The token is read at call time and not checked here; the stored filter bounds and the
        // current page are sent.
        presenter.getAuthRecord(AccountManager.getInstance(activity).getToken(), houseId, startTimestamp, endTimestamp, page, new HttpListener() {

            @Override
            public void onStart() {
                if (!loadingMore) {
                    showLoading("加载中...");
                }
            }

            @Override
            public void onFailure(Object result) {
                handleFailure((ErrorObject) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestWrapEntity) result);
            }

            public void handleFailure(ErrorObject error) {
                // The failed page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
                listView.onLoadMoreComplete(true);
                dismissLoading();
                ToastUtils.showToast(activity, "查询失败!");
            }

            public void handleSuccess(RequestWrapEntity resultObject) {
                dismissLoading();
                if (resultObject.getErr_no() == 0) {
                    // Records come from the "lists" key of the reply data.
                    List<ZjLockRecordInfo> pageRecords = resultObject.getBeanList(ZjLockRecordInfo.class, "lists");//返回的数据
                    totalCount =resultObject.getIntDataByKey("total");

                    if (loadingMore) {
                        // On load-more, an empty page marks the end of the data, and the page is
                        // appended to what is already shown.
                        if (pageRecords.size() == 0) {
                            listView.onLoadMoreNoData();
                        } else {
                            listView.onLoadMoreComplete(true);
                        }
                        records.addAll(pageRecords);
                    } else {
                        listView.onLoadMoreComplete(true);
                        if (pageRecords.size() == 0) {
                            ToastUtils.showToast(activity, "无授权数据!");
                        }
                        // A fresh query replaces the whole list, even when it returns nothing,
                        // after the "no data" toast.
                        records.clear();
                        records.addAll(pageRecords);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-zero err_no rolls back the page counter like a network failure, then
                    // shows the server's message.
                    if (page > 1) {
                        page--;
                    }
                    listView.onLoadMoreComplete(true);
                    ToastUtils.showToast(activity, resultObject.getErr_msg());
                }
            }
        });
    }


    private void changeLockStatus(final ZjLockRecordInfo info, final String action) {
        // info is the row object itself, so changes made on success show up after
        // notifyDataSetChanged without reloading the list.
        presenter.operateAuthPwd(AccountManager.getInstance(activity).getToken(), info.getId(), action, new HttpListener() {

            @Override
            public void onStart() {
                if (TextUtils.equals(action, "frozen")) {
                    showLoading("冻结中...");
                } else {
                    showLoading("解冻中...");
                }
            }

            @Override
            public void onFailure(Object result) {
                handleFailure((ErrorObject) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestWrapEntity) result);
            }

            // A network failure only closes the loading dialog; the row is left unchanged and no
            // message is shown.
            public void handleFailure(ErrorObject error) {
                dismissLoading();
            }

            public void handleSuccess(RequestWrapEntity resultObject) {
                dismissLoading();
                if (resultObject.getErr_no() == 0) {
                    // The row keeps its current values unless the reply has a non-empty
                    // status_name or a waiting_status other than -1.
                    int waitingStatusTemp =  resultObject.getIntDataByKey("waiting_status");
                    String nameTemp = resultObject.getStringDataByKey("status_name");
                    if (!TextUtils.isEmpty(nameTemp)) {
                        info.setStatus_name(nameTemp);
                    }
                    if (waitingStatusTemp != -1) {
                        info.setWaiting_status(waitingStatusTemp);
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast(activity, "操作成功");

                } else {
                    ToastUtils.showToast(activity, resultObject.getErr_msg());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:    //查询按钮
                String start;
                if (startDate != null) {
                    // Milliseconds are divided by 1000 with integer division, so 90,500 ms becomes
                    // "90".
                    start =  "" + startDate.getTime() / 1000;
                } else {
                    ToastUtils.showToast(activity, "请选择开始时间");
                    return;
                }
                String end;
                if (endDate != null) {
                    end = "" + endDate.getTime() / 1000;
                } else {
                    ToastUtils.showToast(activity, "请选择结束时间");
                    return;
                }
                // Equal start and end times are rejected too; the end must be strictly later.
                if (startDate.getTime() >= endDate.getTime()) {
                    ToastUtils.showToast(activity, "结束时间应大于开始时间");
                    return;
                }
                startTimestamp = start;
                endTimestamp = end;
                // Paging goes back to page 1 and loadingMore to false, so the reply replaces the
                // list instead of being appended.
                page = 1;
                loadingMore = false;
                listView.reset();
                loadRecords();
                break;
            case R.id.tv_start:  //选择开始时间
                startPicker.show();
                break;
            case R.id.tv_end:    //选择结束时间
                endPicker.show();
                break;
        }
    }

    public String formatDate(Date date) {
        // A new formatter is built for each call; seconds picked in the dialog are not shown but
        // remain in the stored Date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

}
