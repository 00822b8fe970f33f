/*
 * Shows the user's reservation list, where each row carries the reservation number, date,
 * community name, house number, a cover image, a coloured status label and an optional amount. The
 * adapter starts with an empty list, and setData swaps in the caller's list only when it is not
 * null. setData does not call notifyDataSetChanged, so the caller refreshes the view afterwards.
 * getView binds one reservation per row, reusing recycled rows through the ViewHolder held in the
 * row's tag.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.YudingEntity;
import com.galrono.mango_client.service.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyReserveAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    //保存我的预订数据
    private List<YudingEntity.MyReserveListBean> reserveList;

    /**
     * 创建我的预订列表adapter
     * @param context
     */
    public MyReserveAdapter(Context context) {
        this.context = context;
        reserveList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     * @param list
     */
    public void setData(List<YudingEntity.MyReserveListBean> list) {
        // A null list is ignored, leaving the previous data in place so getCount never sees null.
        if (list != null) {
            reserveList = list;
        }
    }

    @Override
    public int getCount() {
        return reserveList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; both methods return fixed values and rows are bound by
        // position only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myreserve, null);
            holder = new ViewHolder();
            holder.yudingNum = convertView.findViewById(R.id.tv_yudingNum);
            holder.appointTime = convertView.findViewById(R.id.tv_appointTime);
            holder.community = convertView.findViewById(R.id.tv_community);
            holder.houseNo = convertView.findViewById(R.id.tv_houseNo);
            holder.yudingImage = convertView.findViewById(R.id.iv_yuding);
            holder.yudingStatus = convertView.findViewById(R.id.tv_yudingStatus);
            holder.amount = convertView.findViewById(R.id.tv_amount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 预订单编号
        int id = reserveList.get(position).getId();
        // The int is turned into text first, because TextView.setText(int) would treat the number
        // as a string resource id.
        holder.yudingNum.setText("" + id);

        // 预订时间
        String appointTime = reserveList.get(position).getSign_date();
        if (!TextUtils.isEmpty(appointTime)) {
            holder.appointTime.setText(appointTime);
        } else {
            holder.appointTime.setText("");
        }

        // 小区名称
        String community = reserveList.get(position).getCommunity_name();
        if (!TextUtils.isEmpty(community)) {
            holder.community.setText(community);
        } else {
            holder.community.setText("");
        }

        // 房号
        String houseNo = reserveList.get(position).getHouse_no();
        if (!TextUtils.isEmpty(houseNo)) {
            holder.houseNo.setText(houseNo);
        } else {
            holder.houseNo.setText("");
        }

        // 封面图url
        String imageUrl = reserveList.get(position).getImage();
        // A non-empty URL is parsed and handed to the drawee view. Otherwise the
        // home_bottom_default resource is loaded through ImageLoader, so a recycled row never
        // keeps another reservation's picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            Uri uri = Uri.parse(imageUrl);
            holder.yudingImage.setImageURI(uri);
        } else {
            ImageLoader.loadResourceResized(holder.yudingImage, R.mipmap.home_bottom_default, null);
        }

        // 预订状态
        String yudingStatus = reserveList.get(position).getStatus_name();
        int status = reserveList.get(position).getStatus();
        // Visibility is reset first because a recycled row may have been hidden by the last
        // branch. Status 1 gets a color_3b9f2e background and status 0 gets color_bababa, both
        // with the status name as text; any other status hides the label.
        holder.yudingStatus.setVisibility(View.VISIBLE);
        if (status == 1) {
            holder.yudingStatus.setText("" + yudingStatus);
            holder.yudingStatus.setBackgroundColor(context.getResources().getColor(R.color.color_3b9f2e));
        } else if (status == 0) {
            holder.yudingStatus.setText("" + yudingStatus);
            holder.yudingStatus.setBackgroundColor(context.getResources().getColor(R.color.color_bababa));
        } else {
            holder.yudingStatus.setText("");
            holder.yudingStatus.setVisibility(View.GONE);
        }

        // 金额，-1表示无金额
        float amount = reserveList.get(position).getAmount();
        // -1 marks a missing amount. Other values are printed with Java's float formatting, so
        // 120.5 shows as 120.5元 and 100 as 100.0元.
        if (amount != -1) {
            holder.amount.setText(amount+"元");
        } else {
            holder.amount.setText("");
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView yudingNum;
        public TextView appointTime;
        public TextView community;
        public TextView houseNo;
        public SimpleDraweeView yudingImage;
        public TextView yudingStatus;
        public TextView amount;
    }

}
