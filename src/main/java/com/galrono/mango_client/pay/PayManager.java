/*
 * Runs one payment: startPay shows the pay type dialog for an amount, then sends the chosen type,
 * the stored token and the order number to the server in a new PayOrderRequest. The caller's
 * PayHttpCallback first gets a progress text, then the answer or the failure, then onFinish. The
 * single payDialog field is shared by startPay and dismissDialog.
 */
package com.galrono.mango_client.pay;

import android.app.Activity;

import com.galrono.mango_client.pay.callback.PayHttpCallback;
import com.galrono.mango_client.pay.utils.UcfConstant;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.widget.OnlinePayDialog;
import com.library.network.other.HttpListener;

/**
 * 支付管理
 *
 * Shows the pay type dialog, then asks the server to pay the order with the chosen type. The
 * server's answer decides whether the order is paid; nothing here marks it paid.
 */
public class PayManager {

    private final Activity activity;
    private OnlinePayDialog payDialog;

    /**
     * Cheap and shows nothing, since adapters build one per list.
     */
    public PayManager(Activity activity) {
        this.activity = activity;
    }

    public void startPay(String amount, final String ordersNo, final PayHttpCallback callback) {
        // Closes any dialog left from an earlier call before payDialog is overwritten, since the
        // old dialog could not be reached afterwards.
        dismissDialog();
        payDialog = new OnlinePayDialog(activity);
        payDialog.showDialog(amount, new OnlinePayDialog.PayTypeChooseListener() {
            @Override
            public void payType(UcfConstant.PayType payType) {
                // The dialog neither closes itself on a tap nor on back, so it is closed here.
                dismissDialog();
                callback.onMessage("正在支付...");
                // The token is read when a pay type is chosen, not when startPay was called.
                String token = AccountManager.getInstance(activity).getToken();
                // payType.name() sends the enum constant's name, "WX" or "ALIPAY", as pay_type.
                new PayOrderRequest().payOrder(token, ordersNo, payType.name(), new HttpListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        callback.onSuccess(result);
                        callback.onFinish();
                    }

                    @Override
                    public void onFailure(Object error) {
                        callback.onFailure(error);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no dialog was ever shown or the last one is already closed.
     */
    public void dismissDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }
}
