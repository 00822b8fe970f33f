/*
 * Shows message types as a single-choice list of selectable labels. Tapping a label marks that
 * type selected and every other type unselected by comparing type names. The adapter then redraws
 * so each label's selected state follows its bean's flag, and reports the tapped type to the
 * registered listener.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.MessageCenterEntity;

public class MessageTypeAdapter extends BaseListAdapter<MessageCenterEntity.MessageTypeBean> {

    class MessageTypeViewHolder {
        public TextView typeView;
    }

    private MessageTypeListener listener;

    public MessageTypeAdapter(Context context) {
        super(context);
    }

    public void setOnTypeSelectedListener(MessageTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The bean for binding is read through getList(), while the click handler below iterates
        // mList.
        final MessageCenterEntity.MessageTypeBean type = getList().get(i);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_message_type_item, viewGroup, false);
            MessageTypeViewHolder holder = new MessageTypeViewHolder();
            holder.typeView = convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        }

        // The holder is read back from the tag for both new and recycled rows, because the branch
        // above only creates and stores it.
        MessageTypeViewHolder holder = (MessageTypeViewHolder) convertView.getTag();
        holder.typeView.setText(type.getType_name());
        // The bean is stored on the label, so the click handler reads the row's current item from
        // the view rather than a captured one. A fresh click listener replaces the old one on
        // every bind.
        holder.typeView.setTag(type);
        holder.typeView.setSelected(type.getIsSelect());
        holder.typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageCenterEntity.MessageTypeBean clicked = (MessageCenterEntity.MessageTypeBean) view.getTag();
                for (int i = 0; i < mList.size(); i++) {
                    MessageCenterEntity.MessageTypeBean item = mList.get(i);
                    // Selection matches by type name, so every item sharing the tapped name
                    // becomes selected and all the others are cleared.
                    if (TextUtils.equals(clicked.getType_name(), item.getType_name())) {
                        item.setIsSelect(true);
                    } else {
                        item.setIsSelect(false);
                    }
                }
                // The redraw comes before the callback, so the list already shows the new
                // selection when the listener runs.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onTypeSelected(clicked);
                }
            }
        });
        return convertView;
    }

    public interface MessageTypeListener {
        public void onTypeSelected(MessageCenterEntity.MessageTypeBean type);
    }
}
