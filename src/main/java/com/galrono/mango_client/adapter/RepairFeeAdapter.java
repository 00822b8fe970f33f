/*
 * Lists repair fees from a list given in the constructor and read in place, one row per fee with
 * its name and a two-colour price. Rows are recycled through the ViewHolder kept in each row's
 * tag.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RepairDetailEntity;

import java.util.List;

public class RepairFeeAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    //保存维修费信息
    private List<RepairDetailEntity.RepairFeeBean> repairFees;

    /**
     * 创建维修费列表adapter
     * @param context
     */
    public RepairFeeAdapter(Context context, List<RepairDetailEntity.RepairFeeBean> repairFees) {
        // The list must not be null, since getCount and getView use it without a check.
        inflater = LayoutInflater.from(context);
        this.repairFees = repairFees;
    }

    @Override
    public int getCount() {
        return repairFees.size();
    }

    @Override
    public Object getItem(int position) {
        return repairFees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_repairfree, null);
            holder = new ViewHolder();
            // 维修费名称
            holder.name = convertView.findViewById(R.id.tv_orderDetail_compensation);
            // 维修费价格
            holder.price = convertView.findViewById(R.id.tv_orderDetail_compensation_money);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 维修费名称
        String repairName = repairFees.get(position).getRepair_name();
        // Empty names and prices are cleared rather than skipped, so a recycled row never shows
        // another fee's text.
        if (!TextUtils.isEmpty(repairName)) {
            holder.name.setText(repairName);
        } else {
            holder.name.setText("");
        }

        // 维修费价格
        String price = repairFees.get(position).getPrice();
        if (!TextUtils.isEmpty(price)) {
            // Html.fromHtml turns the markup into styled text, so a price of 50 shows as 50 in
            // #ff8a00 followed by 元 in #f00. The price is inserted into the markup unchanged.
            holder.price.setText(Html.fromHtml("<font color='#ff8a00'>" + price + "</font><font color='#f00'>元</font>"));
        } else {
            holder.price.setText("");
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView name;
        public TextView price;
    }

}
