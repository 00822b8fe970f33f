/*
 * Opens the app's screens from any caller by building an explicit Intent for a target Activity,
 * copying the caller's arguments into named extras and calling startActivity on the given context.
 * Most methods first ask AppUtils.isNetworkAvailable and, when offline, show the network_fail
 * toast and open nothing. The steward, about-us, guide page and both gesture methods skip that
 * check. After starting a screen, every method except the guide page and contract order detail
 * ones casts the context to Activity to set the left_out/left_in transition, so their callers must
 * pass an Activity. The class keeps no state, and the extra keys written here are what each target
 * screen must read.
 */
package com.galrono.mango_client.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrono.mango_client.R;
import com.galrono.mango_client.activity.AboutUsActivity;
import com.galrono.mango_client.activity.AppointRoomActivity;
import com.galrono.mango_client.activity.CertificateActivity;
import com.galrono.mango_client.activity.CommonWebViewActivity;
import com.galrono.mango_client.activity.CommunityDetailsActivity;
import com.galrono.mango_client.activity.ContractDetailActivity;
import com.galrono.mango_client.activity.ContractListActivity;
import com.galrono.mango_client.activity.ContractOrderDetailActivity;
import com.galrono.mango_client.activity.ExitRoomActivity;
import com.galrono.mango_client.activity.GestureEditActivity;
import com.galrono.mango_client.activity.GestureVerifyActivity;
import com.galrono.mango_client.activity.GuidePageActivity;
import com.galrono.mango_client.activity.LoginActivity;
import com.galrono.mango_client.activity.MapActivity;
import com.galrono.mango_client.activity.MessageDetailActivity;
import com.galrono.mango_client.activity.MessageListActivity;
import com.galrono.mango_client.activity.MyCollectionActivity;
import com.galrono.mango_client.activity.MyOrderActivity;
import com.galrono.mango_client.activity.MyOrderDetailActivity;
import com.galrono.mango_client.activity.MyStewardActivity;
import com.galrono.mango_client.activity.MyYudingActivity;
import com.galrono.mango_client.activity.MyYudingDetailActivity;
import com.galrono.mango_client.activity.MyYuyueActivity;
import com.galrono.mango_client.activity.OnlinePaymentActivity;
import com.galrono.mango_client.activity.PersonalInformationActivity;
import com.galrono.mango_client.activity.PicturePreviewActivity;
import com.galrono.mango_client.activity.RegisterActivity;
import com.galrono.mango_client.activity.RepairApplyActivity;
import com.galrono.mango_client.activity.RepairDetailActivity;
import com.galrono.mango_client.activity.RepairRecordActivity;
import com.galrono.mango_client.activity.RoomDetailActivity;
import com.galrono.mango_client.activity.ToDoNoteActivity;
import com.galrono.mango_client.activity.VerifyLoginPwdActivity;
import com.galrono.mango_client.activity.ZjAmmeterPayActivity;
import com.galrono.mango_client.activity.ZjAuthLockRecordActivity;
import com.galrono.mango_client.activity.ZjAuthPwdActivity;
import com.galrono.mango_client.activity.ZjOpenLockRecordActivity;
import com.galrono.mango_client.activity.ZjRechargeRecordActivity;
import com.galrono.mango_client.activity.ZjUpdatePwdActivity;
import com.galrono.mango_client.entity.HomePageInfo;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.ToastUtils;

/**
 * 全局页面跳转执行者
 */


