/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh and scroll-to-load-more.
 * onResume and a pull both clear orders and reset currentPage to 1 before requesting page 1, while
 * the load-more listener advances currentPage. Each of these paths calls loadPage, whose listener
 * parses the response itself in handleResponse and appends each page to orders. Because the list
 * is cleared before every page-1 request, appending is correct for every page. currentPage and
 * totalPages are shared by all of these paths, and both failure paths step currentPage back so
 * that the next scroll retries the same page.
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
import com.galrono.mango_client.adapter.MyOrderAdapter;
import com.galrono.mango_client.entity.MyOrderEntity;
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

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    //下拉刷新部分
    private PtrClassicDefaultHeader header;
    /**
     * handleResponse closes this frame once it finishes with either branch, and handleError closes
     * it too.
     */
    private PtrFrameLayout pullRefreshLayout;
    //数据列表部分
    private LoadMoreListView listView;
    private MyOrderAdapter adapter;
    /**
     * Cleared before each page-1 request; the click listener reads it by row position.
     */
    private ArrayList<MyOrderEntity.MyOrderListBean> orders = new ArrayList<>();
    //分页部分
    private int totalPages = 1;
    /**
     * Raised by load-more before its request and lowered again on failure; the click listener also
     * passes it to the order detail screen.
     */
    private int currentPage = 1;
    //刷新状态
    private Boolean refreshing = false;

    //加载提示页面
    private LoadStateLayout loadStateLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_myorder;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        if (layout != null) {
            layout.setTitleText(R.string.title_myOrder);
        }
        // initViews runs from setupTitleBar, so the views exist before loadPage's callbacks use
        // them.
        initViews();
    }

    //初始化
    private void initViews() {

        //加载提示页面
        loadStateLayout = (LoadStateLayout)findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            // The layout stays in its loading state until a response calls loadingSuccess or
            // loadingFail.
            loadStateLayout.loading();
        }

        //下拉刷新部分
        header = new PtrClassicDefaultHeader(activity);
        header.setPadding(0,10,0,0);
        pullRefreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
        //准备刷新时间1s
        pullRefreshLayout.setLoadingMinTime(1000);
        pullRefreshLayout.setDurationToCloseHeader(1000);
        pullRefreshLayout.setHeaderView(header);
        pullRefreshLayout.addPtrUIHandler(header);
        pullRefreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        // The handler decides when a pull may start and begins the page-1 reload.
        pullRefreshLayout.setPtrHandler(new OrderPullRefreshHandler());

        //数据列表
        listView = (LoadMoreListView) findViewById(R.id.lv_myOrder);
        adapter = new MyOrderAdapter(this);
        adapter.setOrders(orders);
        listView.setAdapter(adapter);

        //显示更多
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            // The argument shadows the field and is not used. Example: with the field at 1 and
            // totalPages 2, it becomes 2 and page 2 is requested; at 2 of 2 the no-data footer is
            // shown instead. The refreshing flag is not changed on this path.
            @Override
            public void onLoadMore(int currentPage) {

                //获取token
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    //下一页有数据
                    if (MyOrderActivity.this.currentPage < totalPages) {
                        MyOrderActivity.this.currentPage++;
                        //加载下一页数据
                        loadPage(token, MyOrderActivity.this.currentPage);
                    } else {
                        listView.onLoadMoreNoData();
                    }
                } else {
                    // Without a token no request is sent and the footer is left as it is.
                    ToastUtils.showToast(activity, "\u8bf7\u767b\u5f55!");
                }
            }
        });

        //点击订单查看详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int orderId = orders.get(position).getId();
                String orders_no = orders.get(position).getOrders_no();
                // An entry whose id is -1 opens nothing.
                if(orderId != -1){
                    // Passes the current page, the order number and the id; the last argument is
                    // fixed at 1.
                    ActivityNavigator.navigateToMyOrderDetail(activity,currentPage,orders_no,orderId,1);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first, empties the list and reloads page 1.
        loadFirstPage();
    }

    private void loadFirstPage() {
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            currentPage = 1;
            orders.clear();
            // The adapter is told about the cleared list before the request, so old rows are gone
            // while page 1 loads.
            adapter.notifyDataSetChanged();
            loadPage(token, currentPage);
        } else {
            ToastUtils.showToast(activity, "\u8bf7\u767b\u5f55!");
        }
    }

    /**
     * reload, release and onMessage do nothing, and getEventTypes returns an empty array, so this
     * screen subscribes to no base-class events.
     */
    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String type) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    /**
     * 加载某页
     *
     * @param page
     */
    private void loadPage(String token, int page) {
        // The casts in onSuccess and onFailure depend on the presenter passing a RequestWrapEntity
        // and an ErrorObject.
        presenter.getMyOrder(token,page, new HttpListener() {
            @Override
            public void onStart() {
                showLoading("\u52a0\u8f7d\u4e2d...");

            }


            @Override
            public void onSuccess(final Object o) {
                handleResponse((RequestWrapEntity) o);
            }

            @Override
            public void onFailure(Object o) {
                handleError((ErrorObject) o);
            }


            private void handleResponse(RequestWrapEntity wrapEntity) {

                // The loading indicator is dismissed first; the pull header is closed only at the
                // end of this method.
                dismissLoading();
                String data = wrapEntity.getData();
                int errno = wrapEntity.getErr_no();
                // Data is parsed only when err_no is 0 and data is non-empty; anything else takes
                // the server-error branch.
                if (errno == 0 && !TextUtils.isEmpty(data)) {
                    MyOrderEntity orderEntity = JSON.parseObject(data, MyOrderEntity.class);
                    // totalPages is replaced before the footer checks, so they use this response's
                    // page count.
                    totalPages = orderEntity.getPage_num();
                    List<MyOrderEntity.MyOrderListBean> myOrderList = orderEntity.getMy_order_list();
                    // A non-empty page marks the load as successful and adds its rows.
                    if (myOrderList != null && myOrderList.size() > 0) {
                        if (loadStateLayout != null) {
                            loadStateLayout.loadingSuccess();
                        }
                        // Both branches add the page's rows to orders and set the footer by the
                        // same rule; they differ only in whether rows are added before or after
                        // the footer update.
                        if (refreshing) {
                            if (myOrderList == null && myOrderList.size() == 0) {
                                //没有数据
                                if (totalPages > 1) {
                                    //显示无更多数据的提示
                                    listView.onLoadMoreNoData();
                                }
                            } else {
                                //有数据,但实际上只有一页的情况下不显示加载更多
                                if (currentPage == totalPages) {
                                    //列表是否还有更多
                                    if (totalPages > 1) {
                                        //显示无更多数据的提示
                                        listView.onLoadMoreNoData();
                                    }
                                } else {
                                    //显示加载更多
                                    listView.onLoadMoreComplete(true);
                                }
                                //添加数据
                                orders.addAll(myOrderList);
                            }
                        } else {
                            if (myOrderList != null) {
                                orders.addAll(myOrderList);
                            }
                            // Example: page 2 of 3 restores the load-more footer, and page 3 of 3
                            // shows no more data; page 1 of 1 makes neither call, so the footer is
                            // left as it was.
                            if (currentPage == totalPages) {
                                //列表是否还有更多
                                if (totalPages > 1) {
                                    //显示无更多数据的提示
                                    listView.onLoadMoreNoData();
                                }
                            } else {
                                //显示加载更多
                                listView.onLoadMoreComplete(true);
                            }

                        }
                        //刷新列表
                        if (adapter.getCount() > 0) {
                            // The adapter is given orders again when it already has rows; both
                            // branches then notify.
                            MyOrderActivity.this.adapter.setOrders(orders);
                            MyOrderActivity.this.adapter.notifyDataSetChanged();
                        } else {
                            MyOrderActivity.this.adapter.notifyDataSetChanged();
                        }
                    } else {
                        //全部展示完了
                        if (totalPages > 1) {
                            // An empty page when several pages exist means the end was reached;
                            // the rows already shown are kept.
                            listView.onLoadMoreNoData();
                        } else {
                            // An empty result with at most one page shows the no-record state; the
                            // list was already cleared before page 1 was requested.
                            loadStateLayout.loadingFail(R.drawable.load_no_record,"\u65e0\u8ba2\u5355\u8bb0\u5f55");
                            loadStateLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A server-side error fills the load-state layout with the server's message
                    // and also shows it through the base class.
                    loadStateLayout.loadingFail(-1,wrapEntity.getErr_msg());
                    loadStateLayout.setVisibility(View.VISIBLE);
                    showLoadFail(-1, wrapEntity.getErr_msg());
                    // As after a network failure, the failed page is asked for again.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    listView.onLoadMoreComplete(true);
                    // The error code goes to the base class only after the UI and the page counter
                    // have been reset.
                    handleErrorCode(errno);
                }
                // This runs after both the data branch and the error branch.
                pullRefreshLayout.refreshComplete();
            }

            // Covers transport failures: it shows the network-failure image and a toast, with the
            // same page rollback as a server error.
            private void handleError(ErrorObject errorObject) {
                //隐藏加载信息，取消下拉刷新状态
                loadStateLayout.loadingFail(R.drawable.load_network_fail,"\u65e0\u7f51\u7edc\uff01");
                loadStateLayout.setVisibility(View.VISIBLE);
                dismissLoading();
                // The footer is reset so that a later scroll can request the failed page again.
                if (currentPage > 1) {
                    // Example: a failed request for page 3 sets currentPage back to 2, so the next
                    // scroll asks for page 3 again; page 1 stays at 1.
                    currentPage--;
                }
                listView.onLoadMoreComplete(true);
                pullRefreshLayout.refreshComplete();
                ToastUtils.showToast(activity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25!");
            }
        });
    }


    //刷新部分
    private class OrderPullRefreshHandler implements PtrHandler {
        /**
         * A pull may start only while the network is available and the list is scrolled to its
         * top.
         */
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            //在设置的网络状态下可以刷新
            if (!AppUtils.isNetworkAvailable(activity)) {
                return false;
            }
            //下拉刷新数据
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The network is checked again at the start; if it is unavailable, the header is
            // closed without touching the list.
            if (AppUtils.isNetworkAvailable(activity)) {
                //初始化数据
                currentPage = 1;
                orders.clear();
                // The list is emptied before the request, so the response can simply append page
                // 1.
                adapter.notifyDataSetChanged();

                //请求数据
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    loadPage(token, currentPage);
                } else {
                    ToastUtils.showToast(activity, "\u8bf7\u767b\u5f55!");
                    // No request was sent, so no callback will close the header; it is closed
                    // here.
                    pullRefreshLayout.refreshComplete();
                }
            } else {
                pullRefreshLayout.refreshComplete();
            }
        }
    }
}
