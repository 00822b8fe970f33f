/*
 * Shows the signed-in user's favourites in a paged list with pull-to-refresh and
 * scroll-to-load-more. setupTitleBar builds the views through initViews. onResume and a pull both
 * reset to page 1 and set refreshing, while the load-more listener clears refreshing and advances
 * currentPage. All three paths call loadPage, whose callback passes successful JSON to handleData.
 * handleData reads refreshing to choose between replacing and appending to favorites, and both
 * failure paths step currentPage back so the next scroll asks for the same page again.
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
import com.galrono.mango_client.adapter.MyCollectionAdapter;
import com.galrono.mango_client.entity.MyCollectEntity;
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
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity {
    //下拉刷新部分
    private PtrClassicDefaultHeader header;
    /**
     * refreshComplete is called on this frame in both response paths and in every early exit of a
     * pull, so any pull that was started is ended.
     */
    private PtrFrameLayout pullRefreshLayout;
    //数据列表部分
    private LoadMoreListView listView;
    private MyCollectionAdapter adapter;
    /**
     * The click listener reads this list by row position, so its order must match the rows the
     * adapter shows.
     */
    private ArrayList<MyCollectEntity.FavoritesListBean> favorites = new ArrayList<>();
    //分页部分
    private int currentPage =1;
    /**
     * Overwritten from the server's page_num on each successful response. It starts at 1, so
     * before any response a load-more finds 1 < 1 false and shows the no-data footer.
     */
    private int totalPages =1;   //一共多少页码
    //刷新状态
    private Boolean refreshing = false;

    //错误页面
    private LoadStateLayout loadStateLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        if (layout != null) {
            layout.setTitleText(R.string.title_myCollection);
        }

        // loadPage's callbacks use the fields that initViews sets, so initViews must run before
        // the first response arrives.
        initViews();
    }

    //初始化
    private void initViews() {
        //错误页面
         loadStateLayout = (LoadStateLayout) findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            // The layout stays in its loading state until handleData calls loadingSuccess or a
            // failure path calls loadingFail.
            loadStateLayout.loading();
        }

        //下拉刷新部分
        header = new PtrClassicDefaultHeader(activity);
        header.setPadding(0, 10, 0, 0);
        pullRefreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
        //准备刷新时间1s
        pullRefreshLayout.setLoadingMinTime(1000);
        // The header also takes 1000 ms to close after refreshComplete.
        pullRefreshLayout.setDurationToCloseHeader(1000);
        pullRefreshLayout.setHeaderView(header);
        pullRefreshLayout.addPtrUIHandler(header);
        // A pull of half the header's height is enough to start a refresh.
        pullRefreshLayout.setRatioOfHeaderHeightToRefresh(0.5F);
        pullRefreshLayout.setPtrHandler(new CollectionPullRefreshHandler());

        //收藏列表部分
        listView = (LoadMoreListView) findViewById(R.id.lv_myCollection);
        adapter = new MyCollectionAdapter(this,loadStateLayout);
        adapter.setCollections(favorites);
        listView.setAdapter(adapter);

        //显示更多
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            // The listener's currentPage argument shadows the field and is not used; paging runs
            // off the activity's field. Example: with the field at 2 and totalPages 3, it becomes
            // 3 and page 3 is requested; at 3 of 3 the no-data footer is shown instead.
            @Override
            public void onLoadMore(int currentPage) {
                //加载更多，不是刷新
                refreshing = false;
                //获取token
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    //下一页有数据
                    if (MyCollectionActivity.this.currentPage < totalPages) {
                        MyCollectionActivity.this.currentPage++;
                        //加载下一页数据
                        loadPage(token, MyCollectionActivity.this.currentPage);
                    } else {
                        listView.onLoadMoreNoData();
                    }
                } else {
                    // Without a token no request is sent and the footer is left as it is.
                    ToastUtils.showToast(activity, "\u8bf7\u767b\u5f55!");
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes favorites directly, with no offset for header rows.
                int community_id = favorites.get(position).getCommunity_id();
                int logs_id = favorites.get(position).getLogs_id();
                // Only the name and ids come from the tapped entry; the other arguments are fixed
                // at 0.
                ActivityNavigator.navigateToRoomDetail(activity,0,favorites.get(position).getCommunity_name(),community_id,logs_id,0);
            }
        });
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

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first, reloads page 1 with refreshing set, so handleData
        // replaces the shown list instead of appending to it.
        loadFirstPage();
    }

    private void loadFirstPage() {
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            currentPage = 1;
            refreshing = true;
            loadPage(token, currentPage);
        } else {
            ToastUtils.showToast(activity, "\u8bf7\u767b\u5f55!");
        }
    }

    /**
     * 加载某页
     *
     * @param page
     */
    private void loadPage(final String token, int page) {
        // The casts in onSuccess and onFailure depend on the presenter passing a RequestWrapEntity
        // and an ErrorObject.
        presenter.getMyCollect(token,page, new HttpListener() {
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
                // The pull header is closed before the result is examined, so it closes on both
                // branches.
                pullRefreshLayout.refreshComplete();
                dismissLoading();
                String data = wrapEntity.getData();
                int errno = wrapEntity.getErr_no();
                // A response counts as data only when err_no is 0 and data is non-empty; anything
                // else takes the server-error path.
                if (errno == 0 && !TextUtils.isEmpty(data)) {
                    handleData(data);
                } else {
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
            }

            private void handleError(ErrorObject errorObject) {
                //隐藏加载信息，取消下拉刷新状态
                loadStateLayout.loadingFail(R.drawable.load_network_fail,"\u65e0\u7f51\u7edc\uff01");
                loadStateLayout.setVisibility(View.VISIBLE);
                dismissLoading();
                // The footer is reset so that a later scroll can request the failed page again.
                if (currentPage > 1) {
                    // Example: a scroll from page 2 raised currentPage to 3; after the failure it
                    // is back at 2, so the next load-more asks for 3 again. Page 1 is never
                    // lowered.
                    currentPage--;
                }
                listView.onLoadMoreComplete(true);
                pullRefreshLayout.refreshComplete();
                ToastUtils.showToast(activity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25!");
            }
        });
    }

    private void handleData(String data) {

        MyCollectEntity myCollectEntity = JSON.parseObject(data,MyCollectEntity.class);
        // totalPages is replaced before the footer checks below, so they test against the count
        // from this response.
        totalPages = myCollectEntity.getPage_num();

        List<MyCollectEntity.FavoritesListBean> myCollectList = myCollectEntity.getFavorites_list();

        if (myCollectList != null && myCollectList.size() > 0) {

            if (loadStateLayout != null) {
                loadStateLayout.loadingSuccess();
            }

            if(refreshing){
                    // On a refresh the rows for page 1 replace everything shown so far; a
                    // load-more only appends.
                    favorites.clear();
                    adapter.notifyDataSetChanged();
                    favorites.addAll(myCollectList);
            } else {
                    favorites.addAll(myCollectList);
            }
            //listView有没有更多了
            if (currentPage == totalPages && totalPages > 1) {
                // Reached only on the last of several pages, for example page 3 of 3. Page 1 of 1
                // takes the else branch and keeps the load-more footer; its next trigger then
                // finds 1 < 1 false and shows no data.
                listView.onLoadMoreNoData();

            } else {
                //显示加载更多
                listView.onLoadMoreComplete(true);
            }

            //刷新列表
            if (adapter.getCount() > 0) {
                // The adapter is given favorites again when it already has rows; both branches
                // then notify.
                adapter.setCollections(favorites);
                adapter.notifyDataSetChanged();

            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            //全部展示完了
            if (totalPages > 1) {
                // An empty page when several pages exist means the end was reached; the rows
                // already shown are kept.
                listView.onLoadMoreNoData();
            } else {
                // Favourites removed elsewhere leave the list too.
                favorites.clear();
                adapter.notifyDataSetChanged();
                // An empty result with at most one page shows the no-record state over the cleared
                // list.
                loadStateLayout.loadingFail(R.drawable.load_no_record,"\u65e0\u6536\u85cf\u8bb0\u5f55");
                loadStateLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * A pull is allowed only while the network is available and the content is scrolled to its
     * top; onRefreshBegin resets paging to page 1 and sets refreshing.
     */
    private class CollectionPullRefreshHandler implements PtrHandler {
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

            // The network is checked again when the refresh starts; if it is unavailable, the
            // header is closed without sending a request.
            if (AppUtils.isNetworkAvailable(activity)) {
                //初始化数据
                currentPage = 1;
                refreshing = true;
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
