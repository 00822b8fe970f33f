/*
 * Shows the user's contracts as a paged list with pull-to-refresh and load-more, and lets the user
 * sign a contract after a confirmation dialog. setupTitleBar wires the refresh frame, list and
 * adapter, then requests the first page. Three fields are shared across the callbacks: pageNum
 * picks the page to request, replaceList decides whether a response replaces or extends the
 * contracts list the adapter reads, and totalPages holds the server's page count. Each entry path
 * (pull-to-refresh, load-more, a successful signing) sets pageNum and replaceList before
 * loadContracts runs, and showContracts reads them when the response arrives.
 */
package com.galrono.mango_client.activity;

import android.os.Handler;
import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.ContractAdapter;
import com.galrono.mango_client.entity.ContractInfo;
import com.galrono.mango_client.entity.DataWrapEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同列表页
 */
public class ContractListActivity extends BaseActivity {

    private ContractAdapter adapter;
    private LoadMoreListView listView;
    /**
     * Backing list shared with the adapter: it is changed in place and then notifyDataSetChanged
     * is called, so the reference must stay the same object.
     */
    private List<ContractInfo> contracts = new ArrayList<>();

    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader refreshHeader;
    //默认当前访问页码
    private int pageNum = 1;
    //服务器返回的总页码
    private int totalPages = 0;
    //是否需要替换数据(下拉刷新需要替换，分页时不替换)
    private Boolean replaceList = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_list;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null) titleBar.setTitleText("我的合同");

        // The header is both the header view and a UI handler of the frame, so it follows the pull
        // progress.
        refreshHeader = new PtrClassicDefaultHeader(activity);
        refreshHeader.setPadding(0, 10, 0, 0);

        refreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
        // The loading state lasts at least 1000 ms, and the header takes 1000 ms to close
        // afterwards.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        // A refresh starts only after the user pulls 1.5 times the header height.
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.5f);
        refreshLayout.setPtrHandler(new RefreshHandler());

        listView = findView(R.id.lv_layout);

        adapter = new ContractAdapter(activity, contracts);
        listView.setAdapter(adapter);

        // Puts the page into its loading state until the first response calls showLoadSuccess or
        // showLoadFail.
        showLoadState();

        initListeners();
        loadContracts();
    }

    private void initListeners() {
        adapter.setListener(new ContractAdapter.OnContractSignListener() {
            @Override
            public void onSignClick(final ContractInfo info) {
                new AlertView("签约", "是否确认签约?", "取消", new String[]{"确定"}, null, activity, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the index of "确定" in the button array passed above, so
                        // only that choice goes on to sign.
                        if (position == 0) {
                            ContractListActivity.this.signContract(info);
                        }
                    }
                }).show();
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNumber) {
                //同样延迟500ms
                pageNum++;
                // The widget's pageNumber argument is not used; the activity keeps its own
                // counter. For example, while page 2 is shown, load-more asks for page 3 and
                // appends its rows.
                replaceList = false;
                // A Handler created with no arguments binds to the looper of the thread running
                // this callback, so loadContracts runs on that thread 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadContracts();
                    }
                }, 500);
            }
        });
    }

    /**
     * 合同签约
     */
    private void signContract(ContractInfo info) {
        // The request carries the contract id and the current account token; the listener sends
        // each outcome to the onSign helpers below.
        presenter.signContract(info.getId(), AccountManager.getInstance(activity).getToken(), new HttpListener() {
            @Override
            public void onFailure(Object errorObject) {
                onSignFailure((ErrorObject) errorObject);
            }

            @Override
            public void onSuccess(Object object) {
                onSignSuccess((RequestWrapEntity) object);
            }

            @Override
            public void onStart() {
                // The blocking loading dialog opened here is dismissed by both onSignSuccess and
                // onSignFailure.
                showLoading("签约中...");
            }

            public void onSignSuccess(RequestWrapEntity object) {
                dismissLoading();
                // err_no 0 means the signing succeeded; any other value shows the server's message
                // and leaves the list as it is.
                if (object.getErr_no() == 0) {
                    ToastUtils.showToast(activity, "签约成功！");
                    //延迟500ms后刷新列表
                    pageNum = 1;
                    // The list restarts from page 1 and replaces its rows, so the changed signing
                    // state shows from the top.
                    replaceList = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                            // Scrolling to row 0 first lets the header open at the top; the auto
                            // refresh then goes through RefreshHandler.onRefreshBegin.
                            refreshLayout.autoRefresh(true);
                        }
                    }, 500);
                } else {
                    ToastUtils.showToast(activity, object.getErr_msg());
                }
            }

            public void onSignFailure(ErrorObject errorObject) {
                dismissLoading();
                ToastUtils.showToast(activity, "onFailure：签约失败！");
            }
        });
    }

    /**
     * 加载签约合同列表
     */
    private void loadContracts() {
        // onStart does nothing here; the visible progress comes from showLoadState or from the
        // refresh header.
        presenter.getContractList(AccountManager.getInstance(activity).getToken(), pageNum, new HttpListener() {
            @Override
            public void onFailure(Object errorObject) {
                onListFailure((ErrorObject) errorObject);
            }

            @Override
            public void onSuccess(Object object) {
                onListSuccess((RequestWrapEntityV2) object);
            }

            @Override
            public void onStart() {
            }

            public void onListSuccess(RequestWrapEntityV2 object) {
                // refreshComplete and dismissLoading run on every answer, so the header closes
                // whether the load came from a pull, load-more or the first load.
                refreshLayout.refreshComplete();
                dismissLoading();

                int errNo = object.getErr_no();
                if (errNo == 0) {
                    DataWrapEntity dataWrapEntity = object.getData();
                    if (dataWrapEntity != null) {
                        showContracts(dataWrapEntity);
                    } else {
                        // A success response without a data object is treated the same as an empty
                        // list.
                        showLoadFail(-1, "无合同数据！");
                    }
                } else {
                    showLoadFail(-1, object.getErr_msg());
                    // As after a network failure, the failed page is asked for again on the next
                    // load-more.
                    if (pageNum > 1) {
                        // Page 1 is never decremented, so pageNum stays at 1 or above.
                        pageNum--;
                    }
                    listView.onLoadMoreComplete(true);
                    handleErrorCode(errNo);
                }
            }

            public void onListFailure(ErrorObject errorObject) {
                // Network failures close the header on the same terms as server errors.
                refreshLayout.refreshComplete();
                // Resets the load-more footer so the user can try the failed page again.
                if (pageNum > 1) {
                    pageNum--;
                }
                listView.onLoadMoreComplete(true);
                dismissLoading();
                showLoadFail(-1, "加载数据失败！请稍后再试");
            }
        });
    }

    /**
     * 显示合同列表
     */
    private void showContracts(DataWrapEntity dataWrapEntity) {
        // Overwritten by page_num on every response, including load-more pages.
        totalPages = dataWrapEntity.getPage_num();

        List<ContractInfo> infoList = dataWrapEntity.getMy_signing_list();
        if (infoList != null && infoList.size() > 0) {
            showLoadSuccess();
            //已到最后一页时不再加载更多
            if (pageNum == totalPages && pageNum > 1) {
                listView.onLoadMoreNoData();
            } else {
                listView.onLoadMoreComplete(true);
            }

            // replaceList is true for the first load, for pull-to-refresh and after a signing, and
            // false only for load-more.
            if (replaceList) {
                contracts.clear();
                contracts.addAll(infoList);
            } else {
                contracts.addAll(infoList);
            }
            adapter.notifyDataSetChanged();
        } else {
            // An empty page after page 1 means the end of the data; an empty page 1 means the user
            // has no contracts.
            if (pageNum > 1) {
                listView.onLoadMoreNoData();
            } else {
                showLoadFail(-1, "无合同数据！");
            }
        }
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
     * 下拉刷新回调
     */
    private class RefreshHandler implements PtrHandler {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Without a network connection the pull is refused and the header does not open.
            if (!AppUtils.isNetworkAvailable(activity)) { //无网络连接，禁止...
                return false;
            }
            // Otherwise a pull is allowed only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Every pull restarts at page 1 and replaces the current rows.
            pageNum = 1;
            replaceList = true;
            loadContracts();
        }

    }

}
