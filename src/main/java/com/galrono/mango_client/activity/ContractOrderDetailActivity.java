/*
 * Loads one contract order by the id in the intent extra "id" and shows it as fixed payment rows
 * plus one inflated row per fee. setupTitleBar reads the id, binds the views, shows the loading
 * state and sends the request. Only a success response that carries data makes the content layout
 * visible and calls fillOrderDetail. The content stays GONE until then, so any failure shows only
 * the load-failure state.
 */
package com.galrono.mango_client.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ContractOrderInfo;
import com.galrono.mango_client.entity.DataWrapEntity;
import com.galrono.mango_client.entity.FeeInfo;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.widget.GeneralItemLayout;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.List;

/**
 * 合同订单详情页
 */
public class ContractOrderDetailActivity extends BaseActivity {

    private LayoutInflater inflater;
    private LinearLayout feeLayout;
    private TextView feeTitle;

    private LinearLayout contentLayout;
    private GeneralItemLayout payTimeItem;
    private GeneralItemLayout rentPeriodItem;
    private GeneralItemLayout moneyItem;
    private GeneralItemLayout payStatusItem;

    //详单id
    private int orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_order_detail;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        // Defaults to -1 when the extra is missing; that value is sent to the server unchanged.
        orderId = getIntent().getIntExtra("id", -1);
        if (titleBar != null) titleBar.setTitleText("具体详情");

        initViews();
        // initViews must run before the request because the response callback writes into those
        // views.
        showLoadState();
        loadOrderDetail();
    }

    private void initViews() {
        feeTitle = findView(R.id.tv_fee_title);

        inflater = getLayoutInflater();
        payTimeItem = (GeneralItemLayout ) findViewById(R.id.item_pay_time);
        rentPeriodItem = (GeneralItemLayout ) findViewById(R.id.item_rent_period);
        moneyItem = (GeneralItemLayout) findViewById(R.id.item_money);
        payStatusItem = (GeneralItemLayout) findViewById(R.id.item_pay_status);
        contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
        feeLayout = findView(R.id.ll_fee_layout);
        // Hidden until a response with data arrives.
        contentLayout.setVisibility(View.GONE);
    }

    private void loadOrderDetail() {
        presenter.getContractOrderDetail(orderId, AccountManager.getInstance(activity).getToken(), new HttpListener() {
            @Override
            public void onFailure(Object errorObject) {
                onDetailFailure((ErrorObject) errorObject);
            }

            @Override
            public void onSuccess(Object object) {
                onDetailSuccess((RequestWrapEntityV2) object);
            }

            @Override
            public void onStart() {
            }

            public void onDetailSuccess(RequestWrapEntityV2 object) {
                int errNo = object.getErr_no();
                if (errNo == 0) {
                    DataWrapEntity data = object.getData();
                    if (data != null) {
                        showLoadSuccess();
                        contentLayout.setVisibility(View.VISIBLE);
                        fillOrderDetail(data);
                    } else {
                        // Success with no data object fails with an empty message.
                        showLoadFail(-1, "");
                    }
                } else {
                    showLoadFail(-1, object.getErr_msg());
                }
            }

            public void onDetailFailure(ErrorObject errorObject) {
                // A network failure also shows an empty failure message and leaves the content
                // hidden.
                showLoadFail(-1, "");
            }
        });
    }

    /** 填充订单详情 */
    private void fillOrderDetail(DataWrapEntity data) {
        //填充支付信息
        ContractOrderInfo order = data.getOrder_info();
        if (order != null) {
            // record_time is read as a seconds timestamp and shown as year-month-day.
            payTimeItem.setRightText(DateUtils.formatSecondsTimestamp(order.getRecord_time(), "yyyy-MM-dd"));
            // The rent-period row is set only when a start date exists; otherwise it keeps the
            // text from the layout.
            if (!TextUtils.isEmpty(order.getStart_date())) {
                rentPeriodItem.setRightText(order.getStart_date() + "至" + order.getEnd_date());
            }
            // The amount is shown as returned, followed by 元.
            moneyItem.setRightText(order.getTotal_amount() + "元");
            payStatusItem.setRightText(order.getStatus());
        }

        //填充费用单子
        List<FeeInfo> sub_order_list = data.getSub_order_list();
        // A null or empty fee list hides the fee title and leaves feeLayout with no rows.
        if (sub_order_list != null && sub_order_list.size() > 0) {
            View itemView;
            TextView compensationText;
            TextView compensationMoneyText;
            TextView timeText;
            for (int i = 0; i < sub_order_list.size(); i++) {
                FeeInfo feeInfo = sub_order_list.get(i);
                // Inflating with a null root means the row's root layout_ attributes are not
                // applied from a parent; the row takes feeLayout's default params when it is
                // added.
                itemView = inflater.inflate(R.layout.item_orderdetail, null);
                compensationText = (TextView) itemView.findViewById(R.id.tv_orderDetail_compensation);
                compensationMoneyText = (TextView) itemView.findViewById(R.id.tv_orderDetail_compensation_money);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);

                compensationText.setText(feeInfo.getSub_type());
                compensationMoneyText.setText(feeInfo.getSub_total_amount() + "元");

                // Fee dates appear in parentheses as start至end; a fee without a start date hides
                // its time text entirely.
                if (!TextUtils.isEmpty(feeInfo.getStart_date())) {
                    timeText.setText("(" + feeInfo.getStart_date() + "至" + feeInfo.getEnd_date() + ")");
                } else {
                    timeText.setVisibility(View.GONE);
                }

                // Rows are appended in list order, and feeLayout is not cleared first; this method
                // runs once per successful load.
                feeLayout.addView(itemView);
            }
        } else {
            feeTitle.setVisibility(View.GONE);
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

}
