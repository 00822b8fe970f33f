/*
 * Runs the "mine" tab, which shows the signed-in user's phone, avatar and message and to-do
 * badges, and a set of menu entries that open other screens. On each onStart it reads the account
 * state. When the user is logged in, it shows the cached user at once. It then asks the server for
 * fresh user data through refreshUserInfo, unless a check was accepted in the last 30 seconds.
 * Pull-to-refresh goes through the same method. The refreshing flag keeps non-forced requests from
 * overlapping. The loginRedirect flag, set from visibility, decides whether an expired-token reply
 * opens the login screen.
 */
package com.galrono.mango_client.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseFragment;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.ResponseCode;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.widget.BadgeView;
import com.galrono.mango_client.widget.MenuSettingLayout;
import com.galrono.mango_client.widget.TipsDialog;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

/**
 *
 * 我的界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader refreshHeader;
    private SimpleDraweeView avatarView;
    private ImageView msgCenterIcon;
    private TextView phoneText;
    private TextView loginText;
    private ImageView photoIcon;
    private BadgeView msgBadge;
    private BadgeView todoBadge;
    private ImageView noteIcon;
    private RelativeLayout titleLayout;
    private MenuSettingLayout accountLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout appointLayout;
    private RelativeLayout apartmentLayout;
    private TextView repairLayout;
    private TextView onlineLayout;
    /**
     * Set true when the request's onStart fires and cleared on success, failure or a missing
     * token; while true, a non-forced refreshUserInfo returns at once.
     */
    private Boolean refreshing = false;
    /**
     * Mirrors the fragment's visibility, so an expired or missing token only jumps to the login
     * screen while the tab is shown.
     */
    private Boolean loginRedirect = false;
    /**
     * Assigned in onStart; updateLoginView and the success callback read it, so they rely on
     * onStart having run first.
     */
    private AccountManager userManager;
    /**
     * Time in milliseconds of the last accepted user check; 0 means none, which makes the next
     * isCheckedRecently return false.
     */
    private long lastCheckTime = 0;
    private MenuSettingLayout orderLayout;
    private MenuSettingLayout stewardLayout;
    private MenuSettingLayout aboutLayout;




    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_tab_four, null);
    }

    @Override
    protected void release() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {


        msgCenterIcon = findView(R.id.iv_msgCenter);
        msgCenterIcon.setOnClickListener(this);
        msgBadge = findView(R.id.iv_msgCenter_dot);
        todoBadge = findView(R.id.iv_note_dot);
        phoneText = findView(R.id.tv_phone);
        loginText = findView(R.id.tv_login);
        loginText.setOnClickListener(this);
        avatarView = findView(R.id.iv_avatar);
        photoIcon = findView(R.id.iv_photo);
        avatarView.setOnClickListener(this);
        titleLayout = findView(R.id.rl_title_layout);

        appointLayout = findView(R.id.rl_appoint);
        apartmentLayout = findView(R.id.rl_apartment);
        collectLayout = findView(R.id.rl_collect);
        orderLayout = findView(R.id.rl_order);


        appointLayout.setOnClickListener(this);
        apartmentLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);


        accountLayout = findView(R.id.ms_account_layout);
        stewardLayout = findView(R.id.ms_steward_layout);
        aboutLayout = findView(R.id.ms_about_layout);

        onlineLayout = findView(R.id.ms_online_layout);
        repairLayout = findView(R.id.ms_repair_layout);


        accountLayout.setOnClickListener(this);
        stewardLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        repairLayout.setOnClickListener(this);


        //设置下拉刷新
        refreshHeader = new PtrClassicDefaultHeader(activity);
        // 100 pixels of top padding push the header's own content down inside the header view.
        refreshHeader.setPadding(0, 100, 0, 0);

        refreshLayout = rootView.findViewById(R.id.content_left_refresh_layout);
        // The loading state stays at least 1000 ms and closing the header takes 1000 ms. Refresh
        // triggers only after pulling 1.5 times the header's height. Registering the header as a
        // UI handler lets it follow the pull and refresh states.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.5f);
        refreshLayout.setPtrHandler(new RefreshHandler());

        noteIcon = findView(R.id.iv_note);
        noteIcon.setOnClickListener(this);



    }

    /**
     * 用户信息刷新
     */
    public void refreshUserInfo(final Boolean isForce) {

        // Returns without calling refreshComplete, but checkCanDoRefresh already refuses to start
        // a pull while offline.
        if (!AppUtils.isNetworkAvailable(activity)) {
            return;
        }

        // A forced call skips this guard, so it can run while another request is still in flight.
        if (refreshing && !isForce) {
            return;
        }


        // No token means logged out: the views are reset, the pull header is closed and the grey
        // default avatar is shown, all without any request.
        if (TextUtils.isEmpty(AccountManager.getInstance(activity).getToken())) {
            updateLoginView(false);
            refreshing = false;
            refreshLayout.refreshComplete();
            ImageLoader.loadResource(avatarView, R.mipmap.default_avatar_grey);
            return;
        }

        HttpListener listener = new HttpListener() {

            @Override
            public void onStart() {
                refreshing = true;
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((RequestWrapEntity) response);
            }

            private void handleSuccess(RequestWrapEntity response) {
                // The header is closed before the code is checked, so it closes whatever the
                // server answers.
                refreshLayout.refreshComplete();
                refreshing = false;

                int code = response.getErr_no();
                if (code == 0) {
                    User user = response.getSingleBean(User.class);
                    // A missing user, or one with an empty mobile, leaves the cached user, badges
                    // and views as they were.
                    if (user == null || TextUtils.isEmpty(user.getMobile())) return;

                    // Stored before updateLoginView, because that method reads the user back from
                    // userManager rather than taking it as an argument.
                    userManager.setUser(user);
                    showBadges(user);
                    updateLoginView(true);

                    LogUtils.logVerbose("kk", "isForce:" + String.valueOf(isForce));

                    // Only forced refreshes post the event that makes room lists reload their
                    // info.
                    if (isForce) {
                        //刷新房间列表信息
                        EventDispatcher.getInstance().postEvent("flag_update_room_list_info");
                    }

                    LogUtils.logVerbose("lb", "user:" + LogUtils.toDebugString(user));

                } else if (code == ResponseCode.TOKEN_OVERDUE || code == ResponseCode.TOKEN_UNEXIST) {
                    userManager.logout();
                    updateLoginView(false);
                    if (loginRedirect)
                        ActivityNavigator.navigateToLogin(activity);
                }

            }

            @Override
            public void onFailure(Object error) {
                handleFailure((ErrorObject) error);
            }

            private void handleFailure(ErrorObject error) {
                // A failed request only closes the header, so the views keep the data they last
                // showed.
                refreshing = false;
                refreshLayout.refreshComplete();
            }
        };

        new RequestFactory().getUser(AccountManager.getInstance(activity).getToken(), listener);

    }

    /**
     * Passes the server's to-do and message counts straight to the badges; the logged-out branch
     * of updateLoginView hides both badges with GONE.
     */
    private void showBadges(User user) {

        //待办事项红点
        int todoPointNum = user.getTodo_count();
        todoBadge.setTextBadge(todoPointNum);

        //消息中心红点
        int messageNum = user.getMessage_count();
        msgBadge.setTextBadge(messageNum);

    }

    @Override
    protected void onVisibilityChanged(Boolean visible) {
        loginRedirect = visible;
        if (visible) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        userManager = AccountManager.getInstance(activity);
        if (userManager.isLoggedIn()) {
            // Shows the cached user at once, before any network reply arrives.
            updateLoginView(true);
            // 用户信息刷新
            if (!isCheckedRecently()) {
                // isCheckedRecently also records the current time when it returns false. For
                // example, a start at 0 s fetches, a start at 20 s is skipped, and a start at 45 s
                // fetches again.
                refreshUserInfo(false);
            }
        } else {
            // Clearing lastCheckTime makes the first onStart after a login fetch at once instead
            // of waiting out the 30 seconds.
            lastCheckTime = 0;
            refreshing = false;
            updateLoginView(false);
            ImageLoader.loadResource(avatarView, R.mipmap.default_avatar_grey);
        }
    }

    /**
     * 更新登录用户信息
     */
    private void updateLoginView(Boolean isLogin) {


        if (isLogin) {
            // When no user is cached, only the visibility below is switched, and phoneText keeps
            // whatever text it had.
            User user = userManager.getUser();
            if (user != null) {
                phoneText.setText(user.getMobile());
                String avatarUri = userManager.getUser().getHead_image();
                // An empty avatar URI leaves the current image in place rather than clearing it.
                if (!TextUtils.isEmpty(avatarUri))
                    ImageLoader.loadImage(avatarView, Uri.parse(avatarUri));
            }
            photoIcon.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);

        } else {

            msgBadge.setVisibility(View.GONE);
            todoBadge.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            photoIcon.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_login:
                //用户登录
                ActivityNavigator.navigateToLogin(activity);
                break;

            case R.id.iv_msgCenter:
                //消息中心
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToMessageList(activity);
                }

                break;
            case R.id.iv_note:
                //待办事项
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToToDoNote(activity);
                }
                break;
            // Tapping the avatar and tapping the account row both open the personal information
            // screen.
            case R.id.iv_avatar:
            case R.id.ms_account_layout:
                //个人信息
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToPersonalInformation(activity);
                }
                break;

            case R.id.ms_online_layout:
                //在线缴费
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToOnlinePayment(activity);
                }
                break;

            case R.id.ms_repair_layout:
                //在线维修
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToRepairApply(activity);
                }
                break;


            case R.id.rl_order:
                //我的订单
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToMyOrder(activity);
                }
                break;

            case R.id.rl_collect:
                //我的收藏
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToMyCollection(activity);
                }
                break;

            case R.id.rl_appoint:
                //我的预约
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToMyYuyue(activity);
                }
                break;


            case R.id.rl_apartment:
                //我的房子
                if (AppUtils.isLoggedIn(activity)) {

                    User user = AccountManager.getInstance(activity).getUser();
                    if (user != null){
                        int verifyStatus = user.getVerify_status();

                        // A verify_status of 0 (details not filled in) or 3 (review not passed)
                        // shows a dialog and returns from onClick. Any other status opens the
                        // contract list. A null user does nothing.
                        if (verifyStatus == 0) {
                            showTipsDialog("您的证件信息尚不完善，请先填写证件信息!");
                            return;
                        }
                        if (verifyStatus == 3) {
                            showTipsDialog("您的证件信息审核未通过，请重新填写!");
                            return;
                        }
                        ActivityNavigator.navigateToContractList(activity);
                    }

                }
                break;

            // The steward and about entries are not gated on login.
            case R.id.ms_steward_layout:
                //专属管家
                ActivityNavigator.navigateToMySteward(activity);
                break;

            case R.id.ms_about_layout:
                //这就是我们
                ActivityNavigator.navigateToAboutUs(activity);
                break;
        }

    }



    /**
     * Builds a tips dialog with the given message. Its confirm button opens the certificate screen
     * and then dismisses the dialog.
     */
    private void showTipsDialog(String content) {
        final TipsDialog dialog = new TipsDialog(activity);
        dialog.show(content);
        dialog.setTextTitle("提示");
        dialog.setSureOnClickListener("已了解,去申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.navigateToCertificate(activity);
                dialog.dismiss();
            }
        });
    }




    /**
     * 判断30秒内是否已检查过用户信息，未检查过则记录本次检查时间
     */
    public boolean isCheckedRecently() {
        long nowTime = System.currentTimeMillis();

        // The gap must be strictly over 30000 ms. On the first call lastCheckTime is 0, so the gap
        // is the whole epoch time and the check passes.
        if (nowTime - lastCheckTime > 30 * 1000) {
            lastCheckTime = nowTime;
            return false;
        } else {
            return true;
        }
    }

    private class RefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

            // Refusing the pull while offline stops the header from opening for a request that
            // refreshUserInfo would drop without closing it.
            if (!AppUtils.isNetworkAvailable(activity))
                return false;

            // When online, a pull starts only once the content can no longer scroll up, meaning it
            // is at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Non-forced, so a pull during an in-flight request is ignored; that request's
            // callback still calls refreshComplete and closes the header.
            refreshUserInfo(false);
        }
    }

}
