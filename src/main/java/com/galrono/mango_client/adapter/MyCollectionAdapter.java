/*
 * Shows the user's saved listings and lets each row remove its own entry. getView binds the id,
 * community, product, address, price and image, and wires the row's cancel label to a confirmation
 * dialog. Confirming with a stored login token sends a favourite-cancel request through
 * RequestFactory. When that request reports error number 0, the item is removed and the list
 * redraws, and the supplied LoadStateLayout switches to its empty-record state once the last item
 * goes. The context must be an Activity, because the constructor casts it for PayManager.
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

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.MyCollectEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.pay.PayManager;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

//我的收藏界面适配器
public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    private List<MyCollectEntity.FavoritesListBean> collections;
    private LayoutInflater inflater;

    /**
     * Shown when the request starts and dismissed in both the success and the failure callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Owned by the host screen. The adapter only switches it to the no-record state and makes it
     * visible.
     */
    private LoadStateLayout loadStateLayout;
    private PayManager payHelper;

    public MyCollectionAdapter(final Context context, LoadStateLayout loadStateLayout){
        this.context = context;
        collections = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        payHelper = new PayManager((Activity)context);
        loadingDialog = new LoadingDialog(context);
        this.loadStateLayout = loadStateLayout;
    }

    /**
     * Null is ignored. The list kept is the caller's own, so a removal after a successful cancel
     * also changes the caller's list.
     */
    public void setCollections(List<MyCollectEntity.FavoritesListBean> collections){
        if (collections != null){
            this.collections = collections;
        }
    }

    @Override
    public int getCount() {
        return collections.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        CollectionViewHolder holder = null;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_mycollection,null);
            holder = new CollectionViewHolder();
            holder.orderNumView = convertView.findViewById(R.id.tv_orderNum);
            holder.statusView = convertView.findViewById(R.id.tv_collectStatus);
            holder.communityView = convertView.findViewById(R.id.tv_mycollect_community);
            holder.houseTypeView = convertView.findViewById(R.id.tv_houseType);
            holder.addressView = convertView.findViewById(R.id.tv_collect_address);
            holder.moneyView = convertView.findViewById(R.id.tv_money);
            holder.imageView = convertView.findViewById(R.id.iv_collect);
            convertView.setTag(holder);
        }else{
            holder = (CollectionViewHolder) convertView.getTag();
        }

        // id, logs_id and type_id are final so the click handlers below can capture them. logs_id
        // and type_id identify the favourite in the cancel request, while id is only displayed.
        final int id = collections.get(position).getId();
        holder.orderNumView.setText(id+"");

        final int logs_id = collections.get(position).getLogs_id();
        final int type_id = collections.get(position).getType_id();

        // The label text is fixed, and every bind attaches a new listener, so a recycled row
        // always acts on its current position and ids.
        holder.statusView.setText("取消收藏");
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertView("友情提示", "你确定要删除这条收藏吗？", "取消", new String[]{"确定"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        // A which value of 0 starts the cancel request, and -1 shows a cancel
                        // toast. Any other value does nothing.
                        if (which == 0) {
                            AccountManager accountManager = AccountManager.getInstance(context);
                            String token = accountManager.getToken();
                            // Without a stored token no request is sent, and the user is prompted
                            // to log in instead.
                            if (!TextUtils.isEmpty(token)) {
                                cancelFavorite(token, logs_id, type_id, "cancel", position);
                            } else {
                                ToastUtils.showToast(context,"请登录!");
                            }
                        } else if (which == -1) {
                            ToastUtils.showToast(context,"取消");
                        }
                    }
                }).show();
            }
        });

        String community_name = collections.get(position).getCommunity_name();
        if (!TextUtils.isEmpty(community_name)){
            holder.communityView.setText(community_name);
        }else{
            holder.communityView.setText("");
        }

        String product_name = collections.get(position).getProduct_name();
        if (!TextUtils.isEmpty(product_name)){
            holder.houseTypeView.setText(product_name);
        }else{
            holder.houseTypeView.setText("");
        }

        String address = collections.get(position).getAddress();
        if (!TextUtils.isEmpty(address)){
            holder.addressView.setText(address);
        }else{
            holder.addressView.setText("");
        }

        String price = collections.get(position).getPrice();
        if (!TextUtils.isEmpty(price)){
            // The price gets a 元 suffix, so 3500 shows as 3500元.
            holder.moneyView.setText(price+"元");
        }else{
            holder.moneyView.setText("");
        }

        String image = collections.get(position).getImage();
        if (!TextUtils.isEmpty(image)){
            Uri uri = Uri.parse(image);
            holder.imageView.setImageURI(uri);
        }else{
            ImageLoader.loadResourceResized(holder.imageView,R.mipmap.home_bottom_default,null);
        }

        return convertView;
    }

    public final class CollectionViewHolder{
        public TextView orderNumView;
        public TextView statusView;
        public TextView communityView;
        public TextView houseTypeView;
        public TextView addressView;
        public TextView moneyView;
        public SimpleDraweeView imageView;
    }

    /**
     * Runs the cancel request for one favourite. position is the row index captured at bind time,
     * and the success path uses it to remove the entry.
     */
    private void cancelFavorite(String token,int logsId,int typeId,String action,final int position){
        RequestFactory requestFactory = new RequestFactory();
        requestFactory.favoriteOperation(token, logsId, typeId, action, new HttpListener() {
            @Override
            public void onStart() {
                if (loadingDialog != null){
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(Object data) {
                // data is assumed to be a RequestWrapEntity. Any other type throws
                // ClassCastException here.
                handleCancelSuccess((RequestWrapEntity) data);
            }

            @Override
            public void onFailure(Object errorObj) {
                handleCancelFailure((ErrorObject) errorObj);
            }
            private void handleCancelSuccess(RequestWrapEntity response){
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }

                if (response.getErr_no() == 0){
                    ToastUtils.showToast(context,"取消成功！");
                    // The empty state is shown only while exactly one item remains, meaning the
                    // item being removed is the last. With two items, only the removal and redraw
                    // happen.
                    if (collections.size() == 1){
                        loadStateLayout.loadingFail(R.drawable.load_no_record,"无收藏记录");
                        loadStateLayout.setVisibility(View.VISIBLE);
                    }
                    // Removal goes by index, so position must still point at the tapped item when
                    // the response arrives.
                    collections.remove(position);
                    notifyDataSetChanged();
                }else{
                    ToastUtils.showToast(context,"取消失败！");
                }

            }
            // A failed request only closes the dialog and shows a toast. The list stays unchanged.
            private void handleCancelFailure(ErrorObject errorObj){
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(context,"取消失败！！");
            }
        });
    }
}
