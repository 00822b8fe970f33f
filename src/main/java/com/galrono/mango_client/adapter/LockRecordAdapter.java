/*
 * Renders lock-record entries as list rows, each showing the user name and the record time to the
 * minute, with the divider line hidden on the final row. Rows are recycled through a view holder
 * kept in the view tag, and the item list and inflater come from the BaseListAdapter superclass.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ZjLockRecordInfo;
import com.galrono.mango_client.utils.DateUtils;

import java.util.List;

public class LockRecordAdapter extends BaseListAdapter<ZjLockRecordInfo>{

    public LockRecordAdapter(Context context, List<ZjLockRecordInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZjLockRecordInfo info = getItem(position);
        LockRecordViewHolder holder;
        if(convertView == null){
            holder = new LockRecordViewHolder();
            convertView = mInflater.inflate(R.layout.view_lock_record_item,parent,false);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        }else{
            holder = (LockRecordViewHolder)convertView.getTag();
        }
        // Both branches set the divider's visibility because a recycled row may last have been the
        // final one. With three items, position 2 hides the line and positions 0 and 1 show it.
        if(position == mList.size()-1){
            holder.lineView.setVisibility(View.INVISIBLE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(info.getUser_name());
        // getTime is formatted as a millisecond timestamp, unlike the seconds-based formatting the
        // other adapters here use.
        holder.timeView.setText(DateUtils.formatMillisTimestamp(info.getTime(),"yyyy-MM-dd HH:mm"));
        return convertView;
    }

    private static class LockRecordViewHolder{
        public TextView nameView;
        public TextView timeView;
        public View lineView;
    }

}
