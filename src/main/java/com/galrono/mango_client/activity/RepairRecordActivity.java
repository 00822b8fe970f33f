/*
 * Shows the user's repair requests as a paged list with pull-to-refresh and load-more. Every
 * onResume and every pull resets pageIndex to 1, empties records and fetches the first page;
 * load-more fetches the page in pageIndex. The response handler appends the rows, tells the list
 * whether more pages exist and moves pageIndex forward, clamped to the page count the server
 * reports. records is shared with the adapter, so clearing or appending it followed by
 * notifyDataSetChanged changes what is shown. Tapping a row opens the detail screen with that
 * row's apply id and order number.
 */
package com.galrono.mango_client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.RepairRecordAdapter;
import com.galrono.mango_client.entity.RepairRecordEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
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

public class RepairRecordActivity extends BaseActivity {

    private LoadStateLayout loadStateLayout;
    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader refreshHeader;
    private LoadMoreListView listView;
    private RepairRecordAdapter adapter;
    /**
     * This list is handed to the adapter, and all loads append to or clear this same instance.
     */
    private ArrayList<RepairRecordEntity.ApplyListBean> records = new ArrayList<>();
    /**
     * The 1-based page that the next request fetches; it only moves forward after a successful
     * non-empty page.
     */
    private int pageIndex = 1;
    private Boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_record;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null){
            titleBar.setTitleText(R.string.title_maintain_record);
        }
        initViews();
    }

    private void initViews() {
        loadStateLayout = findView(R.id.lf_load_fail);
        if (loadStateLayout != null){
            // The state layout starts in its loading look until the first response replaces it.
            loadStateLayout.loading();
        }
        refreshHeader = new PtrClassicDefaultHeader(activity);
        refreshHeader.setPadding(0, 10, 0, 0);
        refreshLayout = findView(R.id.content_left_refresh_layout);
        // The refresh stays shown for at least 1000 ms and takes 1000 ms to close, and a pull of
        // half the header's height starts it.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        refreshLayout.setPtrHandler(new PullRefreshHandler());

        listView = findView(R.id.lv_repair_record);
        adapter = new RepairRecordAdapter(this);
        adapter.setRecords(records);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNumber) {
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    loadRecords(token, pageIndex);
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into records.
                int applyId = records.get(position).getApply_id();
                String orderNo = records.get(position).getOrders_no();
                ActivityNavigator.navigateToRepairDetail(activity, orderNo, applyId);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume means changes made on the detail screen, such as a
        // cancel, show up when the user comes back.
        refreshData();

    }

    private void refreshData() {
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            // Resetting the page and emptying the rows before the request keeps the new first page
            // from being appended to the old rows.
            pageIndex = 1;
            records.clear();
            adapter.notifyDataSetChanged();
            loadRecords(token, pageIndex);
        } else {
            ToastUtils.showToast(activity, "请登录!");
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected void release() {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    /**
     * The parameter hides the field, so the callback uses RepairRecordActivity.this.pageIndex to
     * reach the field.
     */
    private void loadRecords(String token, int pageIndex) {
        presenter.getRepairRecord(token, pageIndex, new HttpListener() {
            @Override
            public void onFailure(Object result) {
                handleError((ErrorObject) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestWrapEntity) result);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleSuccess(RequestWrapEntity result) {
                dismissLoading();
                String data = result.getData();
                int err_no = result.getErr_no();
                if (err_no == 0 && !TextUtils.isEmpty(data)) {
                    RepairRecordEntity recordEntity = JSON.parseObject(data, RepairRecordEntity.class);
                    // page_num is compared with pageIndex below as the total page count.
                    int page_num = recordEntity.getPage_num();
                    List<RepairRecordEntity.ApplyListBean> list = recordEntity.getApply_list();


                    // A null or empty list shows the "no records" state instead of touching the
                    // list.
                    if ((list != null) && (list.size() > 0)) {
                        if (loadStateLayout != null) {
                            loadStateLayout.loadingSuccess();
                        }
                        if (loadingMore) {
                            if (list == null && list.size() == 0) {
                                if (page_num > 1) {
                                    listView.onLoadMoreNoData();
                                }
                            } else {
                                if (RepairRecordActivity.this.pageIndex == page_num) {
                                    if (page_num > 1) {
                                        listView.onLoadMoreNoData();
                                    }
                                } else {
                                    listView.onLoadMoreComplete(true);
                                }
                                records.addAll(list);
                            }
                        } else {
                            if (list != null) {
                                records.addAll(list);
                            }

                            // The last page, a single one too, stops load-more, which would ask
                            // for this page again.
                            if (RepairRecordActivity.this.pageIndex == page_num) {
                                listView.onLoadMoreNoData();
                            } else {
                                listView.onLoadMoreComplete(true);
                            }
                        }
                        // Both branches notify the adapter, so the appended rows are drawn either
                        // way.
                        if (adapter.getCount() > 0) {
                            adapter.setRecords(records);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // With page_num 3: after page 1, pageIndex becomes 2; after page 3,
                        // pageIndex stays 3, and load-more was already marked as having no more
                        // data.
                        if (RepairRecordActivity.this.pageIndex < page_num) {
                            RepairRecordActivity.this.pageIndex++;
                        } else {
                            RepairRecordActivity.this.pageIndex = page_num;
                        }
                    } else {
                        // The state layout is made visible explicitly so the empty message covers
                        // the list.
                        loadStateLayout.loadingFail(R.drawable.load_no_record, "无维修记录");
                        loadStateLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // The server's message goes both to the state layout and to the base class's
                    // failure view.
                    loadStateLayout.loadingFail(-1, result.getErr_msg());
                    loadStateLayout.setVisibility(View.VISIBLE);
                    showLoadFail(-1, result.getErr_msg());
                    // The page is advanced only on success, so load-more asks for it again.
                    listView.onLoadMoreComplete(true);
                    handleErrorCode(err_no);

                }

                // Called after every server answer, so a pull-to-refresh header closes whatever
                // the result.
                refreshLayout.refreshComplete();
            }

            // Transport failures show the no-network state and also reset both the load-more
            // footer and the refresh header.
            public void handleError(ErrorObject result) {
                loadStateLayout.loadingFail(R.drawable.load_network_fail, "无网络！");
                loadStateLayout.setVisibility(View.VISIBLE);

                dismissLoading();
                listView.onLoadMoreComplete(true);
                refreshLayout.refreshComplete();
                ToastUtils.showToast(activity, "获取数据失败!");
            }
        });
    }

    /**
     * Handles pull-to-refresh: a pull is refused without a network, and a started refresh reloads
     * from page 1.
     */
    private class PullRefreshHandler implements PtrHandler {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                return false;

            } else {
                // With a network, a pull is allowed only when the list can be pulled down, as
                // decided by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Every path that does not start a request calls refreshComplete itself, so the header
            // never stays open waiting for a response.
            if (AppUtils.isNetworkAvailable(activity)) {
                pageIndex = 1;
                records.clear();
                adapter.notifyDataSetChanged();
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    loadRecords(token, pageIndex);
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                    refreshLayout.refreshComplete();
                }
            } else {
                refreshLayout.refreshComplete();
            }
        }
    }
}
