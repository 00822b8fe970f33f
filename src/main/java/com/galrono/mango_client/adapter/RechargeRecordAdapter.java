/*
 * Lists recharge orders in two row layouts and lets the user pay unpaid ones from the list. A
 * record with a non-empty time_format uses the title layout, which adds a date header, and the
 * rest use the plain layout; both show weekday, month-day, amount, order number and a status
 * button. For orders_status 0 the button reads 支付 and calls startPayment, which runs PayManager
 * with a callback that shows and dismisses a LoadingDialog and reports the result by toast. On
 * success it also marks the matching records paid, redraws the list and posts a room-info update
 * event. setData swaps the list reference without notifying, so the caller refreshes afterwards.
 */
package com.galrono.mango_client.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.network.other.ErrorObject;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RechargeRecordEntity;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.pay.PayManager;
import com.galrono.mango_client.pay.callback.PayHttpCallback;
import com.galrono.mango_client.pay.entity.PayRequestWrapEntity;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.LoadingDialog;
import com.galrono.mango_client.widget.StyleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录adapter，需要点击支付按钮
 *
 */
public class RechargeRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Built once in the constructor from the Activity and reused for every payment started from
     * this list.
     */
    private PayManager payManager;
    /**
     * Shown with progress messages from the pay callback, and dismissed on error, on a handled
     * result and on finish.
     */
    private LoadingDialog loadingDialog;
    private LoadStateLayout loadStateLayout;
    //保存充值记录数据
    private List<RechargeRecordEntity.MyOrderListBean> records;

    /**
     * 创建充值记录列表adapter
     * @param context 必须是Activity
     */
    public RechargeRecordAdapter(Context context, LoadStateLayout loadStateLayout) {
        this.context = context;
        records = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // The context is cast to Activity for PayManager, so any other Context type makes the
        // constructor throw ClassCastException.
        payManager = new PayManager((Activity) context);
        loadingDialog = new LoadingDialog(context);
        this.loadStateLayout = loadStateLayout;
    }

    /**
     * 设置数据
     * @param list
     */
    public void setData(List<RechargeRecordEntity.MyOrderListBean> list) {
        // A null list is ignored and the old records are kept, so getCount never sees null.
        if (list != null) {
            records = list;
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed; both methods return fixed values and rows are bound by
        // position only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TitleViewHolder titleViewHolder = null;
        ItemViewHolder itemViewHolder = null;

        // 0 selects the title layout and 1 the plain layout, as decided by getItemViewType.
        int type = getItemViewType(position);

        // A recycled view is reused only if the layout type stored under the rl_status tag key
        // matches, because title rows and plain rows hold different holder classes in their
        // default tag. Otherwise a fresh row of the right layout is inflated.
        if (convertView != null && ((int) convertView.getTag(R.id.rl_status) == type)) {
            if (type == 0) {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
        } else {
            //判断不同的布局
            if (type == 0) {
                // Inflating against the parent without attaching lets the row take its layout
                // parameters while the list view adds the row itself.
                convertView = inflater.inflate(R.layout.item_recharge_record_title, parent, false);
                titleViewHolder = new TitleViewHolder();
                titleViewHolder.status = convertView.findViewById(R.id.rl_status);
                titleViewHolder.date = convertView.findViewById(R.id.tv_recharge_date);
                titleViewHolder.week = convertView.findViewById(R.id.tv_recharge_week);
                titleViewHolder.time = convertView.findViewById(R.id.tv_recharge_time);
                titleViewHolder.money = convertView.findViewById(R.id.tv_recharge_money);
                titleViewHolder.code= convertView.findViewById(R.id.tv_recharge_code);
                titleViewHolder.type = convertView.findViewById(R.id.tv_recharge_type);

                convertView.setTag(titleViewHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_recharge_record, parent, false);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.week = convertView.findViewById(R.id.tv_recharge_week);
                itemViewHolder.time = convertView.findViewById(R.id.tv_recharge_time);
                itemViewHolder.money = convertView.findViewById(R.id.tv_recharge_money);
                itemViewHolder.code= convertView.findViewById(R.id.tv_recharge_code);
                itemViewHolder.type = convertView.findViewById(R.id.tv_recharge_type);

                convertView.setTag(itemViewHolder);
            }
            // The type is stored under a resource-id key, which setTag(int, Object) requires,
            // alongside the holder kept in the default tag.
            convertView.setTag(R.id.rl_status, type);
        }

        // Both branches bind the same fields; only the title branch also fills the date header.
        if (type == 0) {
            // 日期
            RechargeRecordEntity.MyOrderListBean data = records.get(position);
            if (data == null) {
                titleViewHolder.date.setText("");
            } else {
                String time_format = records.get(position).getTime_format();
                titleViewHolder.date.setText(time_format);
            }
            // 星期
            String createTimestamp = records.get(position).getCreate_time();
            // The weekday text comes from DateUtils.getWeekdayName applied to the raw create_time
            // string; an empty timestamp clears the field.
            if (!TextUtils.isEmpty(createTimestamp)) {
                titleViewHolder.week.setText(DateUtils.getWeekdayName(createTimestamp));
            } else {
                titleViewHolder.week.setText("");
            }

            // 充值时间
            String createTime = DateUtils.formatSecondsTimestamp(records.get(position).getCreate_time(), "MM-dd");
            // create_time is formatted as MM-dd, and an empty result clears the field so a
            // recycled row shows nothing stale.
            if (!TextUtils.isEmpty(createTime)) {
                titleViewHolder.time.setText(createTime);
            } else {
                titleViewHolder.time.setText("");
            }

            // 充值金额
            String money = records.get(position).getTotal_amount();
            if (!TextUtils.isEmpty(money)) {
                // The amount string is shown as-is with 元 appended, so 50.00 becomes 50.00元.
                titleViewHolder.money.setText(money + "元");
            } else {
                titleViewHolder.money.setText("");
            }
            // 充值流水号
            String serialNum = records.get(position).getOrders_no();
            if (!TextUtils.isEmpty(serialNum)) {
                titleViewHolder.code.setText("订单号：" + serialNum);
            } else {
                titleViewHolder.code.setText("");
            }
            // 充值状态
            int orderStatus = records.get(position).getOrders_status();
            String status = records.get(position).getStatus();
            // The server status text is set first; status 0 replaces it with 支付, and the other
            // statuses keep it.
            titleViewHolder.type.setText("" + status);
            // Status 0 makes the button active, with orange normal and pressed backgrounds, white
            // text that dims when pressed, and a click listener that pays this row's order.
            if (orderStatus == 0) {
                titleViewHolder.type.setText("支付");
                titleViewHolder.type.setEnabled(true);
                titleViewHolder.type.setClickable(true);
                titleViewHolder.type.setBgNormalPressedcolor(context.getResources().getColor(R.color.color_ff8a00),context.getResources().getColor(R.color.color_ff8a00_press));
                titleViewHolder.type.setTextNormalPressedcolor(context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.white60));
                titleViewHolder.type.setTextColor(context.getResources().getColor(R.color.white));
                // The listener captures the final position and reads the amount and order number
                // from records when clicked, so it pays whatever order sits at that index at click
                // time.
                titleViewHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击后发起支付
                        startPayment(records.get(position).getTotal_amount(), records.get(position).getOrders_no());

                    }
                });
            } else if (orderStatus == 1) {
                // Statuses 1 to 4 disable the button and clear its background, which also stops a
                // listener left from an earlier binding of this recycled view from firing. Only
                // the text colour differs, and statuses 2 and 4 share color_3b9f2e.
                titleViewHolder.type.setEnabled(false);
                titleViewHolder.type.setClickable(false);
                titleViewHolder.type.clearBg();
                titleViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_2ba3ff));
            } else if (orderStatus == 2) {
                titleViewHolder.type.setEnabled(false);
                titleViewHolder.type.setClickable(false);
                titleViewHolder.type.clearBg();
                titleViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_3b9f2e));
            } else if (orderStatus == 3) {
                titleViewHolder.type.setEnabled(false);
                titleViewHolder.type.setClickable(false);
                titleViewHolder.type.clearBg();
                titleViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_bababa));
            } else if (orderStatus == 4) {
                titleViewHolder.type.setEnabled(false);
                titleViewHolder.type.setClickable(false);
                titleViewHolder.type.clearBg();
                titleViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_3b9f2e));
            }
        } else {
            // 星期
            String createTimestamp = records.get(position).getCreate_time();
            // Same binding as the title branch, minus the date header, against the plain row's
            // holder.
            if (!TextUtils.isEmpty(createTimestamp)) {
                itemViewHolder.week.setText(DateUtils.getWeekdayName(createTimestamp));
            } else {
                itemViewHolder.week.setText("");
            }

            // 充值时间
            String createTime = DateUtils.formatSecondsTimestamp(records.get(position).getCreate_time(), "MM-dd");
            if (!TextUtils.isEmpty(createTime)) {
                itemViewHolder.time.setText(createTime);
            } else {
                itemViewHolder.time.setText("");
            }

            // 充值金额
            String money = records.get(position).getTotal_amount();
            if (!TextUtils.isEmpty(money)) {
                itemViewHolder.money.setText(money + "元");
            } else {
                itemViewHolder.money.setText("");
            }
            // 充值流水号
            String serialNum = records.get(position).getOrders_no();
            if (!TextUtils.isEmpty(serialNum)) {
                itemViewHolder.code.setText("订单号：" + serialNum);
            } else {
                itemViewHolder.code.setText("");
            }
            // 充值状态
            int orderStatus = records.get(position).getOrders_status();
            String status = records.get(position).getStatus();
            itemViewHolder.type.setText("" + status);
            // The button rules match the title branch: status 0 gets the active 支付 button with a
            // payment listener, and statuses 1 to 4 get a disabled, background-free label coloured
            // by status.
            if (orderStatus == 0) {
                itemViewHolder.type.setText("支付");
                itemViewHolder.type.setEnabled(true);
                itemViewHolder.type.setClickable(true);
                itemViewHolder.type.setBgNormalPressedcolor(context.getResources().getColor(R.color.color_ff8a00),context.getResources().getColor(R.color.color_ff8a00_press));
                itemViewHolder.type.setTextNormalPressedcolor(context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.white60));
                itemViewHolder.type.setTextColor(context.getResources().getColor(R.color.white));
                itemViewHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击后发起支付
                        startPayment(records.get(position).getTotal_amount(), records.get(position).getOrders_no());

                    }
                });
            } else if (orderStatus == 1) {
                itemViewHolder.type.setEnabled(false);
                itemViewHolder.type.setClickable(false);
                itemViewHolder.type.clearBg();
                itemViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_2ba3ff));
            } else if (orderStatus == 2) {
                itemViewHolder.type.setEnabled(false);
                itemViewHolder.type.setClickable(false);
                itemViewHolder.type.clearBg();
                itemViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_3b9f2e));
            } else if (orderStatus == 3) {
                itemViewHolder.type.setEnabled(false);
                itemViewHolder.type.setClickable(false);
                itemViewHolder.type.clearBg();
                itemViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_bababa));
            } else if (orderStatus == 4) {
                itemViewHolder.type.setEnabled(false);
                itemViewHolder.type.setClickable(false);
                itemViewHolder.type.clearBg();
                itemViewHolder.type.setTextColor(context.getResources().getColor(R.color.color_3b9f2e));
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty time_format selects the plain layout (1), and any other value selects
        // the title layout (0). For example, three records with time_format set, unset and unset
        // give view types 0, 1 and 1.
        return TextUtils.isEmpty(records.get(position).getTime_format()) ? 1 : 0;
    }

    /**
     * Holder for the plain layout, which has no date field.
     */
    private final class ItemViewHolder {

        public TextView week;
        public TextView time;
        public TextView money;
        public TextView code;
        public StyleButton type;
    }

    /**
     * Holder for the title layout, which adds the rl_status container and the date header to the
     * plain fields.
     */
    private final class TitleViewHolder {
        public RelativeLayout status;
        public TextView date;
        public TextView week;
        public TextView time;
        public TextView money;
        public TextView code;
        public StyleButton type;
    }


    /**
     * An empty or null amount stops here with a toast and sends no request. Otherwise the callback
     * routes results: onMessage shows the loading dialog with the given text, onFailure passes its
     * ErrorObject to onError, and onSuccess passes its PayRequestWrapEntity to handlePaySuccess.
     */
    private void startPayment(String money, String orderNum) {
        if (!TextUtils.isEmpty(money)) {
            payManager.startPay(money, orderNum, new PayHttpCallback() {
                @Override
                public void onFailure(Object entity) {
                    onError((ErrorObject) entity);
                }

                @Override
                public void onSuccess(Object entity) {
                    handlePaySuccess((PayRequestWrapEntity) entity);
                }

                @Override
                public void onMessage(String msg) {
                    loadingDialog.show(msg);
                }

                // Not an override; it is a helper on the anonymous callback that closes the dialog
                // before reporting the result.
                public void handlePaySuccess(PayRequestWrapEntity entity) {
                    loadingDialog.dismiss();
                    // err_no 0 counts as paid. The paid record is marked paid (status 2) and the list
                    // is redrawn from the current records, since no new data is fetched here, and the
                    // room-info update event is dispatched. Any other code is shown with its message.
                    if (entity.getErr_no() == 0) {
                        ToastUtils.showToast(context, "支付成功!");
                        //支付成功，刷新列表
                        for (RechargeRecordEntity.MyOrderListBean record : records) {
                            // Every record with this order number is updated, duplicates included.
                            if (orderNum.equals(record.getOrders_no())) {
                                record.setOrders_status(2);
                                record.setStatus("已支付");
                            }
                        }
                        notifyDataSetChanged();
                        //通知更新房间状态
                        EventDispatcher.getInstance().postEvent("flag_update_room_info");
                    } else {
                        // The toast joins the code and the message with a semicolon, so err_no 5
                        // with message X shows 支付失败：5;X.
                        ToastUtils.showToast(context, "支付失败：" + entity.getErr_no() + ";" + entity.getErr_msg());
                    }
                }

                @Override
                public void onError(ErrorObject errorObj) {
                    // Closes the dialog opened by onMessage before showing the error text.
                    loadingDialog.dismiss();
                    ToastUtils.showToast(context, "支付失败：" + errorObj.getError());
                }

                @Override
                public void onFinish() {
                    // Dismissed again here so the dialog closes however the request ended.
                    loadingDialog.dismiss();
                }
            });
        } else {
            ToastUtils.showToast(context, "订单金额不能为空！");
        }
    }
}