public class ActivityNavigator {
    /**
     * Offline, the Intent is never built and only the toast shows. Online, the login screen opens
     * with no extras at all, so nothing tells it which screen sent the user there.
     */
    public static void navigateToLogin(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            // R.string.network_fail is a string resource id, and this same toast ends every
            // offline branch in the class.
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * The from argument is written under the key "type", not "from", so the register screen has to
     * read "type" as an int to learn which caller opened it.
     */
    public static void navigateToRegister(Context context, int from) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, RegisterActivity.class);
            intent.putExtra("type", from);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到社区详情
     *
     * @param context
     * @param communityId  社区ID
     * @param homePageInfo 首页信息
     */
    public static void navigateToCommunityDetails(Context context, int communityId, HomePageInfo homePageInfo) {
        // The two values are packed into a Bundle and merged with putExtras, which leaves the
        // Intent holding the same keys that two putExtra calls would. putSerializable accepts only
        // a Serializable, so HomePageInfo must remain Serializable for this to compile.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent goIntent = new Intent(context, CommunityDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("homePageInfo", homePageInfo);
            // community_id is also the key written by navigateToRoomDetail, navigateToAppointRoom
            // and navigateToMyYudingDetail, so all four Intents carry the community id under one
            // name.
            bundle.putInt("community_id", communityId);
            goIntent.putExtras(bundle);
            context.startActivity(goIntent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到我的预约
     *
     * @param context
     */
    public static void navigateToMyYuyue(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MyYuyueActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到我的预订
     *
     * @param context
     */
    public static void navigateToMyYuding(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MyYudingActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到我的收藏
     *
     * @param context
     */
    public static void navigateToMyCollection(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MyCollectionActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到我的订单
     *
     * @param context
     */
    public static void navigateToMyOrder(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MyOrderActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到订单详情
     *
     * @param context
     */
    public static void navigateToMyOrderDetail(Context context, int page, String order_no, int order_id, int invoice_status) {
        // Four extras go to the order detail screen. invoice_status is stored under "mark" rather
        // than under its own name, while page, order_no and order_id keep their parameter names as
        // keys. order_no is passed through unchecked.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MyOrderDetailActivity.class);
            intent.putExtra("page", page);
            intent.putExtra("order_no", order_no);
            intent.putExtra("order_id", order_id);
            intent.putExtra("mark", invoice_status);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到个人资料
     *
     * @param context
     */
    public static void navigateToPersonalInformation(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, PersonalInformationActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 我的管家
     *
     * @param context
     */
    public static void navigateToMySteward(Context context) {
        // No network check is made, so this screen opens even offline, and this method never shows
        // the network_fail toast.
        Intent intent = new Intent(context, MyStewardActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
    }

    /**
     * 关于我们
     *
     * @param context
     */
    public static void navigateToAboutUs(Context context) {
        // Same shape as navigateToMySteward: no network check and no extras, just the start
        // followed by the transition.
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);

    }

    /**
     * 跳转到证书页
     *
     * @param context
     */
    public static void navigateToCertificate(Context context) {
        // Guarded by the same online-only check as the list screens; the certificate screen is
        // started with no extras.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, CertificateActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 跳转到房间详情页
     *
     * @param context
     * @param fromSource
     * @param communityId 社区ID
     * @param productId 产品ID
     */
    public static void navigateToRoomDetail(Context context, int fromSource,
                                            String communityName, int communityId, int productId, int bookingId) {
        // Five extras are written. fromSource goes under "source" and bookingId under "book_id".
        // These differ from the "fromSource" key in navigateToAppointRoom and the "booking_id" key
        // in navigateToMyYudingDetail, so each target has to read the exact key used here.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, RoomDetailActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("source", fromSource);
            intent.putExtra("community_id", communityId);
            intent.putExtra("community_name", communityName);
            intent.putExtra("book_id", bookingId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }


    /**
     * 跳转到我的预订详情
     *
     * @param context
     */
    public static void navigateToMyYudingDetail(Context context, int communityId, int bookingId, int status) {
        // status is forwarded as an int under "status" next to the community and booking ids. The
        // booking id key here is "booking_id", not the "book_id" used for room detail.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MyYudingDetailActivity.class);
            intent.putExtra("community_id", communityId);
            intent.putExtra("booking_id", bookingId);
            intent.putExtra("status", status);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 跳转到预约看房
     *
     * @param context
     */
    public static void navigateToAppointRoom(Context context, int fromSource, int communityId) {
        // fromSource keeps its camelCase name as the key, unlike the "source" key that
        // navigateToRoomDetail uses for a parameter of the same name.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, AppointRoomActivity.class);
            intent.putExtra("fromSource", fromSource);
            intent.putExtra("community_id", communityId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);

        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 退房申请
     *
     * @param context
     * @param signingId 签约Id
     */
    public static void navigateToExitRoom(Context context, int signingId) {
        // signing_id is also the key navigateToContractDetail writes, so the exit and detail
        // screens receive the signing id under one name.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ExitRoomActivity.class);
            intent.putExtra("signing_id", signingId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到我的租约
     *
     * @param context
     */
    public static void navigateToContractList(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ContractListActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 通用WebView
     *
     * @param context
     * @param url
     */
    public static void navigateToCommonWebView(Context context, String url) {
        // The url is forwarded untouched under "jump_url". Nothing here checks it, so an empty or
        // null value reaches the web view screen as given.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("jump_url", url);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }


    }

    /**
     * 租约详情页
     *
     * @param signingId 租约Id
     * @param context
     */
    public static void navigateToContractDetail(int signingId, Context context) {
        // Takes signingId before context, the reverse of most methods in this class. The differing
        // types keep a swapped call from compiling.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ContractDetailActivity.class);
            intent.putExtra("signing_id", signingId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 跳转到待办便签列表
     *
     * @param context
     */
    public static void navigateToToDoNote(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ToDoNoteActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 跳转到引导页
     *
     * @param context
     */
    public static void navigateToGuidePage(Context context) {
        // Starts the guide page with neither a network check nor a transition, so the context is
        // never cast to Activity in this method.
        Intent intent = new Intent(context, GuidePageActivity.class);
        context.startActivity(intent);

    }

    /**
     * Like navigateToContractDetail, it takes the id first. The order id is stored under the bare
     * key "id". No overridePendingTransition call follows, so the default animation applies and
     * the context is never cast.
     */
    public static void navigateToContractOrderDetail(int orderId, Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ContractOrderDetailActivity.class);
            intent.putExtra("id", orderId);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 已登录时跳转到手势密码验证，未设置手势密码时跳转到手势密码设置
     * @param context
     */
    public static void navigateToGestureEntry(Context context) {
        // Returns quietly when no one is logged in: no screen, no toast and no transition. The
        // caller gets no signal that nothing happened.
        if (!AccountManager.getInstance(context).isLoggedIn()) return;
        // The stored gesture password decides the target screen, and TextUtils.isEmpty counts both
        // null and "" as not set. Example: a saved non-empty value leads to GestureVerifyActivity,
        // while a null or empty value leads to GestureEditActivity so that one can be created.
        String gesturePassword = ConfigUtils.getGesturePassword(context);
        if (!TextUtils.isEmpty(gesturePassword)) {
            Intent intent = new Intent(context, GestureVerifyActivity.class);
            context.startActivity(intent);

        } else {
            // Neither branch adds extras. The single transition call after the if/else runs for
            // whichever screen was started.
            Intent intent = new Intent(context, GestureEditActivity.class);
            context.startActivity(intent);
        }
        ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
    }

    /**
     * 跳转到手势密码验证
     * @param context
     * @param type
     */
    public static void navigateToGestureVerify(Context context, String type) {
        // The type string is forwarded under "type" with no network check.
        // navigateToVerifyLoginPwd writes the same key, but only when online.
        Intent intent = new Intent(context, GestureVerifyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
    }

    /**
     * 地图
     *
     * @param context
     * @param name
     * @param latitude
     * @param longitude
     */
    public static void navigateToMap(Context context, String name, Double latitude, Double longitude) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MapActivity.class);
            intent.putExtra("name", name);
            // latitude and longitude are boxed Double, so Java picks putExtra(String,
            // Serializable) without unboxing rather than putExtra(String, double). A null
            // coordinate is therefore stored instead of throwing NullPointerException here.
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 消息列表
     *
     * @param context
     */
    public static void navigateToMessageList(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MessageListActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 报修记录
     *
     * @param context
     */
    public static void navigateToRepairRecord(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, RepairRecordActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 工单详情
     *
     * @param context
     */
    public static void navigateToRepairDetail(Context context, String orderNo, int applyId) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, RepairDetailActivity.class);
            // The order number goes under "orders_no", with an extra s, unlike the "order_no" key
            // in navigateToMyOrderDetail. The repair detail screen must read this exact spelling.
            intent.putExtra("orders_no", orderNo);
            intent.putExtra("apply_id", applyId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 消息详情
     *
     * @param context
     */
    public static void navigateToMessageDetail(Context context, int messageId) {
        // Only the message id is sent under "message_id"; the detail screen receives nothing else
        // from here.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtra("message_id", messageId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 在线缴费
     *
     * @param context
     */
    public static void navigateToOnlinePayment(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, OnlinePaymentActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 验证登录密码（共用）
     *
     * @param context
     * @param type
     */
    public static void navigateToVerifyLoginPwd(Context context, String type) {
        // Shares the "type" key with navigateToRegister but writes a String here, where that
        // method writes an int, so each target screen must use the matching getter.
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, VerifyLoginPwdActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 提交报修
     *
     * @param context
     */
    public static void navigateToRepairApply(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, RepairApplyActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }


    }

    /**
     * 大图预览
     *
     * @param context
     * @param url
     */
    public static void navigateToPicturePreview(Context context, String url) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, PicturePreviewActivity.class);
            // The picture url is stored under "path", not "url" or "jump_url", so the preview
            // screen must read that key.
            intent.putExtra("path", url);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }
    }

    /**
     * 修改密码
     *
     * @param context
     */
    public static void navigateToZjUpdatePwd(Context context, int houseId, String houseNo) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ZjUpdatePwdActivity.class);
            // houseNo is stored under "room_name" here and in the auth password, open-lock record
            // and auth-lock record methods. navigateToZjAmmeterPay stores the same value under
            // "house_no".
            intent.putExtra("house_id", houseId);
            intent.putExtra("room_name", houseNo);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }


    }

    /**
     * 授权密码
     *
     * @param context
     */
    public static void navigateToZjAuthPwd(Context context, int houseId, String houseNo, String rentEndtime) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ZjAuthPwdActivity.class);
            intent.putExtra("house_id", houseId);
            intent.putExtra("room_name", houseNo);
            // The lease end time stays the caller's String, written under "end_time" with no
            // parsing or format check here.
            intent.putExtra("end_time", rentEndtime);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 开锁记录
     *
     * @param context
     */
    public static void navigateToZjOpenLockRecord(Context context, int houseId, String houseNo) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ZjOpenLockRecordActivity.class);
            intent.putExtra("house_id", houseId);
            intent.putExtra("room_name", houseNo);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }


    }

    /**
     * 授权钥匙记录
     *
     * @param context
     */
    public static void navigateToZjAuthLockRecord(Context context, int houseId, String houseNo) {
        if (AppUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ZjAuthLockRecordActivity.class);
            intent.putExtra("house_id", houseId);
            intent.putExtra("room_name", houseNo);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 电表缴费
     *
     * @param context
     */
    public static void navigateToZjAmmeterPay(Context context, String electricNo, int electricStatus, String unitPrice, String currentElectricity, String communityName, int houseId, String houseNo) {
        // unitPrice and currentElectricity stay Strings.
        if (AppUtils.isNetworkAvailable(context)) {
            // Seven extras are copied one to one, and each key is the snake_case form of its
            // parameter name. That makes houseNo appear as "house_no" here rather than "room_name"
            // as in the other Zj methods.
            Intent intent = new Intent(context, ZjAmmeterPayActivity.class);
            intent.putExtra("electric_no", electricNo);
            intent.putExtra("electric_status", electricStatus);
            intent.putExtra("unit_price", unitPrice);
            intent.putExtra("current_electricity", currentElectricity);
            intent.putExtra("community_name", communityName);
            intent.putExtra("house_id", houseId);
            intent.putExtra("house_no", houseNo);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }

    /**
     * 缴费记录
     *
     * @param context
     */
    public static void navigateToZjRechargeRecord(Context context, int houseId) {
        if (AppUtils.isNetworkAvailable(context)) {
            // Only the house id is forwarded, under house_id, the same key every Zj method in this
            // class writes.
            Intent intent = new Intent(context, ZjRechargeRecordActivity.class);
            intent.putExtra("house_id", houseId);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_out, R.anim.left_in);
        } else {
            ToastUtils.showToast(context, R.string.network_fail);
        }

    }


}
