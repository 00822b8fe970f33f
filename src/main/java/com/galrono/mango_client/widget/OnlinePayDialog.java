/*
 * Bottom dialog that lets the user choose the WX or ALIPAY pay type and passes that choice to a
 * listener. showDialog shows the dialog first. On the first show this runs onCreate, which
 * inflates the layout, sizes the window and wires the two rows; showDialog then stores the
 * listener and writes the amount. The back key is consumed, so it does not dismiss the dialog.
 */
package com.galrono.mango_client.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.pay.utils.UcfConstant;
import com.galrono.mango_client.utils.ScreenUtils;

/**
 * 支付方式选择框
 */
public class OnlinePayDialog extends Dialog {

    private final Context mContext;
    private RelativeLayout rl_wx_pay;
    private RelativeLayout rl_ali_pay;
    private TextView tv_order_money;

    private PayTypeChooseListener mPayTypeChooseListener;

    public OnlinePayDialog(Context context) {
        super(context, R.style.rotation_load_dialog);
        mContext = context;
    }

    public OnlinePayDialog(Context context, int theme) {
        super(context, R.style.rotation_load_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_online_pay_layout);
        rl_wx_pay = findViewById(R.id.rl_wx_pay);
        rl_ali_pay = findViewById(R.id.rl_ali_pay);
        tv_order_money = findViewById(R.id.tv_order_money);
        // Window attributes are applied only after setContentView, once the dialog's window and
        // views exist.
        initAttrs();
        initListeners();
    }

    private void initListeners() {
        rl_wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before showDialog has stored a listener does nothing.
                if (mPayTypeChooseListener != null) {
                    mPayTypeChooseListener.payType(UcfConstant.PayType.WX);
                }
            }
        });

        rl_ali_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayTypeChooseListener != null) {
                    mPayTypeChooseListener.payType(UcfConstant.PayType.ALIPAY);
                }
            }
        });

    }

    private void initAttrs() {
        Window dialogWindow = this.getWindow();
        // The window is anchored to the bottom with zero offset and stretched to the screen width
        // that ScreenUtils reports.
        dialogWindow.setWindowAnimations(R.style.pay_dialog);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;   //设置Dialog距离底部的距离
        //将属性设置给窗体
        lp.width = ScreenUtils.getScreenWidth(); //设置宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true swallows the back key; every other key goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //选择按钮
    public interface PayTypeChooseListener {

        void payType(UcfConstant.PayType payType);
    }

    public void showDialog(String money, PayTypeChooseListener mPayTypeChooseListener) {
        // super.show must run first, because on the first show it triggers onCreate, which finds
        // tv_order_money; setting text before that would hit a null field.
        super.show();
        this.mPayTypeChooseListener = mPayTypeChooseListener;
        // A null or empty amount keeps the previous text; otherwise the yuan sign is appended, so
        // "12.5" shows as 12.5元.
        if (!TextUtils.isEmpty(money)) {
            tv_order_money.setText(money + "元");
        }

    }
}
