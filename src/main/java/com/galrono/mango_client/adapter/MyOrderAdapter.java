/*
 * Binds the user's orders into recycled rows: order number, amount with a 元 suffix, status text
 * and colour, creation date, order type, a building-unit-house line and an image. The status label
 * starts from the server's status string and is coloured by orders_status. For statuses 0, 1 and
 * 2, the label is replaced by refund wording when the trimmed amount parses to a negative number.
 * The context must be an Activity, because the constructor casts it for PayManager.
 */
package com.galrono.mango_client.adapter;

import android.app.Activity;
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
import com.galrono.mango_client.entity.MyOrderEntity;
import com.galrono.mango_client.pay.PayManager;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

//我的订单信息适配器
public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    private List<MyOrderEntity.MyOrderListBean> orders;
    private LayoutInflater inflater;

    private LoadingDialog loadingDialog;
    private PayManager payHelper;

    public MyOrderAdapter(final Context context){
        this.context = context;
        orders = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        payHelper = new PayManager((Activity)context);
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Null is ignored. The adapter keeps the caller's list reference and does not redraw itself.
     */
    public void setOrders(List<MyOrderEntity.MyOrderListBean> orders){
        if (orders != null){
            this.orders = orders;
        }
    }

    @Override
    public int getCount() {
        return orders.size();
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
        OrderViewHolder holder = null;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_myorder,null);
            holder = new OrderViewHolder();
            holder.orderNumView = convertView.findViewById(R.id.tv_orderNum);
            holder.statusView = convertView.findViewById(R.id.tv_orderStatus);
            holder.timeView = convertView.findViewById(R.id.tv_orderTime);
            holder.typeView = convertView.findViewById(R.id.tv_orderType);
            holder.moneyView = convertView.findViewById(R.id.tv_orderMoney);
            holder.houseInfoView = convertView.findViewById(R.id.tv_houseInfo);
            holder.imageView = convertView.findViewById(R.id.iv_order);
            convertView.setTag(holder);
        }else{
            holder = (OrderViewHolder)convertView.getTag();
        }

        String orders_no = orders.get(i).getOrders_no();
        if (!TextUtils.isEmpty(orders_no)){
            holder.orderNumView.setText(orders_no);
        }else{
            holder.orderNumView.setText("");
        }

        // The amount is trimmed first, so a whitespace-only value counts as empty. getTotal_amount
        // must not return null here, or trim throws.
        String total_amount = orders.get(i).getTotal_amount().trim();
        if (!TextUtils.isEmpty(total_amount)){
            holder.moneyView.setText(total_amount+"元");
        }else{
            holder.moneyView.setText("");
        }

        int orders_status = orders.get(i).getOrders_status();
        String status = orders.get(i).getStatus();
        // The status block runs only when the status string is present. Otherwise the label is
        // cleared and its colour is left as the recycled row had it.
        if (!TextUtils.isEmpty(status)){
            holder.statusView.setText(status);
            if (orders_status == 0){
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_ff8a00));
                // A negative amount marks a refund. With status 0 and amount -50.00 the label
                // reads 待退款 instead of the server text. A non-numeric amount makes
                // Double.parseDouble throw NumberFormatException.
                if(!TextUtils.isEmpty(total_amount) && Double.parseDouble(total_amount) < 0){
                    holder.statusView.setText("待退款");
                }
            }else if (orders_status == 1){
                if(!TextUtils.isEmpty(total_amount) && Double.parseDouble(total_amount) < 0){
                    holder.statusView.setText("退款中");
                }
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_2ba3ff));
            }else if (orders_status == 2){
                if (!TextUtils.isEmpty(total_amount) && Double.parseDouble(total_amount) < 0){
                    holder.statusView.setText("已退款");
                }
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_3b9f2e));
            }else if (orders_status == 3){
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_bababa));
            }else if (orders_status == 4){
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_bababa));
            }
        }else{
            holder.statusView.setText("");
        }

        //年月日
        String time = orders.get(i).getCreate_time();
        // The seconds timestamp is shown as a date only, without the time of day.
        String create_time = DateUtils.formatSecondsTimestamp(time,"yyyy-MM-dd");
        if (!TextUtils.isEmpty(create_time)){
            holder.timeView.setText(create_time);
        }else{
            holder.timeView.setText("");
        }
        String type = orders.get(i).getType();
        if (!TextUtils.isEmpty(type)){
            holder.typeView.setText(type);
        }else{
            holder.typeView.setText("");
        }

        //楼盘名、楼号、门牌号
        String building_name = orders.get(i).getBuilding_name();
        String unit_name = orders.get(i).getUnit_name();
        String house_no = orders.get(i).getHouse_no();
        // Only building_name is checked before the three parts are joined with hyphens, so
        // building A, unit 2 and house 301 give A-2-301.
        if (!TextUtils.isEmpty(building_name)){
            holder.houseInfoView.setText(building_name+"-"+unit_name+"-"+house_no);
        }else{
            holder.houseInfoView.setText("");
        }

        String pic = orders.get(i).getImage();
        // Without an image URL, the bundled placeholder is loaded so a recycled row does not show
        // the previous order's picture.
        if (!TextUtils.isEmpty(pic)){
            Uri uri = Uri.parse(pic);
            holder.imageView.setImageURI(uri);
        }else{
            ImageLoader.loadResourceResized(holder.imageView,R.mipmap.home_bottom_default,null);
        }

        return convertView;
    }

    public final class OrderViewHolder{
        public TextView orderNumView;
        public TextView statusView;
        public TextView timeView;
        public TextView typeView;
        public TextView moneyView;
        public TextView houseInfoView;
        public SimpleDraweeView imageView;
    }
}
