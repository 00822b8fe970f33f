/*
 * Lists the user's viewing appointments. setBookings replaces the backing list, and getView binds
 * each booking's id, viewing time, community and product names, image, status badge and price
 * range into a recycled row. Text fields fall back to empty strings, a missing image falls back to
 * a bundled placeholder resource, and an unrecognised status hides the badge. The adapter keeps
 * the caller's list reference and does not redraw itself when the list is set.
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
import com.galrono.mango_client.entity.MyYuyueEntity;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

//我的预约信息适配器
public class MyAppointmentAdapter extends BaseAdapter {

    /**
     * Used to resolve the badge background colours.
     */
    private Context context;
    private List<MyYuyueEntity.MyBookingBean> bookings;
    private LayoutInflater inflater;

    public MyAppointmentAdapter(Context context){
        this.context = context;
        bookings = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null is ignored and the previous list is kept. The caller must trigger the redraw.
     */
    public void setBookings(List<MyYuyueEntity.MyBookingBean> bookings){
        if (bookings != null){
            this.bookings = bookings;
        }
    }

    @Override
    public int getCount() {
        return bookings.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        AppointmentViewHolder holder = null;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_myappoint,null);
            holder = new AppointmentViewHolder();
            holder.bookingNumView = convertView.findViewById(R.id.tv_yuyueNum);
            holder.appointTimeView = convertView.findViewById(R.id.tv_appointTime);
            holder.communityView = convertView.findViewById(R.id.tv_community);
            holder.houseTypeView = convertView.findViewById(R.id.tv_houseType);
            holder.imageView = convertView.findViewById(R.id.iv_yuyue);
            holder.statusView = convertView.findViewById(R.id.tv_appointStatus);
            holder.priceView = convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }else{
            holder = (AppointmentViewHolder) convertView.getTag();
        }

        int booking_id = bookings.get(i).getBooking_id();
        // Concatenating with an empty string turns the int id into text. Passing the int straight
        // to setText would make TextView treat it as a string resource id.
        holder.bookingNumView.setText(booking_id+"");

        // getLook_time is a timestamp in seconds, formatted to the minute.
        String appointTime = DateUtils.formatSecondsTimestamp(bookings.get(i).getLook_time(),"yyyy-MM-dd HH:mm");
        if (!TextUtils.isEmpty(appointTime)){
            holder.appointTimeView.setText(appointTime);
        }else{
            holder.appointTimeView.setText("");
        }

        String community_name = bookings.get(i).getCommunity_name();
        if (!TextUtils.isEmpty(community_name)){
            holder.communityView.setText(community_name);
        }else{
            holder.communityView.setText("");
        }

        String product_name = bookings.get(i).getProduct_name();
        if (!TextUtils.isEmpty(product_name)){
            holder.houseTypeView.setText(product_name);
        }else{
            holder.houseTypeView.setText("");
        }

        String image = bookings.get(i).getImage();
        // A non-empty image string is parsed as a URI and handed to the drawee view. Otherwise the
        // placeholder is loaded through ImageLoader, so a recycled row never keeps the previous
        // booking's picture.
        if (!TextUtils.isEmpty(image)){
            Uri uri = Uri.parse(image);
            holder.imageView.setImageURI(uri);
        }else{
            ImageLoader.loadResourceResized(holder.imageView,R.mipmap.home_bottom_default,null);
        }

        // The badge is forced visible before the status checks, and only an unmatched value hides
        // it, because a recycled row may still be GONE from an earlier booking. For example,
        // is_look 5 ends with empty text and no badge.
        int is_look = bookings.get(i).getIs_look();
        //网络请求状态：1未看房、2已看房、3已签约、4取消
        holder.statusView.setVisibility(View.VISIBLE);
        if (is_look == 1){
            holder.statusView.setText("未看房");
            holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.color_ff8a00));
        }else if (is_look == 2){
            holder.statusView.setText("已看房");
            holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.color_bababa));
        }else if (is_look == 3){
            holder.statusView.setText("已签约");
            holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.color_3b9f2e));
        }else if (is_look == 4){
            holder.statusView.setText("已取消");
            holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.color_bababa));
        }else{
            holder.statusView.setText("");
            holder.statusView.setVisibility(View.GONE);
        }

        String price_min = bookings.get(i).getPrice_min();
        String price_max = bookings.get(i).getPrice_max();
        // One non-empty bound is enough to show the range, with the two bounds joined by a tilde.
        // A min of 1000 and a max of 2000 give 1000~2000.
        if (!TextUtils.isEmpty(price_min) || !TextUtils.isEmpty(price_max)){
            holder.priceView.setText(price_min+"~"+price_max);
        }else{
            holder.priceView.setText("");
        }

        return convertView;
    }

    /**
     * The fields are private but still reachable from getView, because Java lets an outer class
     * access the private members of its inner class.
     */
    public final class AppointmentViewHolder{
        private TextView bookingNumView;
        private TextView appointTimeView;
        private TextView communityView;
        private TextView houseTypeView;
        private SimpleDraweeView imageView;
        private TextView statusView;
        private TextView priceView;

    }
}
