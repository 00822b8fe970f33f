/*
 * Backs the message center list. The caller supplies message beans through setMessages, and
 * getView binds each one's type name, creation time, content and read state into a recycled row.
 * Unread messages show a dot and darker text, while read ones hide the dot and grey both texts.
 * The adapter keeps the caller's list reference itself, so later changes to that list appear on
 * the next redraw.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.MessageCenterEntity;
import com.galrono.mango_client.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心适配器
 */

public class MessageCenterAdapter extends BaseAdapter {

    /**
     * Used only to resolve colour resources for the read and unread styles.
     */
    private Context context;
    private List<MessageCenterEntity.MessageListBean> messages;
    private LayoutInflater inflater;

    public MessageCenterAdapter(Context context){
        this.context = context;
        messages = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and the previous list, initially empty, is kept. This class does
     * not call notifyDataSetChanged here, so the caller must trigger the redraw.
     */
    public void setMessages(List<MessageCenterEntity.MessageListBean> messages){
        if (messages != null) {
            this.messages = messages;
        }
    }

    @Override
    public int getCount() {
        return messages.size();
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

        MessageCenterViewHolder holder = null;

        if (convertView == null){
            // Inflated with a null parent, so the list does not apply the layout parameters of the
            // row's XML root.
            convertView = inflater.inflate(R.layout.item_message_center,null);
            holder = new MessageCenterViewHolder();
            holder.typeView = convertView.findViewById(R.id.tv_type);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.contentView = convertView.findViewById(R.id.tv_msg);
            holder.dotView = convertView.findViewById(R.id.iv_dot);
            convertView.setTag(holder);
        }else{
            holder = (MessageCenterViewHolder) convertView.getTag();
        }

        String type = messages.get(i).getType_name();
        // Each text field is cleared when absent, because a recycled row would otherwise keep the
        // text of the item it showed before.
        if (!TextUtils.isEmpty(type)){
            holder.typeView.setText(type);
        }else{
            holder.typeView.setText("");
        }

        String time = messages.get(i).getCreate_time();
        // create_time is a timestamp in seconds, formatted to the minute. An empty result clears
        // the view.
        String create_time = DateUtils.formatSecondsTimestamp(time,"yyyy-MM-dd HH:mm");
        if (!TextUtils.isEmpty(create_time)){
            holder.timeView.setText(create_time);
        }else{
            holder.timeView.setText("");
        }

        String content = messages.get(i).getContent();
        if (!TextUtils.isEmpty(content)){
            holder.contentView.setText(content);
        }else{
            holder.contentView.setText("");
        }

        // Any status other than 0 counts as read. Both branches set the dot's visibility and both
        // text colours, so a recycled row drops the style of its previous message.
        int status = messages.get(i).getStatus();
        //未读
        if (status == 0){
            holder.dotView.setVisibility(View.VISIBLE);
            holder.typeView.setTextColor(context.getResources().getColor(R.color.text_333333));
            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_666666));
        }else{//已读
            holder.dotView.setVisibility(View.GONE);
            holder.typeView.setTextColor(context.getResources().getColor(R.color.text_999999));
            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_999999));
        }

        return convertView;
    }

    /**
     * Created once per inflated row and stored as the row's tag so later binds skip the
     * findViewById lookups.
     */
    public final class MessageCenterViewHolder{
        public TextView typeView;
        public TextView timeView;
        public TextView contentView;
        public ImageView dotView;
    }

}
