/*
 * Shows the account's appointment records in a pull-to-refresh list that loads more pages as the
 * user scrolls. onCreateView reads the token and user once and builds the view, and initView wires
 * the header, list, adapter and listeners without fetching anything. onResume calls reload, which
 * empties the list and fetches page 1 every time the screen comes back. Each request needs the
 * token and the user's mobile number. loadBookings is the one request path, and its listener
 * appends rows, reports paging and moves currentPage forward, in the same way for resume,
 * load-more and pull-to-refresh.
 */
package com.galrono.mango_client.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.MyAppointmentAdapter;
import com.galrono.mango_client.entity.MyYuyueEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.ResponseCode;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.LoadingDialog;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class YuyueRecordFragment extends Fragment {
    private View contentView;

    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader header;
    private LoadMoreListView listView;
    private MyAppointmentAdapter adapter;
    private LoadStateLayout loadStateLayout;

    private RequestFactory api;
    /**
     * Read once in onCreateView. reload, load-more and refresh all reuse it, so a token change is
     * seen only after the view is built again.
     */
    private String token;
    /**
     * Also read once. When it is null, reload and load-more do nothing at all and a refresh just
     * closes its header.
     */
    private User user;
    /**
     * The rows on screen, shared with the adapter through setBookings. handleSuccess appends to
     * it, and reload and refresh clear it.
     */
    private ArrayList<MyYuyueEntity.MyBookingBean> bookings = new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * The page number the next request asks for. It is reset to 1 by reload and refresh and moved
     * forward by handleSuccess up to the page count.
     */
    private int currentPage = 1;
    private Boolean isLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own root params are not resolved against a parent, and
        // the view is returned unattached.
        contentView = inflater.inflate(R.layout.fragment_yuyue, null);

        api = new RequestFactory();
        AccountManager accountManager = AccountManager.getInstance(getActivity());
        token = accountManager.getToken();
        user = accountManager.getUser();

        // The field outlives a re-created view on the same instance, so an existing dialog is
        // reused.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }

        initView();

        return contentView;
    }

    private void initView(){
        loadStateLayout = contentView.findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            loadStateLayout.loading();
        }

        header = new PtrClassicDefaultHeader(getActivity());
        header.setPadding(0,10,0,0);

        // The header stays for at least 1000 ms and closes over 1000 ms. A refresh starts once the
        // pull reaches half the header's height.
        refreshLayout = contentView.findViewById(R.id.content_left_refresh_layout);
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        refreshLayout.setPtrHandler(new RefreshHandler());

        listView = contentView.findViewById(R.id.lv_myAppoint);
        adapter = new MyAppointmentAdapter(getActivity());
        // The adapter holds the bookings list, so appending to it and notifying the adapter
        // redraws the rows.
        adapter.setBookings(bookings);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i) {
                // Load-more needs both the stored token and the user's mobile number. A missing
                // token or mobile number shows a toast, and a missing user does nothing.
                if (user != null){
                    String mobile = user.getMobile();
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mobile)){
                        // After a single page currentPage stays at 1: that page is not fetched again.
                        if (currentPage == 1 && !bookings.isEmpty()){
                            listView.onLoadMoreNoData();
                        }else {
                            loadBookings(token,currentPage,mobile);
                        }
                    }else {
                        ToastUtils.showToast(getActivity(), "请登录!");
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bookings directly, so list rows must match that list
                // one-to-one.
                int community_id = bookings.get(position).getCommunity_id();
                int product_id = bookings.get(position).getProduct_id();
                int booking_id = bookings.get(position).getBooking_id();

                // The detail screen gets the community name and the community, product and booking
                // ids of the tapped row.
                ActivityNavigator.navigateToRoomDetail(getActivity(),1,bookings.get(position).getCommunity_name(),community_id,product_id,booking_id);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first fetch happens here rather than in initView, so it runs on the first display
        // and again each time the screen resumes.
        reload();
    }

    /**
     * Starts over from page 1. Clearing the list and notifying the adapter first keeps rows from a
     * previous visit from piling up under the new page.
     */
    private void reload(){
        if (user != null){
            String mobile = user.getMobile();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mobile)){
                currentPage = 1;
                bookings.clear();
                adapter.notifyDataSetChanged();

                loadBookings(token,currentPage,mobile);
            }else {
                ToastUtils.showToast(getActivity(), "请登录!");
            }
        }
    }
    private void loadBookings(String token,int page,String mobile){
        // The request carries the token, the page and the mobile number. onStart opens the loading
        // dialog, and both handlers close it.
        api.getMyYuyue(token, page, mobile,new HttpListener() {
            @Override
            public void onFailure(Object data) {
                handleFailure((ErrorObject) data);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((RequestWrapEntity) data);
            }

            @Override
            public void onStart() {
                loadingDialog.show("加载中...");
            }

            // Turns a reply into list updates. It parses the body, appends rows, reports paging to
            // the list, refreshes the adapter and moves currentPage forward.
            public void handleSuccess(RequestWrapEntity response){
                // The reply may land after the user left the screen: nothing is left to show it.
                if (getActivity() == null){
                    return;
                }
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                String data = response.getData();
                int errNo = response.getErr_no();
                // A zero error code with an empty body, or an empty list before any row, shows the
                // "no record" state. No toast and no login redirect happen.
                if (errNo == 0){
                    if (!TextUtils.isEmpty(data)){
                        MyYuyueEntity bookingData = JSON.parseObject(data,MyYuyueEntity.class);
                        // page_num is the total page count. It is compared with currentPage to
                        // tell whether this reply holds the last page.
                        int pager_num = bookingData.getPage_num();
                        List<MyYuyueEntity.MyBookingBean> details = bookingData.getMy_booking();

                        if (details != null && details.size() > 0){
                            //隐藏加载界面
                            if (loadStateLayout != null) {
                                loadStateLayout.loadingSuccess();
                            }

                            if (isLoadMore){
                                if (details != null || details.size() != 0){
                                    if (currentPage == pager_num){
                                        if (pager_num > 1){
                                            listView.onLoadMoreNoData();  //已无更多数据
                                        }
                                    }else {
                                        listView.onLoadMoreComplete(true); //加载完毕
                                    }
                                    bookings.addAll(details);
                                }else {
                                    if (pager_num > 1){
                                        listView.onLoadMoreNoData();  //已无更多数据
                                    }
                                }
                            }else {
                                if (details != null){
                                    bookings.addAll(details);
                                }
                                // Trace with page_num 2: page 1 calls onLoadMoreComplete, and page
                                // 2 equals page_num, so it calls onLoadMoreNoData. With page_num
                                // 1, neither call is made.
                                if (currentPage == pager_num){
                                    if (pager_num > 1) {
                                        listView.onLoadMoreNoData();   //已无更多数据
                                    }
                                }else {
                                    listView.onLoadMoreComplete(true);  //加载完毕
                                }
                            }

                            // The adapter is handed bookings again only when it already reports
                            // rows. Both paths notify it.
                            if (adapter.getCount() > 0){
                                adapter.setBookings(bookings);
                                adapter.notifyDataSetChanged();
                            }else {
                                adapter.notifyDataSetChanged();
                            }

                            // Trace with page_num 2: currentPage goes from 1 to 2 and then stays
                            // at 2. With page_num 1 it stays at 1, which the load-more guard uses
                            // to stop.
                            if (currentPage < pager_num){
                                currentPage++;
                            }else {
                                currentPage = pager_num;
                            }
                        } else if (!bookings.isEmpty()) {
                            // An empty later page ends the list; the rows loaded so far stay.
                            listView.onLoadMoreNoData();  //已无更多数据
                        } else {
                            // The first page had no rows, so the empty state shows. Unlike the
                            // failure path, there is no toast here.
                            if (loadStateLayout != null) {
                                loadStateLayout.loadingFail(R.drawable.load_no_record, "无预约记录");
                            }
                        }
                    } else {
                        if (loadStateLayout != null) {
                            loadStateLayout.loadingFail(R.drawable.load_no_record, "无预约记录");
                        }
                    }

                    } else {
                        // For a non-zero code, the empty state shows only when no rows are loaded
                        // yet. The load-more footer is released in every case.
                        if (loadStateLayout != null && bookings.isEmpty()) {
                            loadStateLayout.loadingFail(R.drawable.load_no_record, "无预约记录");
                        }
                        listView.onLoadMoreComplete(true);
                        // A login-related code leads to the login screen, clears the account and
                        // closes the host activity. Any other code shows the server's message.
                        if (errNo == ResponseCode.NO_LOGIN || errNo == ResponseCode.TOKEN_OVERDUE || errNo == ResponseCode.TOKEN_UNEXIST){
                            ActivityNavigator.navigateToLogin(getActivity());
                            AccountManager.getInstance(getActivity()).logout();
                            getActivity().finish();
                        }else {
                            ToastUtils.showToast(getActivity(), response.getErr_msg());
                        }
                    }
                    // Every success path on a shown screen reaches this call, so the pull header closes.
                    refreshLayout.refreshComplete();
            }

            // A transport failure switches the layout to the no-network state and closes the
            // dialog, the footer and the pull header, so none of them stays spinning.
            public void handleFailure(ErrorObject error) {
                if (getActivity() == null){
                    return;
                }
                if (loadStateLayout != null) {
                    loadStateLayout.loadingFail(R.drawable.load_network_fail, "无网络！");
                }
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                listView.onLoadMoreComplete(true);
                refreshLayout.refreshComplete();
                ToastUtils.showToast(getActivity(), "获取数据失败!");
            }
        });

    }

    /**
     * Allows a pull only with a network. A started pull clears the list and reloads page 1 with
     * the stored token and mobile number.
     */
    private class RefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View headerView) {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                return false;
            }
            // The default check allows a pull only when the list content is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, headerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            if (AppUtils.isNetworkAvailable(getActivity())){
                currentPage = 1;
                // The rows are cleared before the request, so the reply's page 1 replaces the list
                // instead of adding to it.
                bookings.clear();
                adapter.notifyDataSetChanged();

                if (user != null){
                    String mobile = user.getMobile();
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mobile)){
                        loadBookings(token,currentPage,mobile);
                    }else {
                        ToastUtils.showToast(getActivity(), "请登录!");
                        // No request is made on this path, so the header is closed directly.
                        // Otherwise it would stay open with no callback to close it.
                        refreshLayout.refreshComplete();
                    }
                }else {
                    // Without a user there is nothing to fetch. Closing the header is the only
                    // step taken.
                    refreshLayout.refreshComplete();
                }
            }
        }
    }

}
