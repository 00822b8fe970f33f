/*
 * Shows a paged list of recharge records for one house, fetched from the server with the account
 * token. Both onResume and pull-to-refresh reset to page 1, clear orderList and request again. The
 * load-more footer advances currentPage and asks for the next page until it reaches totalPages,
 * which each successful response overwrites. New rows are appended to orderList, the list handed
 * to the adapter, through normalizeOrders, which fills empty fields and blanks repeated
 * time_format values. On an error response or a network failure, currentPage is stepped back and
 * the load-state layout shows the failure.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.RechargeRecordAdapter;
import com.galrono.mango_client.entity.RechargeRecordEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */

public class ZjRechargeRecordActivity extends BaseActivity {
    private LoadMoreListView listView;
    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader refreshHeader;
    private LoadStateLayout loadStateLayout;
    private RechargeRecordAdapter adapter;
    /**
     * Set to -1 when the intent lacks the house_id extra, and passed unchanged to every record
     * request.
     */
    private int houseId;  //房间的id

    /**
     * Handed to the adapter in initViews. It is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<RechargeRecordEntity.MyOrderListBean> orderList = new ArrayList<>();
    /**
     * Page count from the last successful response. It starts at 1, so before any response
     * arrives, load-more reports no more data because currentPage 1 is already at least totalPages
     * 1.
     */
    private int totalPages = 1;
    /**
     * The 1-based page last requested. Load-more increments it before the request, and failures
     * decrement it again but never below 1.
     */
    private int currentPage = 1;
    private Boolean isLoadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_record;
    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    protected void onMessage(String eventType) {

    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        if (titleBarLayout != null) {
            titleBarLayout.setTitleText("充值记录");
        }
        Intent intent = getIntent();
        if (intent != null) {
            houseId = intent.getIntExtra("house_id", -1);
        }
        // initViews must run before onResume, because reloadRecords calls notifyDataSetChanged on
        // the adapter created there.
        initViews();
    }

    private void initViews() {

        //列表数据加载状态
        loadStateLayout = (LoadStateLayout) findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            // The loading state stays until a response calls loadingSuccess or loadingFail.
            loadStateLayout.loading();
        }

        //下来刷新
        refreshHeader = new PtrClassicDefaultHeader(activity);
        refreshHeader.setPadding(0, 10, 0, 0);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
        // The header stays visible for at least a second even when the response is quick, and it
        // takes a second to close.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        // Pulling down half the header height is enough to trigger a refresh.
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        refreshLayout.setPtrHandler(new RefreshHandler());

        //数据列表
        listView = (LoadMoreListView) findViewById(R.id.lv_rechargeRecord);
        adapter = new RechargeRecordAdapter(this, loadStateLayout);
        adapter.setData(orderList);
        listView.setAdapter(adapter);

