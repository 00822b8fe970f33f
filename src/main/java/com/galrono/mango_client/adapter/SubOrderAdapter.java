/*
 * Lists sub-orders from a list given in the constructor, one row each with the sub-order type, its
 * amount with 元 appended and a date range. Rows are recycled through the ViewHolder in each row's
 * tag, so every field is set or cleared on each binding.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.OrderDetailEntity;

import java.util.List;

public class SubOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    //保存子orders数据
    private List<OrderDetailEntity.SubOrderListBean> subOrders;

    /**
     * 创建子订单列表adapter
     * @param context
     */
    public SubOrderAdapter(Context context, List<OrderDetailEntity.SubOrderListBean> subOrders) {
        inflater = LayoutInflater.from(context);
        // The list is held by reference and must not be null, since getCount and getView read it
        // without a check.
        this.subOrders = subOrders;
    }

    @Override
    public int getCount() {
        return subOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return subOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_orderdetail, null);
            holder = new ViewHolder();
            holder.compensation = convertView.findViewById(R.id.tv_orderDetail_compensation);
            holder.compensationMoney = convertView.findViewById(R.id.tv_orderDetail_compensation_money);
            holder.time = convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 子订单类型
        String subType = subOrders.get(position).getSub_type();
        if (!TextUtils.isEmpty(subType)) {
            holder.compensation.setText(subType);
        } else {
            holder.compensation.setText("");
        }

        // 子订单金额
        String subTotalAmount = subOrders.get(position).getSub_total_amount();

        if (!TextUtils.isEmpty(subTotalAmount)) {
            // The amount string is shown unchanged with 元 appended, so 30.5 becomes 30.5元.
            holder.compensationMoney.setText(subTotalAmount + "元");
        } else {
            holder.compensationMoney.setText("");
        }
        // 子订单开始时间
        String startTime = subOrders.get(position).getStart_date();
        // 子订单结束时间
        String endTime = subOrders.get(position).getEnd_date();

        // Visibility is reset first because a recycled row may have been hidden by the last
        // branch. With start S and end E the text is S至E, with only one of them that value alone
        // is shown, and with neither the field is cleared and hidden.
        holder.time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            holder.time.setText(startTime + "至" + endTime);
        } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            holder.time.setText(startTime);
        } else if ((TextUtils.isEmpty(startTime)) && (!TextUtils.isEmpty(endTime))) {
            holder.time.setText(endTime);
        } else {
            holder.time.setText("");
            holder.time.setVisibility(View.GONE);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView compensation;
        public TextView compensationMoney;
        public TextView time;
    }

}
