/*
 * Shows a community's room types in a RecyclerView, built on the base adapter that appends a
 * footer row. It inflates the room layout for item rows and loads the item_anim animation for
 * entries. onBindViewHolder fills name, house type, area range, price range and cover image. It
 * skips the footer by checking the holder type. The click listener and entry animation are applied
 * only when an item click listener has been set. The divider is hidden under the last data row.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RoomInfo;
import com.galrono.mango_client.service.ImageLoader;

import java.util.List;

/**
 * 房间信息
 */
public class RoomAdapter extends BaseRecyclerViewAdapter<RoomInfo> {

    /**
     * Caches the child views of one room row. The constructor also gives each row the same
     * clickable background.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SimpleDraweeView cover;
        public TextView nameView;
        public TextView priceView;
        public TextView typeView;
        public TextView areaView;
        public View divider;

        public RoomViewHolder(View itemView) {
            super(itemView);

            rootView=itemView;
            cover= itemView.findViewById(R.id.iv_icon);
            nameView= itemView.findViewById(R.id.tv_name);
            priceView= itemView.findViewById(R.id.tv_money);
            typeView= itemView.findViewById(R.id.tv_model);
            areaView= itemView.findViewById(R.id.tv_area);
            divider=itemView.findViewById(R.id.view_line);
            itemView.setBackgroundResource(R.drawable.menu_setting_bg);
        }
    }

    public RoomAdapter(Context context, List<RoomInfo> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The base class calls this only for item rows, so every holder it makes is a
        // RoomViewHolder.
        final View v = inflater.inflate(R.layout.view_communtity_room_item, parent, false);
        return new RoomViewHolder(v);
    }

    @Override
    public Animation createItemAnimation() {
        // Loaded once by the base class, which caches and reuses it for every animated row.
        return AnimationUtils.loadAnimation(context, R.anim.item_anim);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The footer holder fails this check, so the footer position never reads from items, whose
        // size is one less than the row count.
        if(holder instanceof RoomViewHolder){
            RoomInfo info=items.get(position);
            RoomViewHolder roomView= (RoomViewHolder) holder;

            // The entry animation sits inside this branch, so rows animate only when an item click
            // listener is registered.
            if(listener!=null){
                roomView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(holder.itemView, position);
                    }
                });
                startItemAnimation(roomView.rootView, position);
            }
            roomView.nameView.setText(info.getName());
            roomView.typeView.setText(info.getHouse_type());
            // Ranges are joined with a tilde, so an area of 20 to 45 shows as "20~45㎡". The price
            // range uses the same form without a unit.
            roomView.areaView.setText(info.getArea_min()+"~"+info.getArea_max()+"㎡");
            roomView.cover.setAspectRatio(1.35f);
            roomView.priceView.setText(info.getPrice_min()+"~"+info.getPrice_max());
            String url=info.getImage();
            if(!TextUtils.isEmpty(url)){
                ImageLoader.loadImage(roomView.cover,Uri.parse(url));
            }else{
                // A null URI clears the image, so a recycled row does not keep another room's
                // cover.
                roomView.cover.setImageURI((Uri) null);
            }
            // The test compares against items.size()-1, the last data row rather than the footer.
            // The divider is hidden there and restored elsewhere, with visibility set only when it
            // actually changes.
            if(position==items.size()-1){
                if(roomView.divider.getVisibility()!=View.GONE){
                    roomView.divider.setVisibility(View.GONE);
                }
            }else{
                if(roomView.divider.getVisibility()!=View.VISIBLE){
                    roomView.divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
