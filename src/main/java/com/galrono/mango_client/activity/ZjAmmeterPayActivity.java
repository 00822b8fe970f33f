/*
 * Shows the details of one electricity meter, passed in through the launching intent, and lets the
 * signed-in user top it up. setupTitleBar reads the extras and then calls initViews, which fills
 * the labels and caps the amount field at two decimals. A tap on the pay button checks that the
 * amount is at least 200 and that a token exists, then submitRecharge creates an order through the
 * presenter. On success the order number goes with the same amount to startPayment, which hands
 * both to PayManager. A successful payment result posts a room-info update event and closes the
 * screen.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.pay.PayManager;
import com.galrono.mango_client.pay.callback.PayHttpCallback;
import com.galrono.mango_client.pay.entity.PayRequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

/**
 * 功能：电表充值页面
 */
public class ZjAmmeterPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent; stays -1 when the extra is absent, and is sent unchanged with the
     * order request.
     */
    private int houseId;// 房屋id

    private TextView ammeterCodeView;//电表号
    private TextView houseInfoView;//小区，楼栋，房号
    private TextView nameView;//姓名
    private TextView degreeView;//当前度数
    private TextView moneyView;//电费单价
    private Button payButton;//充值按钮
    private EditText payMoneyInput;//打款金额
    /**
     * The String fields below hold the intent extras as received; initViews shows an empty label
     * for any that is null or empty.
     */
    private String electricNo;//电表号
    private int electricStatus;//电状态
    private String unitPrice;//电费单价
    private String currentElectricity;//当前度数
    private String communityName;//小区名称
    private String houseNo;//房屋楼栋
    /**
     * Created in setupTitleBar and used only by startPayment to launch payment for a created
     * order.
     */
    private PayManager payManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zj_ammeter_pay;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        if (titleBarLayout != null) {
            titleBarLayout.setTitleText("电表充值");
        }
        // The pay manager and the intent extras are set up here, before initViews, because that
        // method reads these fields to fill the screen.
        payManager = new PayManager(activity);
        Intent intent = getIntent();
        if (intent != null) {
            electricNo = intent.getStringExtra("electric_no");//电表号
            electricStatus = intent.getIntExtra("electric_status", -1);//电状态
            unitPrice = intent.getStringExtra("unit_price");//电费单价
            currentElectricity = intent.getStringExtra("current_electricity");//当前度数
            communityName = intent.getStringExtra("community_name");//小区名称
            houseId = intent.getIntExtra("house_id", -1);//房屋id
            houseNo = intent.getStringExtra("house_no");//房屋楼栋
        }
        initViews();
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
     * 初始化
     */
    private void initViews() {
        ammeterCodeView = (TextView) findViewById(R.id.tv_ammeterCode);
        houseInfoView = (TextView) findViewById(R.id.tv_ammeterCode_houseInfo);
        nameView = (TextView) findViewById(R.id.tv_ammeterCode_name);
        degreeView = (TextView) findViewById(R.id.tv_ammeterCode_degree);
        moneyView = (TextView) findViewById(R.id.tv_ammeterCode_money);
        payMoneyInput = (EditText) findViewById(R.id.et_payMoney);
        SpannableString spannableString = new SpannableString("请输入充值金额");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payMoneyInput.setHint(new SpannedString(spannableString));
        payButton = (Button) findViewById(R.id.btn_ammeterPay);
        payButton.setOnClickListener(this);

       //赋值
        //电表号
        if (!TextUtils.isEmpty(electricNo)) {
            ammeterCodeView.setText(electricNo);
        } else {
            ammeterCodeView.setText("");
        }
        //小区楼栋
        if (!TextUtils.isEmpty(communityName)) {
            // Only communityName is checked, so houseNo is appended as it is, which may be the
            // text "null".
            houseInfoView.setText(communityName + "-" + houseNo);
        } else {
            houseInfoView.setText("");
        }
        //业主姓名
        String ownername = AccountManager.getInstance(activity).getUser().getName();
        if (!TextUtils.isEmpty(ownername)) {
            nameView.setText(ownername);
        } else {
            nameView.setText("");
        }
        //当前度数
        if (!TextUtils.isEmpty(currentElectricity)) {
            degreeView.setText(currentElectricity);
        } else {
            degreeView.setText("");
        }
        //电费单价
        if (!TextUtils.isEmpty(unitPrice)) {
            moneyView.setText(unitPrice + "元/度");
        } else {
            moneyView.setText("");
        }

        //监听
        payMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two digits after the first dot: for "12.345", posDot is 2 and 6 -
                // 2 - 1 = 3 > 2, so delete(5, 6) drops the "5" and leaves "12.34".
                String temp = s.toString();
                // 判断小数点后只能输入两位
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        // Deleting inside afterTextChanged calls this watcher again, so a longer
                        // pasted tail is trimmed one character per pass until two decimals remain.
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ammeterPay://充值点击事件
                String payMoney = payMoneyInput.getText().toString().trim();
                // A lone decimal point, the one entry of this decimal field that does not parse,
                // counts as no amount.
                if (!TextUtils.isEmpty(payMoney) && !payMoney.equals(".")) {
                    // The minimum top-up is 200: "150" only shows a toast, while "200" passes
                    // because the test is strictly less than.
                    if (Float.valueOf(payMoney) < 200) {
                        ToastUtils.showToast(activity, "电表充值起充200元起");
                    } else {
                        String token = AccountManager.getInstance(activity).getToken();
                        if (!TextUtils.isEmpty(token)) {
                            // The trimmed input string, not the parsed float, is sent as the
                            // amount, so the server and payment step get exactly what was typed.
                            submitRecharge(token, houseId, payMoney);
                        } else {
                            ToastUtils.showToast(activity, "请登录!");
                        }
                    }
                } else {
                    ToastUtils.showToast(activity, "金额不能为空！");
                }
                break;
        }
    }

    /**
     * 提交充值订单
     *
     * @param houseId 房屋id
     */
    private void submitRecharge(String token, int houseId, final String amount) {
        // presenter is inherited from BaseActivity. The listener shows the loading dialog on start
        // and dismisses it on both outcomes before reporting.
        presenter.payAmmeter(token, houseId, amount, new HttpListener() {

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onFailure(Object result) {
                handleFailure((ErrorObject) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestWrapEntity) result);
            }

            public void handleFailure(ErrorObject error) {
                dismissLoading();
                ToastUtils.showToast(activity, "获取数据失败!");
            }

            // err_no 0 means the order was created; data is a JSON string carrying orders_id and
            // orders_no, and only orders_no is passed on to payment.
            public void handleSuccess(RequestWrapEntity resultObject) {
                dismissLoading();
                String data = resultObject.getData();//返回的数据
                int err = resultObject.getErr_no();//成功标志位
                Log.e("------c-----", err + "");
                Log.e("------d-----", data + "");
                String err_msg = resultObject.getErr_msg();//返回错误提示语
                //data 有2个值  orders_id  // orders_no
                if (err == 0) {
                    //返回成功，拉起支付除了需要amount，还需要订单号
                    JSONObject jsonObject = JSON.parseObject(data);
                    int orders_id = jsonObject.getIntValue("orders_id");
                    String orders_no = jsonObject.getString("orders_no");
                    startPayment(amount, orders_no);
                } else {
                    // Any non-zero err_no shows the server's message and stops here, so no payment
                    // is started.
                    ToastUtils.showToast(activity, "" + err_msg);
                }
            }
        });
    }

    /**
     * 拉起第三方支付
     *
     * @param orders_no 订单号
     */
    private void startPayment(String amount, String orders_no) {
        // Only the amount is checked for emptiness; orders_no is passed on whatever the order
        // response held.
        if (!TextUtils.isEmpty(amount)) {
            // amount is the same string that passed the 200 check in onClick.
            payManager.startPay(amount, orders_no, new PayHttpCallback() {
                @Override
                public void onMessage(String message) {
                    // Progress messages from PayManager are shown in the inherited loadingDialog,
                    // which onError and onPayResult dismiss.
                    loadingDialog.show(message);
                }

                @Override
                 public void onFailure(Object result) {
                    onError((ErrorObject) result);
                }

                @Override
                public void onSuccess(Object result) {
                    onPayResult((PayRequestWrapEntity) result);
                }

                @Override
                public void onError(ErrorObject error) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(activity, "支付失败：" + error.getError());
                }

                /**
                 * 支付回调结果码
                 *
                 * @param result
                 */
                public void onPayResult(PayRequestWrapEntity result) {
                    loadingDialog.dismiss();
                    // err_no 0 is the only success case: it broadcasts "flag_update_room_info"
                    // through EventDispatcher and finishes this screen; any other code stays here
                    // and shows the code and message.
                    if (result.getErr_no() == 0) {
                        ToastUtils.showToast(activity, "支付成功!");
                        EventDispatcher.getInstance().postEvent("flag_update_room_info");
                        finish();
                    } else {
                        ToastUtils.showToast(activity, "支付失败：" + (result.getErr_no()) + ";" + (result.getErr_msg()));
                    }
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
        } else {
            ToastUtils.showToast(activity, "订单金额不能为空！");
        }
    }


}
