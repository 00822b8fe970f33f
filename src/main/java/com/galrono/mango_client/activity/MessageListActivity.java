/*
 * Shows the user's message center as a paged list with pull-to-refresh, load-more paging and a
 * right-side drawer for filtering by message type. Every load goes through loadMessages, which
 * asks the presenter for one page of the chosen type. Its reply handler appends the messages,
 * replaces the type list and sets the footer, empty-state and refresh-header states. onResume,
 * pull-to-refresh and picking a type each set the page back to 1 and clear both lists before
 * loading. Load-more raises currentPage by one until it reaches the page count from the last
 * reply. Each request needs a non-empty login token; without one a login toast is shown instead.
 */
package com.galrono.mango_client.activity;

import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.MessageCenterAdapter;
import com.galrono.mango_client.adapter.MessageTypeAdapter;
import com.galrono.mango_client.entity.MessageCenterEntity;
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
 * 消息中心列表页面
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {
    private PtrFrameLayout refreshLayout;// 刷新控件
    private PtrClassicDefaultHeader headerView; // 下拉刷新头部
    private LoadMoreListView messageListView;// 消息listview
    private MessageCenterAdapter messageAdapter;// 消息adapter
    /**
     * The adapter is given this same list object in initViews, so every reset clears it in place
     * and every page appends to it, and the adapter is only told to redraw.
     */
    private ArrayList<MessageCenterEntity.MessageListBean> messageList = new ArrayList<>();// 消息列表
    /**
     * Overwritten by page_num from each successful reply; starting at 1 means a load-more before
     * any reply stops at once, since 1 >= 1.
     */
    private int pageCount = 1; // 总页数
    /**
     * 1-based number of the last requested page; load-more raises it before asking, and a failed
     * page lowers it again, e.g. a failed page 3 leaves it at 2.
     */
    private int currentPage = 1; // 当前页
    private Boolean loadMore = false;
    private LoadStateLayout loadStateLayout;
    private DrawerLayout drawerLayout;
    private RelativeLayout rightDrawer;
    private ImageView closeDrawerButton;
    private ListView filterListView;
    private MessageTypeAdapter typeAdapter;
    /**
     * Type sent with every request: 0 at start, then the chosen entry's type_id, kept across
     * onResume reloads; it is also used as the index of the entry flagged selected in each reply's
     * type list.
     */
    private int typeId = 0;
    /**
     * Refilled from each reply and shared with typeAdapter, which is handed this list object.
     */
    private ArrayList<MessageCenterEntity.MessageTypeBean> messageTypes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        // With a null layout no title or drawer button is set, but initViews still runs, so the
        // views are built whenever the base class calls this method.
        if (layout != null) {
            layout.setTitleText("消息中心");
            layout.setRightImage(R.mipmap.img_messagecenter_search);
            layout.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // drawerLayout and rightDrawer are only assigned later in initViews; this
                    // listener reads them at click time, after they are set.
                    drawerLayout.openDrawer(rightDrawer);
                }
            });
        }
        initViews();
    }

    // 初始化视图
    private void initViews() {
        // 加载状态
        loadStateLayout = (LoadStateLayout) findViewById(R.id.lf_load_fail);
        if (loadStateLayout != null) {
            // The loading state stays until a reply switches it to success or to a failure
            // message.
            loadStateLayout.loading();
        }

        // 刷新
        headerView = new PtrClassicDefaultHeader(activity);
        headerView.setPadding(0, 10, 0, 0);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(headerView);
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        // RefreshHandler decides whether a pull may start and reloads page 1 when it does.
        refreshLayout.setPtrHandler(new RefreshHandler());

        // 消息列表
        messageListView = (LoadMoreListView) findViewById(R.id.lv_message);
        messageAdapter = new MessageCenterAdapter(this);
        messageAdapter.setMessages(messageList);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    // Example: with pageCount 3, currentPage 2 becomes 3 and page 3 is requested;
                    // at currentPage 3 the footer is told there is no more data and nothing is
                    // requested.
                    if (currentPage >= pageCount) {
                        messageListView.onLoadMoreNoData();
                    } else {
                        currentPage = currentPage + 1;
                        loadMessages(token, currentPage, typeId);
                    }
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                }
            }
        });
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes messageList directly, the same list the adapter shows.
                int message_id = messageList.get(position).getMessage_id();
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    markMessageRead(token, message_id);
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                }
                // The detail screen opens at once, without waiting for the mark-read reply and
                // even when no token is present.
                ActivityNavigator.navigateToMessageDetail(activity, message_id);
            }
        });

        // 右侧过滤
        filterListView = (ListView) findViewById(R.id.lv_filter);
        // The header's tv_signed item is handled in this activity's onClick.
        View view = View.inflate(MessageListActivity.this, R.layout.head_messagetype, null);
        TextView tv_signed = (TextView) view.findViewById(R.id.tv_signed);
        tv_signed.setOnClickListener(this);
        filterListView.addHeaderView(view);
        typeAdapter = new MessageTypeAdapter(activity);
        typeAdapter.setList(messageTypes);
        filterListView.setAdapter(typeAdapter);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_layout);
        rightDrawer = (RelativeLayout) findViewById(R.id.right_drawer);
        closeDrawerButton = (ImageView) findViewById(R.id.iv_close_drawer);
        // The close button also goes through onClick.
        closeDrawerButton.setOnClickListener(this);
        // 设置监听
        initDrawerListener();
    }

    @Override
    public void onResume() {
        // Each return to the screen reloads from page 1 of the current type.
        super.onResume();
        // 加载消息列表
        loadData();
    }

    // 初始化数据
    private void loadData() {
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            // Both lists are cleared and their adapters notified before the request, so old
            // entries disappear while it runs.
            currentPage = 1;
            messageList.clear();
            messageAdapter.notifyDataSetChanged();
            messageTypes.clear();
            typeAdapter.notifyDataSetChanged();

            loadMessages(token, currentPage, typeId);

        } else {
            ToastUtils.showToast(activity, "请登录!");
        }

        // Set on every call and outside the token check, so type picking works even when this load
        // was skipped for lack of a token.
        typeAdapter.setOnTypeSelectedListener(new MessageTypeAdapter.MessageTypeListener() {
            @Override
            public void onTypeSelected(MessageCenterEntity.MessageTypeBean bean) {
                drawerLayout.closeDrawer(rightDrawer);
                // typeId changes even when there is no network, so the next reload or refresh uses
                // the new type.
                typeId = bean.getType_id();
                // 加载消息数据
                if (AppUtils.isNetworkAvailable(activity)) {
                    currentPage = 1;
                    messageList.clear();
                    messageAdapter.notifyDataSetChanged();

                    messageTypes.clear();
                    typeAdapter.notifyDataSetChanged();

                    String token = AccountManager.getInstance(activity).getToken();
                    if (!TextUtils.isEmpty(token)) {
                        loadMessages(token, currentPage, typeId);
                    } else {
                        ToastUtils.showToast(activity, "请登录!");
                    }
                }
            }
        });
    }

    private void initDrawerListener() {
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_drawer:
                drawerLayout.closeDrawer(rightDrawer);
                break;
            // The header item sends message id 0 to mark-read; the list reloads once it is answered.
            case R.id.tv_signed:
                drawerLayout.closeDrawer(rightDrawer);
                // Mark-read with id 0; its reply handler then reloads through loadData.
                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    markMessageRead(token, 0);
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                }
                break;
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
        // An empty array: no event type names are given to the base class.
        return new String[0];
    }

    private class RefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull may start only with a network and when PtrDefaultHandler reports that the
            // content can be pulled down.
            return AppUtils.isNetworkAvailable(activity) &&
                    PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        /**
         * Every path must end the refresh: directly here, or in loadMessages, whose reply and
         * error handlers both call refreshComplete.
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // 加载消息数据
            if (AppUtils.isNetworkAvailable(activity)) {
                currentPage = 1;
                messageList.clear();
                messageAdapter.notifyDataSetChanged();

                messageTypes.clear();
                typeAdapter.notifyDataSetChanged();

                String token = AccountManager.getInstance(activity).getToken();
                if (!TextUtils.isEmpty(token)) {
                    loadMessages(token, currentPage, typeId);
                } else {
                    ToastUtils.showToast(activity, "请登录!");
                    // No request is made, so the header is closed here.
                    refreshLayout.refreshComplete();
                }
            } else {
                refreshLayout.refreshComplete();
            }
        }

    }


    // 加载消息列表
    private void loadMessages(String token, int page, int type) {
        // The callbacks read page, the number asked for, rather than currentPage, which later
        // calls may have changed.
        presenter.getMessageCenter(token, page, type, new HttpListener() {
            //请求成功
            public void handleResponse(RequestWrapEntity response) {
                // onStart showed a loading dialog; both result handlers dismiss it first.
                dismissLoading();
                String data = response.getData();
                int err_no = response.getErr_no();
                // Needs both a zero err_no and non-empty data; anything else takes the error
                // branch, which shows err_msg.
                if (err_no == 0 && !TextUtils.isEmpty(data)) {
                    MessageCenterEntity pageEntity = JSON.parseObject(data, MessageCenterEntity.class);
                    // The load-more limit follows the server's latest page count.
                    pageCount = pageEntity.getPage_num();
                    List<MessageCenterEntity.MessageListBean> message_list = pageEntity.getMessage_list();
                    List<MessageCenterEntity.MessageTypeBean> message_type = pageEntity.getMessage_type();
                    if (message_list != null && message_list.size() > 0) {
                        if (loadStateLayout != null) {
                            loadStateLayout.loadingSuccess();
                        }
                        // Both branches append the page and set the footer the same way.
                        if (loadMore) {
                            if (message_list != null || message_list.size() > 0) {
                                // Example: pageCount 3 and currentPage 1 keeps the footer ready
                                // for more; on page 3 it reports no more data; with a single page
                                // the footer is left untouched.
                                if (currentPage == pageCount) {
                                    if (pageCount > 1) {
                                        messageListView.onLoadMoreNoData();  // 加载更多全部完成
                                    }

                                } else {
                                    messageListView.onLoadMoreComplete(true);
                                }
                                messageList.addAll(message_list);
                            } else {
                                if (pageCount > 1) {
                                    messageListView.onLoadMoreNoData();  // 加载更多全部完成
                                }
                            }
                        } else {
                            if (message_list != null) {
                                messageList.addAll(message_list);
                            }
                            if (currentPage == pageCount) {
                                if (pageCount > 1) {
                                    messageListView.onLoadMoreNoData();  // 加载更多全部完成
                                }
                            } else {
                                messageListView.onLoadMoreComplete(true);
                            }

                        }

                        // Both branches notify the adapter, so the appended messages appear either
                        // way.
                        if (messageAdapter.getCount() > 0) {
                            messageAdapter.setMessages(messageList);
                            messageAdapter.notifyDataSetChanged();

                        } else {
                            messageAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty page marks the footer done when there are several pages; with
                        // one page or none the empty state with "无消息记录" is shown.
                        if (pageCount > 1) {
                            messageListView.onLoadMoreNoData();  // 加载更多全部完成
                        } else {
                            loadStateLayout.loadingFail(R.drawable.load_no_record, "无消息记录");
                            loadStateLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (message_type != null && message_type.size() > 0) {
                        // Every page carries the whole type list, so it replaces the one shown,
                        // with the selected entry flagged.
                        message_type.get(typeId).setIsSelect(true);
                        messageTypes.clear();
                        messageTypes.addAll(message_type);
                        typeAdapter.setList(messageTypes);
                        typeAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The server's err_msg goes to both the state layout and the base class's
                    // showLoadFail.
                    loadStateLayout.loadingFail(-1, response.getErr_msg());
                    loadStateLayout.setVisibility(View.VISIBLE);
                    showLoadFail(-1, response.getErr_msg());
                    // As after a network error, the failed page is asked for again.
                    if (page > 1) {
                        currentPage = page - 1;
                    }
                    messageListView.onLoadMoreComplete(true);
                    // The base class's handleErrorCode gets the raw err_no after the screen state
                    // is set.
                    handleErrorCode(err_no);
                }
                // Runs after both the data and the error branch, so a refresh started by pulling
                // always ends.
                refreshLayout.refreshComplete();
            }

            // 返回异常时执行的操作
            public void handleError(ErrorObject error) {
                // On a network error, the load-more footer gets the same call as a page with more
                // data remaining, and a failed next page is asked for again on the next load-more.
                if (page > 1) {
                    currentPage = page - 1;
                }
                // The network-failure state is shown in the state layout, on top of the list.
                loadStateLayout.loadingFail(R.drawable.load_network_fail, "无网络！");
                loadStateLayout.setVisibility(View.VISIBLE);
                dismissLoading();
                messageListView.onLoadMoreComplete(true);
                refreshLayout.refreshComplete();
                ToastUtils.showToast(activity, "获取数据失败!");
            }

            @Override
            public void onFailure(Object error) {
                // The base listener types are cast to the wrapper types and forwarded to the
                // handlers above.
                handleError((ErrorObject) error);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((RequestWrapEntity) response);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }
        });

    }

    // 标记消息为已读
    private void markMessageRead(String token, int messageId) {
        // Only err_no is checked here, and a failure only shows a toast.
        presenter.signMessage(token, messageId, new HttpListener() {
            //请求成功
            public void handleResponse(RequestWrapEntity response) {
                // The loading dialog from onStart is closed first.
                dismissLoading();
                int err_no = response.getErr_no();
                // A non-zero err_no only shows a toast; the opened detail screen is not affected.
                if (err_no != 0) {
                    ToastUtils.showToast(activity, "标记为已读失败！");
                }
                // Only id 0, sent from the drawer header item, leads to loadData, which clears
                // both lists and requests page 1 of the current typeId.
                if (messageId == 0) {
                    loadData();
                }
            }

            // 返回异常时执行的操作
            public void handleError(ErrorObject error) {
                // A failed request never reloads, even for id 0.
                dismissLoading();
                ToastUtils.showToast(activity, "获取数据失败!");
            }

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
                showLoading("加载中...");
            }
        });

    }
}
