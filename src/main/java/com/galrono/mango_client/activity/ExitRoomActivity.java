/*
 * Shows the check-out list for one signing, fetched with the intent extra "signing_id". The screen
 * offers a title-bar action that dials the contact phone and a confirm button that closes this
 * screen along with open ContractDetailActivity screens. loadExitOrder hides the scroll and bottom
 * areas when it starts and keeps the parsed ExitRoomOrder in exitOrder. Only after that does
 * fillExitOrder fill the fixed rows and build one GeneralItemLayout per fee. exitOrder is also
 * read by the title-bar click handler, which does nothing until a load has succeeded.
 */
package com.galrono.mango_client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ExitRoomOrder;
import com.galrono.mango_client.entity.FeeInfo;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.widget.GeneralItemLayout;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.List;

/**
 * 退房清单
 */
public class ExitRoomActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout feeLayout;
    private TextView confirmButton;
    private TextView totalMoneyText;

    private RelativeLayout bottomLayout;
    private ScrollView scrollView;
    private GeneralItemLayout exitTimeItem;
    private GeneralItemLayout contractTimeItem;
    private GeneralItemLayout deadlineItem;
    private GeneralItemLayout addressItem;
    private GeneralItemLayout roomInfoItem;
    private GeneralItemLayout paymentTypeItem;

    //签约id
    private int signingId;
    //实体类
    private ExitRoomOrder exitOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exit_room;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        // Defaults to -1 when the extra is missing; that value is sent to the server unchanged.
        signingId = getIntent().getIntExtra("signing_id", -1);

        if (titleBar != null) {
            titleBar.setTitleText("退房清单");
            titleBar.setRightText("联系管家");
            titleBar.setRightTextColor(getResources().getColor(R.color.color_ff8a00));
            titleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //数据未加载成功时无电话可拨
                    if (exitOrder == null) {
                        return;
                    }
                    String phone = exitOrder.getContact_telephone();
                    // An empty or null phone number is ignored, so nothing is dialled.
                    if (!TextUtils.isEmpty(phone)) {
                        AppUtils.callPhone(activity, phone);
                    }
                }
            });
        }

        // initViews must run before loadExitOrder because onStart and the success callback use
        // scrollView and bottomLayout.
        showLoadState();
        initViews();
        loadExitOrder();
    }

    private void loadExitOrder() {
        presenter.getExitRoomList(signingId, AccountManager.getInstance(activity).getToken(), new HttpListener() {
            @Override
            public void onFailure(Object errorObject) {
                onExitOrderFailure((ErrorObject) errorObject);
            }

            @Override
            public void onSuccess(Object object) {
                onExitOrderSuccess((RequestWrapEntity) object);
            }

            @Override
            public void onStart() {
                // The content and the confirm bar stay hidden, so only the loading state is
                // visible while the request runs.
                scrollView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            public void onExitOrderSuccess(RequestWrapEntity object) {
                final int errNo = object.getErr_no();
                if (errNo == 0) {
                    // The result of getSingleBean is stored in exitOrder; a null result is treated
                    // as a failed load and keeps the content hidden.
                    exitOrder = object.getSingleBean(ExitRoomOrder.class);
                    if (exitOrder != null) {
                        scrollView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        showLoadSuccess();
                        fillExitOrder();
                    } else {
                        showLoadFail(-1, "获取数据失败！");
                    }
                } else {
                    showLoadFail(-1, object.getErr_msg());
                    // The server's message is shown first, then the error code is handed to
                    // handleErrorCode.
                    handleErrorCode(errNo);
                }
            }

            public void onExitOrderFailure(ErrorObject errorObject) {
                // A network failure shows the failure state; the content stays hidden and
                // exitOrder keeps its previous value.
                showLoadFail(-1, "onFailure：获取数据失败!");
            }
        });
    }

    /** 填充退房清单 */
    private void fillExitOrder() {
        // check_time is read as a seconds timestamp and shown as year-month-day.
        exitTimeItem.setRightText(DateUtils.formatSecondsTimestamp(exitOrder.getCheck_time(), "yyyy-MM-dd"));
        contractTimeItem.setRightText(exitOrder.getStart_date() + "至" + exitOrder.getEnd_date());
        deadlineItem.setRightText(exitOrder.getEnd_house_date());
        paymentTypeItem.setRightText(exitOrder.getPay_type());
        totalMoneyText.setText(exitOrder.getSub_amount_total() + "元");
        addressItem.setRightText(exitOrder.getAddress());
        // The room label joins community, building plus 号楼, unit plus 单元, and house number, with
        // no separators between them.
        roomInfoItem.setRightText(exitOrder.getCommunity_name() + exitOrder.getBuilding_name() + "号楼" + exitOrder.getUnit_name() + "单元" + exitOrder.getHouse_no());

        List<FeeInfo> sub_order_list = exitOrder.getSub_order_list();
        // A null fee list adds no rows; the total above is still shown.
        if (sub_order_list != null) {
            for (int i = 0; i < sub_order_list.size(); i++) {
                FeeInfo info = sub_order_list.get(i);

                GeneralItemLayout item = new GeneralItemLayout(activity);
                item.setLeftText(info.getSub_type());
                item.setLeftColor(getResources().getColor(R.color.text_333333));
                // The colour is chosen from the text of the amount. For example, "+200元" turns
                // green, "-50元" turns orange, and "300元" without a sign turns grey.
                String total_amount = info.getSub_total_amount() + "元";
                //绿色
                if (total_amount.contains("+")) {
                    item.setRightColor(getResources().getColor(R.color.color_3b9f2e));
                //橙色
                } else if (total_amount.contains("-")) {
                    item.setRightColor(getResources().getColor(R.color.color_ff8a00));
                } else {
                    item.setRightColor(getResources().getColor(R.color.text_666666));
                }
                item.setRightText(total_amount);
                //如果是最后一个，则隐藏底部线
                if (i == sub_order_list.size() - 1) item.setBottomLineVisibility(false);

                feeLayout.addView(item);
            }
        }
    }

    private void initViews() {
        bottomLayout = findView(R.id.rl_bottom_layout);
        scrollView = findView(R.id.sl_layout);

        confirmButton = findView(R.id.tv_sure);
        confirmButton.setOnClickListener(this);
        totalMoneyText = findView(R.id.tv_total_money);
        feeLayout = findView(R.id.ll_fee_layout);

        exitTimeItem = findView(R.id.item_exit_time);
        contractTimeItem = findView(R.id.item_contract_time);
        deadlineItem = findView(R.id.item_deadline_time);
        paymentTypeItem = findView(R.id.item_payment_type);
        addressItem = findView(R.id.item_address);
        roomInfoItem = findView(R.id.item_room_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm button is registered with this listener.
            case R.id.tv_sure:
                finishExit();
                break;
        }
    }

    /** 关闭合同详情页并返回 */
    private void finishExit() {
        // The application is asked to finish any ContractDetailActivity screens before this one
        // finishes, so the user does not return to them.
        MangoApplication.getInstance().finishActivities(ContractDetailActivity.class);
        finish();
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