        //加载更多
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNumber) {
                String token = AccountManager.getInstance(activity).getToken();
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showToast(activity, "请登录!");
                    return;
                }
                // The page to load comes from currentPage, not from pageNumber. Example: with
                // totalPages 3 and currentPage 1 it requests page 2; once currentPage reaches 3,
                // the footer switches to no data and no request is sent.
                if (currentPage >= totalPages) {
                    listView.onLoadMoreNoData();
                } else {
                    currentPage++;
                    requestRecords(token, currentPage, houseId);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1 rather than keeping the earlier list.
        reloadRecords();
    }

    private void reloadRecords() {
        String token = AccountManager.getInstance(activity).getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showToast(activity, "请登录!");
            return;
        }
        // Clearing and notifying before the request empties the visible list at once, so page 1 is
        // not appended to stale rows.
        currentPage = 1;
        orderList.clear();
        adapter.notifyDataSetChanged();
        requestRecords(token, currentPage, houseId);
    }

    @Override
    protected void reload() {

    }


    @Override
    protected void release() {

    }

    private void requestRecords(String token, int page, int houseId) {
        presenter.getRechargeRecord(token, page, houseId, new HttpListener() {
            @Override
            public void onFailure(Object obj) {
                handleRecordsError((ErrorObject) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleRecordsResponse((RequestWrapEntity) obj);
            }

            @Override
            public void onStart() {
                // Shows a loading dialog; both the response handler and the error handler dismiss
                // it.
                showLoading("加载中...");
            }

            public void handleRecordsResponse(RequestWrapEntity recordEntity) {
                dismissLoading();
                String data = recordEntity.getData();
                int err_no = recordEntity.getErr_no();
                // Both a zero error number and non-empty data are required. An empty data string
                // with err_no 0 falls to the error branch and shows the server's message.
                if (err_no == 0 && !TextUtils.isEmpty(data)) {
                    RechargeRecordEntity entity = JSON.parseObject(data, RechargeRecordEntity.class);
                    // totalPages is taken from every response, so the next load-more check uses
                    // the latest page count.
                    totalPages = entity.getPage_num();
                    List<RechargeRecordEntity.MyOrderListBean> myOrderList = entity.getMy_order_list();
                    if (myOrderList != null && myOrderList.size() > 0) {
                        if (loadStateLayout != null) {
                            loadStateLayout.loadingSuccess();
                        }

                        if (isLoadingMore) {
                            if (myOrderList != null || myOrderList.size() != 0) {
                                if (currentPage != totalPages) {
                                    listView.onLoadMoreComplete(true);
                                } else {
                                    if (totalPages > 1) {
                                        listView.onLoadMoreNoData();
                                    }
                                }
                                orderList.addAll(myOrderList);
                            } else {
                                if (totalPages > 1) {
                                    listView.onLoadMoreNoData();
                                }
                            }
                        } else {
                            // Rows are appended through normalizeOrders, which blanks time_format
                            // on rows whose date already appears in orderList.
                            if (myOrderList != null) {
                                normalizeOrders(myOrderList);
                            }
                            // Example: page 1 of 3 re-enables the footer, and page 3 of 3 marks no
                            // more data. With a single page, the footer is left as it is.
                            if (currentPage != totalPages) {
                                listView.onLoadMoreComplete(true);
                            } else {
                                if (totalPages > 1) {
                                    listView.onLoadMoreNoData();
                                }
                            }
                        }
                        if (adapter.getCount() > 0) { //如果已经加载了数据
                            adapter.setData(orderList);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page only ends load-more when there is more than one page. With
                        // one page or fewer, the no-records state is shown instead.
                        if (totalPages > 1) {
                            listView.onLoadMoreNoData();
                        } else {
                            loadStateLayout.loadingFail(R.drawable.load_no_record, "无充值记录");
                            loadStateLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The server's message goes to both the load-state layout and showLoadFail,
                    // and then handleErrorCode reacts to err_no.
                    loadStateLayout.loadingFail(-1, recordEntity.getErr_msg());
                    loadStateLayout.setVisibility(View.VISIBLE);
                    showLoadFail(-1, recordEntity.getErr_msg());
                    // As after a network failure, the failed page is asked for again.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    listView.onLoadMoreComplete(true);

                    handleErrorCode(err_no);
                }
                // Runs on every response, so the pull-to-refresh header closes whichever path
                // started the request.
                refreshLayout.refreshComplete();
            }

            public void handleRecordsError(ErrorObject errorObject) {
                // Every failure is shown as no network, whatever the ErrorObject holds.
                loadStateLayout.loadingFail(R.drawable.load_network_fail, "无网络！");
                loadStateLayout.setVisibility(View.VISIBLE);
                dismissLoading();
                // Re-enables the load-more footer after a network failure so the user can ask
                // for the failed page again.
                if (currentPage > 1) {
                    currentPage--;
                }
                listView.onLoadMoreComplete(true);
                refreshLayout.refreshComplete();
                ToastUtils.showToast(activity, "获取数据失败!");
            }
        });
    }

    /**
     * Copies each new row through a JSONObject and back into a fresh MyOrderListBean. Null or
     * empty strings become an empty string, and an id or orders_status of zero or below becomes 0.
     * All the copies are then appended to orderList. Example: a row with id -1 and a null
     * orders_no comes out with id 0 and an empty orders_no.
     */
    public void normalizeOrders(List<RechargeRecordEntity.MyOrderListBean> myOrderList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < myOrderList.size(); i++) {  //orderList是之前请求保存下来的数据，myOrderList是本次请求的数据
            RechargeRecordEntity.MyOrderListBean myOrderListBean = myOrderList.get(i);
            JSONObject orderJson = new JSONObject();
            // id and orders_status are stored as strings here and parsed back with getInteger in
            // the second loop.
            orderJson.put("id", "" + myOrderListBean.getId());
            orderJson.put("create_time", myOrderListBean.getCreate_time());
            orderJson.put("orders_no", myOrderListBean.getOrders_no());
            orderJson.put("status", myOrderListBean.getStatus());
            orderJson.put("total_amount", myOrderListBean.getTotal_amount());
            orderJson.put("orders_status", "" + myOrderListBean.getOrders_status());
            orderJson.put("time_format", myOrderListBean.getTime_format());

            //去除相同日期
            for (int j = 0; j < orderList.size(); j++) {
                if (!TextUtils.isEmpty(myOrderListBean.getTime_format()) && TextUtils.equals(myOrderListBean.getTime_format(), orderList.get(j).getTime_format())) {
                    orderJson.put("time_format", "");
                }
            }

            array.add(orderJson);
        }

        List<RechargeRecordEntity.MyOrderListBean> tempList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            RechargeRecordEntity.MyOrderListBean myOrderListBean = new RechargeRecordEntity.MyOrderListBean();
            JSONObject orderJson = array.getJSONObject(i);
            int id = orderJson.getInteger("id");
            String create_time = orderJson.getString("create_time");
            String orders_no = orderJson.getString("orders_no");
            String status = orderJson.getString("status");
            String total_amount = orderJson.getString("total_amount");
            int orders_status = orderJson.getInteger("orders_status");
            String time_format = orderJson.getString("time_format");

            if (id <= 0) {
                myOrderListBean.setId(0);
            } else {
                myOrderListBean.setId(id);
            }

            if (!TextUtils.isEmpty(create_time)) {
                myOrderListBean.setCreate_time(create_time);
            } else {
                myOrderListBean.setCreate_time("");
            }

            if (!TextUtils.isEmpty(orders_no)) {
                myOrderListBean.setOrders_no(orders_no);
            } else {
                myOrderListBean.setOrders_no("");
            }

            if (!TextUtils.isEmpty(status)) {
                myOrderListBean.setStatus(status);
            } else {
                myOrderListBean.setStatus("");
            }

            if (!TextUtils.isEmpty(total_amount)) {
                myOrderListBean.setTotal_amount(total_amount);
            } else {
                myOrderListBean.setTotal_amount("");
            }

            if (orders_status <= 0) {
                myOrderListBean.setOrders_status(0);
            } else {
                myOrderListBean.setOrders_status(orders_status);
            }

            if (!TextUtils.isEmpty(time_format)) {
                myOrderListBean.setTime_format(time_format);
            } else {
                myOrderListBean.setTime_format("");
            }

            tempList.add(myOrderListBean);
        }

        // The append comes after both loops, so orderList holds only earlier rows while the
        // duplicate-date check scans it.
        orderList.addAll(tempList);

    }

    /**
     * Refuses the pull gesture while offline. Otherwise the content must be at its top, which
     * PtrDefaultHandler checks.
     */
    private class RefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                return false;
            }
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The network is checked again because it may drop between the pull and the refresh
            // start. Each early exit calls refreshComplete so the header closes.
            if (AppUtils.isNetworkAvailable(activity)) {
                currentPage = 1;
                orderList.clear();
                adapter.notifyDataSetChanged();

                String token = AccountManager.getInstance(activity).getToken();
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showToast(activity, "请登录!");
                    refreshLayout.refreshComplete();
                    return;
                }
                requestRecords(token, currentPage, houseId);
            } else {
                refreshLayout.refreshComplete();
            }
        }
    }

}
