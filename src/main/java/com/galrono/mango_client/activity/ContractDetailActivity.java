/*
 * Shows one rental contract as a list of its payment orders, under a header holding the contract
 * number, period, address, rent and room. setupTitleBar reads signing_id, builds the list with the
 * header hidden, then calls loadContractDetail. A successful response reveals the header and hands
 * the data to showContract, which refills the orders, wires each order's detail and pay actions,
 * and fills the header fields. A successful payment calls loadContractDetail again, so the whole
 * screen is refreshed from the server.
 */
package com.galrono.mango_client.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.ContractOrderAdapter;
import com.galrono.mango_client.entity.ContractInfo;
import com.galrono.mango_client.entity.ContractOrderInfo;
import com.galrono.mango_client.entity.DataWrapEntity;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.pay.PayManager;
import com.galrono.mango_client.pay.callback.PayHttpCallback;
import com.galrono.mango_client.pay.entity.PayRequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.CommunityPopupWindow;
import com.galrono.mango_client.widget.GeneralItemLayout;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 合同详情Activity
 */
public class ContractDetailActivity extends BaseActivity {
    private LoadMoreListView orderListView;
    private ContractOrderAdapter orderAdapter;
    private List<ContractOrderInfo> orders = new ArrayList<>();
    private CommunityPopupWindow popupWindow;

    private TitleBarLayout titleBar;
    private GeneralItemLayout numberItem;
    private GeneralItemLayout timeItem;
    private GeneralItemLayout addressItem;
    private TextView rentView;
    private GeneralItemLayout roomItem;

    private PayManager payManager;

    private View headerView;
    /**
     * Read from the signing_id extra, -1 when absent; used both for the detail request and for the
     * checkout-list navigation.
     */
    private int signingId;

    private ContractInfo contractInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_detail;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        // payManager is created before the first load, because the pay action wired in
        // showContract relies on it and release dismisses its dialog.
        payManager = new PayManager(activity);
        signingId = getIntent().getIntExtra("signing_id", -1);
        // A null title bar is tolerated; showContract checks titleBar again before adding the
        // checkout button.
        if (layout != null) {
            titleBar = layout;
            titleBar.setTitleText("合同详情");
        }
        orderListView = findView(R.id.lv_layout);
        orderAdapter = new ContractOrderAdapter(activity, orders);
        orderListView.setAdapter(orderAdapter);
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_contract_datail_herder_layout, null);
        orderListView.addHeaderView(headerView);
        numberItem = (GeneralItemLayout) headerView.findViewById(R.id.item_number);
        timeItem = (GeneralItemLayout) headerView.findViewById(R.id.item_time);
        addressItem = (GeneralItemLayout) headerView.findViewById(R.id.item_address);
        rentView = (TextView) headerView.findViewById(R.id.item_rent);
        roomItem = (GeneralItemLayout) headerView.findViewById(R.id.item_room_info);
        // Hidden until a response that carries data arrives, so a failed or empty load shows no
        // blank contract fields.
        headerView.setVisibility(View.GONE);
        popupWindow = new CommunityPopupWindow(activity);
        showLoadState();
        loadContractDetail();
    }

    /**
     * Requests the contract and its orders for signingId; it runs once from setupTitleBar and
     * again after each successful payment.
     */
    private void loadContractDetail() {
        presenter.getContractDetail(signingId, 1, AccountManager.getInstance(activity).getToken(), new HttpListener() {
            @Override
            public void onFailure(Object object) {
                handleFailure((ErrorObject) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleResponse((RequestWrapEntityV2) object);
            }

            @Override
            public void onStart() {

            }

            public void handleResponse(RequestWrapEntityV2 entity) {
                dismissLoading();
                // Success needs both err_no 0 and a non-null data wrapper. A null wrapper shows
                // the fail state with the server's message, and other codes also pass through
                // handleErrorCode.
                if (entity.getErr_no() == 0) {
                    DataWrapEntity wrapEntity = entity.getData();
                    if (wrapEntity != null) {
                        showLoadSuccess();
                        headerView.setVisibility(View.VISIBLE);
                        showContract(wrapEntity);
                    } else {
                        showLoadFail(-1, entity.getErr_msg());
                    }
                } else {
                    showLoadFail(-1, entity.getErr_msg());
                    handleErrorCode(entity.getErr_no());
                }
            }

            // A network failure shows the fail state with an empty message.
            public void handleFailure(ErrorObject errorObj) {
                showLoadFail(-1, "");
            }
        });

    }

    private void showContract(DataWrapEntity wrapEntity) {
        List<ContractOrderInfo> orderInfos = wrapEntity.getOrders_list();
        // A null order list leaves the previous orders on screen.
        if (orderInfos != null) {
            orders.clear();
            orders.addAll(orderInfos);
            orderAdapter.notifyDataSetChanged();
        }
        // Set again on every showContract call, replacing the earlier listener.
        orderAdapter.setListener(new ContractOrderAdapter.OnOrderActionListener() {
            @Override
            public void onDetailClick(ContractOrderInfo orderInfo) {
                ActivityNavigator.navigateToContractOrderDetail(orderInfo.getId(), activity);
            }

            @Override
            public void onSignClick(ContractOrderInfo info) {
                // Starts payment for that order's total amount and order number. onMessage shows
                // the progress text in the loading dialog, and the success, error, failure and
                // finish callbacks all dismiss it.
                payManager.startPay(info.getTotal_amount(), info.getOrders_no(), new PayHttpCallback() {
                    @Override
                    public void onFailure(Object object) {
                        onError((ErrorObject) object);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        handlePayResponse((PayRequestWrapEntity) object);
                    }

                    @Override
                    public void onMessage(String message) {
                        showLoading(message);
                    }

                    public void handlePayResponse(PayRequestWrapEntity response) {
                        dismissLoading();
                        // A paid order reloads the contract, so the order states and header come
                        // fresh from the server; any other code only toasts err_msg.
                        if (response.getErr_no() == 0) {
                            ToastUtils.showToast(activity, "支付成功!");
                            loadContractDetail();
                        } else {
                            ToastUtils.showToast(activity, response.getErr_msg());
                        }
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        dismissLoading();
                        ToastUtils.showToast(activity, error.getError());
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
            }
        });
        contractInfo = wrapEntity.getSigning_info();
        if (contractInfo != null) {
            numberItem.setRightText(contractInfo.getContract_no());
            // The period shows only when a start date exists, as start 至 end; otherwise the item
            // keeps its previous text.
            if (!TextUtils.isEmpty(contractInfo.getStart_date())) {
                timeItem.setRightText(contractInfo.getStart_date() + "至" + contractInfo.getEnd_date());
            }
            addressItem.setRightText(contractInfo.getAddress());
            rentView.setText(contractInfo.getRent());
            roomItem.setRightText(contractInfo.getHouse_info());

            // When is_check_out is 1 and a title bar exists, the right side becomes a
            // checkout-list button that opens the exit-room screen for this signingId.
            if (contractInfo.getIs_check_out() == 1 && titleBar != null) {
                titleBar.setRightText("退房清单");
                titleBar.setRightTextColor(getResources().getColor(R.color.color_ff8a00));
                titleBar.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator.navigateToExitRoom(activity, signingId);
                    }
                });
            }
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {
        // Closes the pay dialog and the loading dialog when the activity is released.
        payManager.dismissDialog();
        dismissLoading();
    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

}
