/*
 * Shows the signed-in account's reservation records in a pull-to-refresh list that loads more
 * pages as the user scrolls. onCreateView builds the view, and initView wires the refresh header,
 * the list, its adapter and its listeners, then fetches page 1. loadReserves is the one request
 * path for the first load, load-more and pull-to-refresh. Its listener parses each reply, appends
 * rows to the reserves list the adapter draws, tells the list whether more pages remain and moves
 * currentPage forward. A pull-to-refresh sets currentPage back to 1 and empties reserves before
 * fetching.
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
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class YudingRecordFragment extends Fragment{
    private View contentView;

    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader header;
    private LoadMoreListView listView;
    private MyReserveAdapter adapter;
    private LoadStateLayout loadStateLayout;

    private RequestFactory api;
    /**
     * The rows on screen. initView hands this same list to the adapter, handleSuccess appends each
     * fetched page to it, and a pull-to-refresh clears it.
     */
    private ArrayList<YudingEntity.MyReserveListBean> reserves = new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * The page number the next request asks for. It starts at 1, handleSuccess moves it forward
     * but never past the reply's page count, and a refresh resets it to 1.
     */
    private int currentPage = 1;
    private Boolean isLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with false takes layout params from the parent without attaching
        // the view, because the fragment manager attaches it.
        contentView = inflater.inflate(R.layout.fragment_yuding, container, false);

        api = new RequestFactory();

        // The field outlives a re-created view on the same fragment instance, so a second
        // onCreateView keeps the existing dialog instead of building another.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }

        initView();

        return contentView;
    }

    private void initView(){
        // The layout shows its loading state until the first reply either hides it or swaps it for
        // an error or empty state.
        loadStateLayout = contentView.findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            loadStateLayout.loading();
        }

        header = new PtrClassicDefaultHeader(getActivity());
        header.setPadding(0,10,0,0);

        refreshLayout = contentView.findViewById(R.id.content_left_refresh_layout);
        // The header stays for at least 1000 ms and takes 1000 ms to close. A refresh starts once
        // the pull reaches half of the header's height.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        // RefreshHandler decides whether a pull may start and runs the reload when it does.
        refreshLayout.setPtrHandler(new RefreshHandler());

        listView = contentView.findViewById(R.id.lv_myYuding);
        adapter = new MyReserveAdapter(getActivity());
        listView.setAdapter(adapter);
        // The adapter draws from reserves, so appending to that list and notifying the adapter is
        // enough to show new rows.
        adapter.setData(reserves);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i) {
                // The token is read fresh on every load-more, so a login made after the screen
                // opened is used.
                String token = AccountManager.getInstance(getActivity()).getToken();
                if (!TextUtils.isEmpty(token)){
                    // After a single page currentPage stays at 1: that page is not fetched again.
                    if (currentPage == 1 && !reserves.isEmpty()){
                        listView.onLoadMoreNoData();
                    }else {
                        loadReserves(token,currentPage);
                    }
                }else {
                    ToastUtils.showToast(getActivity(), "请登录!");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes reserves directly, so list rows must stay one-to-one
                // with that list in the same order.
                int reserve_id = reserves.get(position).getId();  //预定id
                int community_id = reserves.get(position).getCommunity_id();  //社区id
                int status = reserves.get(position).getStatus();  //预定状态
                // The detail screen gets the community id, the reservation id and the status of
                // the tapped row.
                ActivityNavigator.navigateToMyYudingDetail(getActivity(),community_id,reserve_id,status);
            }
        });

        // The first fetch runs last because its callbacks touch listView, adapter and
        // refreshLayout, which must all be set by then.
        loadData();
    }

    /**
     * Fetches the page in currentPage, which is 1 at startup. Without a token it only shows a
     * toast, so the loading state stays on screen.
     */
    private void loadData(){

        String token = AccountManager.getInstance(getActivity()).getToken();
        if (!TextUtils.isEmpty(token)){
            loadReserves(token,currentPage);
        }else {
            ToastUtils.showToast(getActivity(), "请登录!");
        }
    }
    private void loadReserves(String token,int page){
        // One HttpListener handles every reply. onStart opens the loading dialog, and the success
        // and failure handlers close it.
        api.getYuding(token, page,new HttpListener() {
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
                // Rows are parsed only when the code is 0 and the body is non-empty. A zero code
                // with an empty body falls to the error branch below.
                if (errNo == 0 && !TextUtils.isEmpty(data)){
                    YudingEntity reserveData = JSON.parseObject(data,YudingEntity.class);
                    // page_num is the total number of pages. It is compared with currentPage to
                    // tell whether this reply holds the last page.
                    int pager_num = reserveData.getPage_num();
                    List<YudingEntity.MyReserveListBean> details = reserveData.getMy_reserve_list();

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
                                reserves.addAll(details);
                            }else {
                                if (pager_num > 1){
                                    listView.onLoadMoreNoData();  //已无更多数据
                                }
                            }
                        }else {
                            if (details != null){
                                reserves.addAll(details);
                            }
                            // Trace with page_num 3: page 1 and page 2 each call
                            // onLoadMoreComplete, and page 3 equals page_num, so it calls
                            // onLoadMoreNoData. With page_num 1, neither call is made.
                            if (currentPage == pager_num){
                                if (pager_num > 1) {
                                    listView.onLoadMoreNoData();   //已无更多数据
                                }
                            }else {
                                listView.onLoadMoreComplete(true);  //加载完毕
                            }
                        }

                        // The adapter is handed reserves again only when it already reports rows.
                        // Both paths notify it, so the list redraws.
                        if (adapter.getCount() > 0){
                            adapter.setData(reserves);
                            adapter.notifyDataSetChanged();
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                        // Trace with page_num 3: currentPage goes from 1 to 2, then from 2 to 3,
                        // then stays at 3. With page_num 1 it stays at 1, which the load-more
                        // guard relies on.
                        if (currentPage < pager_num){
                            currentPage++;
                        }else {
                            currentPage = pager_num;
                        }
                    }else if (!reserves.isEmpty()){
                        // An empty later page ends the list; the rows loaded so far stay.
                        listView.onLoadMoreNoData();  //已无更多数据
                    }else {
                        // The first page came back with no rows, so the empty-records state
                        // replaces the list.
                        loadStateLayout.loadingFail(R.drawable.load_no_record, "无预订记录");
                        loadStateLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    // This branch handles a non-zero error code or an empty body. The empty state
                    // appears only if no rows are loaded yet, and the load-more footer is released
                    // either way.
                    if (reserves.isEmpty()){
                        loadStateLayout.loadingFail(R.drawable.load_no_record,"无预订记录");
                        loadStateLayout.setVisibility(View.VISIBLE);
                    }
                    listView.onLoadMoreComplete(true);
                    // A login-related code sends the user to the login screen, clears the account
                    // and closes the host activity. Any other code shows the server's message.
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

            // A transport failure shows the no-network state even over rows already loaded. It
            // also closes the dialog, the footer and the pull header, and shows a toast.
            public void handleFailure(ErrorObject error) {
                if (getActivity() == null){
                    return;
                }
                loadStateLayout.loadingFail(R.drawable.load_network_fail,"无网络！");
                loadStateLayout.setVisibility(View.VISIBLE);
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
     * Drives the pull-to-refresh. A pull is allowed only with a network, and starting one reloads
     * from page 1.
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
                // The old rows are cleared and the adapter notified before the request, so the
                // reply's page 1 is not appended after stale rows.
                reserves.clear();
                adapter.notifyDataSetChanged();

                String token = AccountManager.getInstance(getActivity()).getToken();
                if (!TextUtils.isEmpty(token)){
                    loadReserves(token,currentPage);
                }else {
                    ToastUtils.showToast(getActivity(), "请登录!");
                    // No request is sent here, so no callback would close the header. It has to be
                    // closed directly.
                    refreshLayout.refreshComplete();
                }
            }
        }
    }
}
