/*
 * Shows the signed-in user's reservation records as a pull-to-refresh list that loads more pages
 * at its end. Each onResume and each pull-down go back to page 1, clear the rows and request
 * again. Reaching the list end requests the next page until currentPage reaches the pageCount from
 * the last response. Every request goes through requestReserveList, whose callbacks append rows,
 * replace pageCount, set the footer and loading state and close the refresh header. A failed page
 * steps currentPage back, and tapping a row opens the detail screen with that row's ids and
 * status.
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
import com.galrono.mango_client.adapter.MyReserveAdapter;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.ResponseCode;
import com.galrono.mango_client.entity.YudingEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.LoadingDialog;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预定列表界面
 */
public class MyYudingActivity extends BaseActivity {
    /**
     * Rows shown by the adapter; cleared before every page-1 request and appended to by each
     * successful page.
     */
    private ArrayList<YudingEntity.MyReserveListBean> reserveList = new ArrayList<>();
    private MyReserveAdapter adapter;
    private PtrClassicDefaultHeader headerView;
    private PtrFrameLayout refreshLayout;
    private LoadMoreListView listView;
    private LoadStateLayout loadStateLayout;
    private RequestFactory api;
    private LoadingDialog loadingDialog;
    /**
     * Total pages from the last successful response (page_num); starts at 1, so load-more reports
     * no more data until a response says otherwise.
     */
    private int pageCount = 1;
    /**
     * Last requested page, 1-based; raised before a load-more request and lowered again when that
     * request fails.
     */
    private int currentPage = 1;
    private Boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_yuding;
    }

    /**
     * Besides the title, creates the request factory and the loading dialog and wires the views;
     * loadData and the callbacks use all of these.
     */
    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        titleBar.setTitleText("预订记录");
        api = new RequestFactory();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        initViews();
    }

    private void initViews() {
        loadStateLayout = (LoadStateLayout) findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            // The loading state stays until a response turns it into success, no records or no
            // network.
            loadStateLayout.loading();
        }
        headerView = new PtrClassicDefaultHeader(activity);
        headerView.setPadding(0, 10, 0, 0);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
        // The header stays at least 1000 ms and takes 1000 ms to close; pulling to half the header
        // height starts a refresh.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(headerView);
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        refreshLayout.setPtrHandler(new RefreshHandler());

        listView = (LoadMoreListView) findViewById(R.id.lv_myYuding);
        adapter = new MyReserveAdapter(activity);
        listView.setAdapter(adapter);
        // The adapter is given the list field that later responses append to and then redraw from.
        adapter.setData(reserveList);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNumber) {
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    // Example: with pageCount 3, pages 2 and 3 are requested as the user reaches
                    // the end; at currentPage 3 the footer shows no more data instead of asking
                    // for page 4.
                    if (currentPage >= pageCount) {
                        listView.onLoadMoreNoData();
                    } else {
                        currentPage++;
                        requestReserveList(token, currentPage);
                    }
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped position indexes reserveList directly to get the ids and status
                // passed to the detail screen.
                int reserveId = reserveList.get(position).getId();
                int communityId = reserveList.get(position).getCommunity_id();
                int status = reserveList.get(position).getStatus();
                ActivityNavigator.navigateToMyYudingDetail(activity, communityId, reserveId, status);
            }
        });
    }

    @Override
    protected void reload() {

    }

    @Override
    public void onResume() {
        // Reloads from page 1 each time the screen returns to the front, so changes made elsewhere
        // show up.
        super.onResume();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            // Resetting the page and clearing the rows first makes the response replace the old
            // rows instead of adding to them.
            currentPage = 1;
            reserveList.clear();
            adapter.notifyDataSetChanged();
            requestReserveList(token, currentPage);
        } else {
            ToastUtils.showToast(activity, "请登录!");
        }
    }

    private void requestReserveList(String token, int page) {
        // The listener shows the loading dialog on start and hands results to handleSuccess or
        // handleFailure; each of those closes the refresh header.
        api.getYuding(token, page, new HttpListener() {
            @Override
            public void onFailure(Object error) {
                handleFailure((ErrorObject) error);
            }

            @Override
            public void onSuccess(Object wrapEntity) {
                handleSuccess((RequestWrapEntity) wrapEntity);
            }

            @Override
            public void onStart() {
                loadingDialog.show("加载中...");
            }

            public void handleSuccess(RequestWrapEntity wrapEntity) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                String responseStr = wrapEntity.getData();
                int error_code = wrapEntity.getErr_no();
                // Only err_no 0 with non-empty data is parsed; anything else takes the error
                // branch below.
                if (error_code == 0 && !TextUtils.isEmpty(responseStr)) {
                    YudingEntity yuding = JSON.parseObject(responseStr, YudingEntity.class);
                    // Each response replaces pageCount, so the load-more limit follows the
                    // server's latest count.
                    pageCount = yuding.getPage_num();
                    final List<YudingEntity.MyReserveListBean> list = yuding.getMy_reserve_list();
                    if (list != null && list.size() > 0) {
                        if (loadStateLayout != null) {
                            loadStateLayout.loadingSuccess();
                        }
                        if (loadingMore) {
                            if (null == list || list.size() == 0) {
                                if (pageCount > 1)
                                    listView.onLoadMoreNoData();
                            } else {
                                if (currentPage == pageCount) {
                                    if (pageCount > 1) {
                                        listView.onLoadMoreNoData();
                                    }
                                } else {
                                    listView.onLoadMoreComplete(true);
                                }
                                reserveList.addAll(list);
                            }

                        } else {
                            if (null != list)
                                reserveList.addAll(list);
                            // On the last page the footer shows no more data only when there is
                            // more than one page; otherwise load-more is marked complete so the
                            // next page can be asked for. Example: pageCount 1, currentPage 1
                            // leaves the footer unchanged.
                            if (currentPage == pageCount) {
                                if (pageCount > 1) {
                                    listView.onLoadMoreNoData();
                                }
                            } else {
                                listView.onLoadMoreComplete(true);
                            }

                        }
                        // Both branches redraw the list; when the adapter already has rows the
                        // list is also handed to it again first.
                        if (adapter.getCount() > 0) {
                            adapter.setData(reserveList);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page after the first just ends load-more; an empty result with
                        // a single page shows the no-records state.
                        if (pageCount > 1) {
                            listView.onLoadMoreNoData();
                        } else {
                            loadStateLayout.loadingFail(R.drawable.load_no_record, "无预订记录");
                            loadStateLayout.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    loadStateLayout.loadingFail(R.drawable.load_no_record, "无预订记录");
                    loadStateLayout.setVisibility(View.VISIBLE);
                    // Session error codes send the user to login, clear the account and close this
                    // screen; any other code shows the server's message.
                    if (error_code == ResponseCode.NO_LOGIN
                            || error_code == ResponseCode.TOKEN_OVERDUE
                            || error_code == ResponseCode.TOKEN_UNEXIST) {
                        ActivityNavigator.navigateToLogin(activity);
                        AccountManager.getInstance(activity).logout();
                        finish();
                    } else {
                        ToastUtils.showToast(activity, wrapEntity.getErr_msg());
                    }
                    // As after a network failure, the failed page is asked for again.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    listView.onLoadMoreComplete(true);
                }
                // Closes the pull-to-refresh header on every outcome of the success callback.
                refreshLayout.refreshComplete();
            }

            public void handleFailure(ErrorObject error) {
                // On a network failure, the failure state, dialog, footer and refresh header are
                // all reset, so none stays stuck in a loading state, and the failed page is asked
                // for again on the next load-more.
                if (currentPage > 1) {
                    currentPage--;
                }
                loadStateLayout.loadingFail(R.drawable.load_network_fail, "无网络！");
                loadStateLayout.setVisibility(View.VISIBLE);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                //刷新失败
                listView.onLoadMoreComplete(true);
                refreshLayout.refreshComplete();
                ToastUtils.showToast(activity, "获取数据失败!");

            }
        });
    }

    @Override
    protected void release() {

    }

    /**
     * A pull is allowed only with a network connection and when the default pull-down check on the
     * content passes.
     */
    private class RefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                         View header) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                return false;
            }
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            //判断是否有网络
            if (AppUtils.isNetworkAvailable(activity)) {
                // Same reset as loadData; with no token or no network the header is closed at once
                // so it does not stay open.
                currentPage = 1;
                reserveList.clear();
                adapter.notifyDataSetChanged();
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    requestReserveList(token, currentPage);
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                    refreshLayout.refreshComplete();
                }
            } else {
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    protected void onMessage(String message) {
    }

    @Override
    protected String[] getEventTypes() {
        // No event types are listed, matching the empty onMessage.
        return new String[0];
    }
}
