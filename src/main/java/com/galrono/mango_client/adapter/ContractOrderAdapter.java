/*
 * Binds each contract payment order to a list row with its order number, record date, payment
 * period, total amount and status text. getView reuses recycled rows through a tagged holder. A
 * sign button is visible only when status_type is 0. Taps on the row body and on the sign button
 * go to the listener set with setListener as detail and sign actions. Both taps are ignored while
 * no listener is set.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ContractOrderInfo;
import com.galrono.mango_client.utils.DateUtils;

import java.util.List;

public class ContractOrderAdapter extends BaseListAdapter<ContractOrderInfo> {

    private OnOrderActionListener listener;
    public ContractOrderAdapter(Context context, List<ContractOrderInfo> list) {
        super(context, list);
    }
    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }
    public interface OnOrderActionListener{
        void onDetailClick(ContractOrderInfo order);
        void onSignClick(ContractOrderInfo order);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads mList directly rather than through getItem, unlike the other list adapters.
        final ContractOrderInfo order=mList.get(position);
        ContractOrderViewHolder holder;
        if(convertView==null){
            holder=new ContractOrderViewHolder();
            convertView = mInflater.inflate(R.layout.view_contract_detail_item, parent, false);
            holder.icon= convertView.findViewById(R.id.iv_icon);
            holder.payTimeView=convertView.findViewById(R.id.tv_pay_time);
            holder.orderNoView=convertView.findViewById(R.id.tv_orderNum);
            holder.paymentPeriodView=convertView.findViewById(R.id.tv_payment_period);
            holder.rentView=convertView.findViewById(R.id.tv_rent_money);
            holder.payStatusView=convertView.findViewById(R.id.tv_pay_status);
            holder.signingView=convertView.findViewById(R.id.tv_signing);
            holder.itemLayout=convertView.findViewById(R.id.rl_item_layout);
            // The transparent background is set once at inflation and kept on recycled rows.
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

            convertView.setTag(holder);
        }else{
            holder = (ContractOrderViewHolder) convertView.getTag();
        }

        holder.orderNoView.setText("订单编号: " + order.getOrders_no());
        // record_time is a seconds timestamp, shown as a yyyy-MM-dd date.
        holder.payTimeView.setText(DateUtils.formatSecondsTimestamp(order.getRecord_time(), "yyyy-MM-dd"));
        // With no start date, the period is cleared so a recycled row does not show another
        // order's range.
        if (!TextUtils.isEmpty(order.getStart_date()))
            holder.paymentPeriodView.setText(order.getStart_date() + "至" + order.getEnd_date());
        else
            holder.paymentPeriodView.setText("");
        // Amount and status are shown exactly as the order supplies them, with no unit or mapping
        // added.
        holder.rentView.setText(order.getTotal_amount());
        holder.payStatusView.setText(order.getStatus());
        // Only status_type 0 shows the sign button. Every other value hides it, which also resets
        // recycled rows.
        if(order.getStatus_type()==0){
            holder.signingView.setVisibility(View.VISIBLE);
        }else{
            holder.signingView.setVisibility(View.GONE);
        }

        // The click target is the inner item layout rather than the whole row. Listeners are
        // replaced each bind so they refer to this row's order.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDetailClick(order);
                }
            }
        });
        holder.signingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSignClick(order);
                }
            }
        });

        return convertView;
    }

    private static class ContractOrderViewHolder{
        public SimpleDraweeView icon;
        public TextView payTimeView;
        public TextView orderNoView;
        public TextView paymentPeriodView;
        public TextView rentView;
        public TextView payStatusView;
        public TextView signingView;
        public RelativeLayout itemLayout;
    }
}
