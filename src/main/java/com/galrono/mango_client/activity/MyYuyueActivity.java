/*
 * Shows the signed-in user's appointment list. It fetches the list from the server one page at a
 * time and merges the pages into one list that an adapter renders. Setup reads the token and user
 * once, then wires a pull-to-refresh frame and a load-more list view. Every resume and every pull
 * restarts from page 1 by clearing the shared bookings list, and scrolling to the bottom asks for
 * the next page. All three paths go through loadBookings, whose callback appends rows, records the
 * server's page count and sets the footer, empty-state view and refresh header to their final
 * states.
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
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.adapter.MyAppointmentAdapter;
import com.galrono.mango_client.entity.MyYuyueEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.ResponseCode;
import com.galrono.mango_client.entity.User;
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

public class MyYuyueActivity extends BaseActivity {

    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader header;
    private LoadMoreListView listView;
    private LoadStateLayout loadStateLayout;
    private  MyAppointmentAdapter adapter;
    private RequestFactory api;
   private  String token;
    private  User user;
    private LoadingDialog loadingDialog ;
    /**
     * The same list object is handed to the adapter. It is cleared on refresh and grown page by
     * page, with notifyDataSetChanged after each change so the rows stay in step.
     */
    private  ArrayList<MyYuyueEntity.MyBookingBean> bookings = new ArrayList<>();
    /**
     * Total page count from the latest successful response. It starts at 1, so load-more reports
     * no data until a response says otherwise.
     */
    private  int pageCount = 1;
    /**
     * 1-based page most recently requested. Load-more raises it before sending, and a failed
     * request lowers it again.
     */
    private int currentPage = 1;
    private  Boolean isLoadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_yuyue;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
            titleBarLayout.setTitleText("我的预约");
            titleBarLayout.setRightText("预订记录");
            titleBarLayout.setRightTextColor(getResources().getColor(R.color.color_ff8a00));
            titleBarLayout.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // When the login check fails, the click does nothing here.
                     if(AppUtils.isLoggedIn(activity)){
                         ActivityNavigator.navigateToMyYuding(activity);
                     }
                }
            });
        // Token and user are read only here, so later resumes and pulls reuse these values.
        // refreshData, run on resume, needs the adapter that initViews creates.
        api = new RequestFactory();
        AccountManager accountManager = AccountManager.getInstance(activity);
        token = accountManager.getToken();
        user = accountManager.getUser();
        // The dialog is created only once, even if this setup runs again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        initViews();
    }
    private void initViews() {
        loadStateLayout = (LoadStateLayout) findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            // The loading state stays until the first response or error replaces it.
            loadStateLayout.loading();
        }

        header = new PtrClassicDefaultHeader(activity);
        header.setPadding(0, 10, 0, 0);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
        // The header stays at least 1000 ms and takes 1000 ms to close, so fast responses still
        // show a visible refresh.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // A refresh starts once the pull passes half the header's height.
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        refreshLayout.setPtrHandler(new PullRefreshHandler());

        listView = (LoadMoreListView) findViewById(R.id.lv_myAppoint);
        adapter = new MyAppointmentAdapter(activity);
        adapter.setBookings(bookings);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
               @Override
               public void onLoadMore(int currentPage) {
                         // A missing user returns silently, while an empty token or mobile shows a
                         // login toast.
                         if(user == null){
                             return ;
                         }
                         String mobile = user.getMobile();
                         if(TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)){
                            ToastUtils.showToast(activity,"请登录!");
                            return ;
                         }
                         if(MyYuyueActivity.this.currentPage >= pageCount){
                            listView.onLoadMoreNoData();
                         }else{
                            MyYuyueActivity.this.currentPage ++;
                            loadBookings(token,MyYuyueActivity.this.currentPage,mobile);
                         }
               }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The clicked position indexes bookings directly, so list positions must match list
               // indices.
               int communityId =  bookings.get(position).getCommunity_id();
               int roomId = bookings.get(position).getProduct_id();
               int bookingId = bookings.get(position).getBooking_id();
               ActivityNavigator.navigateToRoomDetail(activity,1,bookings.get(position).getCommunity_name(),communityId,roomId,bookingId);
            }
        });
    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    protected void release() {

    }

    @Override
    protected void reload() {

    }
    @Override
    public void onResume() {
         super.onResume();
         // Every resume reloads from page 1, so returning from another screen shows fresh data.
         refreshData();
    }
    private void refreshData() {
        if(user == null){
            return  ;
        }
        String mobile = user.getMobile();
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)){
            ToastUtils.showToast(activity,"请登录!");
            return ;
        }
        // Resetting the page, clearing the rows and notifying before the request keeps stale rows
        // off screen while it runs.
        currentPage = 1;
        bookings.clear();
        adapter.notifyDataSetChanged();
        loadBookings(token,currentPage,mobile);
    }
    /**
     * The parameter is the page sent to the server. The callback reads the activity's field
     * through MyYuyueActivity.this, which load-more has already set to the same value.
     */
    private  void loadBookings(String token, final int currentPage, String mobile){
            api.getMyYuyue(token, currentPage, mobile, new HttpListener() {
                @Override
                public void onFailure(Object error) {
                    handleError((ErrorObject) error);
                }

                @Override
                public void onSuccess(Object response) {
                    handleResponse((RequestWrapEntity) response);
                }

                @Override
                public void onStart() {
                    // The dialog opens when the request starts and is dismissed by both
                    // handleResponse and handleError.
                    loadingDialog.show("加载中...");
                }

                private void handleResponse(RequestWrapEntity ret) {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    String data = ret.getData();
                    int errorNo = ret.getErr_no();
                    // An err_no of 0 means success. A success with empty data falls through to the
                    // no-record state.
                    if (errorNo == 0) {
                        if(!TextUtils.isEmpty(data)){
                            MyYuyueEntity myYuyueEntity = JSON.parseObject(data, MyYuyueEntity.class);
                            // Every successful response overwrites pageCount, including responses
                            // for later pages.
                            pageCount = myYuyueEntity.getPage_num();
                            List<MyYuyueEntity.MyBookingBean> myBookings = myYuyueEntity.getMy_booking();
                            if(myBookings != null && myBookings.size() > 0){
                                if(loadStateLayout != null){
                                    loadStateLayout.loadingSuccess();
                                }
                                    if(isLoadingMore){
                                         if(myBookings == null && myBookings.size() == 0){
                                             if(pageCount >1){
                                                 listView.onLoadMoreNoData();
                                             }
                                         }else{
                                             if(MyYuyueActivity.this.currentPage == pageCount){
                                                 if( pageCount >1){
                                                     listView.onLoadMoreNoData();
                                                 }
                                             }else{
                                                 listView.onLoadMoreComplete(true);
                                             }
                                             bookings.addAll(myBookings);
                                         }
                                    }else{
                                         if(myBookings != null){
                                            bookings.addAll(myBookings);
                                         }
                                         // With one page, neither footer call is made. On the last
                                         // of several pages, load-more is closed; otherwise it is
                                         // re-armed. Example: pageCount 3, page 2 gives
                                         // onLoadMoreComplete(true), and page 3 gives
                                         // onLoadMoreNoData.
                                         if(MyYuyueActivity.this.currentPage == pageCount){
                                            if( pageCount >1){
                                                listView.onLoadMoreNoData();
                                            }
                                         }else{
                                             listView.onLoadMoreComplete(true);
                                         }
                                    }

                                if(adapter.getCount()>0){
                                    adapter.setBookings(bookings);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // An empty page when several pages exist is treated as the end,
                                // and the rows already shown stay. With at most one page, the
                                // no-record view is shown instead.
                                if( pageCount >1){
                                    listView.onLoadMoreNoData();
                                }else{
                                    loadStateLayout.loadingFail(R.drawable.load_no_record, "无预约记录");
                                    loadStateLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            if(loadStateLayout != null){
                                loadStateLayout.loadingFail(R.drawable.load_no_record, "无预约记录");
                            }
                        }
                    } else {
                        if(loadStateLayout != null){
                            loadStateLayout.loadingFail(R.drawable.load_no_record, "无预约记录");
                        }
                        // Session errors open the login screen, clear the stored account and close
                        // this screen.
                        if(errorNo == ResponseCode.NO_LOGIN || errorNo == ResponseCode.TOKEN_OVERDUE ||errorNo == ResponseCode.TOKEN_UNEXIST){
                            ActivityNavigator.navigateToLogin(activity);
                            AccountManager.getInstance(activity).logout();
                            finish();
                        }else{
                            // Any other error shows the server's own message.
                            ToastUtils.showToast(activity,ret.getErr_msg());
                        }
                        // As after a network failure, the failed page is asked for again.
                        if(MyYuyueActivity.this.currentPage > 1){
                            MyYuyueActivity.this.currentPage --;
                        }
                        listView.onLoadMoreComplete(true);
                    }
                    // The pull header is closed on every path through the response, success or
                    // error.
                    refreshLayout.refreshComplete();
                }

                private void handleError(ErrorObject error) {
                    if(loadStateLayout != null){
                        // The network-failure state is set even when earlier pages are already in
                        // the list.
                        loadStateLayout.loadingFail(R.drawable.load_network_fail, "无网络！");
                    }
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    // After a failure, load-more is re-enabled so the user can scroll to ask
                    // for the failed page again.
                    if(MyYuyueActivity.this.currentPage > 1){
                        MyYuyueActivity.this.currentPage --;
                    }
                    listView.onLoadMoreComplete(true);
                    refreshLayout.refreshComplete();
                    ToastUtils.showToast(activity,"获取数据失败!");
                }
            });
    }
    private class PullRefreshHandler implements PtrHandler {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // With no network, a pull cannot start. Otherwise a pull starts only when the content
            // is scrolled to its top.
            return !AppUtils.isNetworkAvailable(activity) ? false : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                // The header is closed right away so it does not stay open waiting for a request
                // that is never sent.
                refreshLayout.refreshComplete();
                return;
            }
            // The page reset and clear happen before the user check, so a missing user leaves the
            // list empty with the header closed.
            currentPage = 1;
            bookings.clear();
            adapter.notifyDataSetChanged();
            if(user == null){
                refreshLayout.refreshComplete();
                return ;
            }
            String mobile = user.getMobile();
            if(TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)){
                ToastUtils.showToast(activity,"请登录!");
                refreshLayout.refreshComplete();
                return ;
            }
            loadBookings(token,currentPage,mobile);
        }
    }
}
