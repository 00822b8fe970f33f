/*
 * Binds each authorisation record to a list row showing the user name, the valid date range and a
 * status button. getView reuses recycled rows through a tagged view holder and hides the divider
 * on the final row. It styles the button from two fields on the record. A record whose
 * waiting_status is 1 gets a grey button that does nothing. Otherwise status 2 gets an orange
 * filled button and status 5 gets a blue bordered one. Taps go to the listener registered with
 * setListener: status 2 becomes an approve action and status 5 a reject action.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ZjLockRecordInfo;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.widget.StyleButton;

import java.util.List;

/**
 * 授权审核
 */

public class AuthRecordAdapter extends BaseListAdapter<ZjLockRecordInfo> {

    /**
     * Receives approve and reject taps. It is set through setListener, and getView's click handler
     * calls it without a null check.
     */
    private OnRecordActionListener listener;
    public AuthRecordAdapter(Context context, List<ZjLockRecordInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AuthRecordViewHolder holder;

        final ZjLockRecordInfo record=getItem(position);
        // Only a freshly inflated row looks up its child views; a recycled row gets them back from
        // the tag, so setTag must run before the row is reused.
        if(convertView==null){
            holder=new AuthRecordViewHolder();
            convertView = mInflater.inflate(R.layout.view_auth_record_item, parent, false);
            holder.nameView= convertView.findViewById(R.id.tv_name);
            holder.timeView= convertView.findViewById(R.id.tv_time);
            holder.divider=convertView.findViewById(R.id.view_line);
            holder.statusButton= convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        }else{
            holder = (AuthRecordViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE hides the final divider while keeping its space. The else
        // branch restores it, because a recycled row may previously have been the last one.
        if(position==mList.size()-1){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(record.getUser_name());
        // Both times are seconds timestamps. With a start and end on two dates, the text is the
        // start date as yyyy-MM-dd, then " 至", then the end date in the same format.
        holder.timeView.setText(DateUtils.formatSecondsTimestamp(record.getStart_time(),"yyyy-MM-dd")+" 至"+DateUtils.formatSecondsTimestamp(record.getEnd_time(),"yyyy-MM-dd"));

        // Captured as final so the click handler below dispatches on this record's status at bind
        // time.
        final int status=record.getStatus();
        holder.statusButton.setText(record.getStatus_name());
        // A waiting_status of 1 overrides status styling entirely: the button stays grey whatever
        // the status is.
        if(record.getWaiting_status()==1){
            holder.statusButton.clearBg();
            holder.statusButton.setTextColor(mContext.getResources().getColor(R.color.text_999999));
            // a recycled row may still carry another record's listener
            holder.statusButton.setOnClickListener(null);
        }else{
            // Status 2 gets orange background with white text, dimmed when pressed. Status 5 gets
            // blue text on a blue 2-unit border. Any other status is plain grey text.
            if(status==2){
                holder.statusButton.setBgNormalPressedcolor(mContext.getResources().getColor(R.color.color_ff8a00),mContext.getResources().getColor(R.color.color_ff8a00_press));
                holder.statusButton.setTextNormalPressedcolor(mContext.getResources().getColor(R.color.white),mContext.getResources().getColor(R.color.white60));
            }else if(status==5){
                holder.statusButton.setBgNormalPressedcolor(mContext.getResources().getColor(R.color.color_2ba3ff),mContext.getResources().getColor(R.color.color_2ba3ff));
                holder.statusButton.setTextNormalPressedcolor(mContext.getResources().getColor(R.color.color_2ba3ff),mContext.getResources().getColor(R.color.color_2ba3ff));
                holder.statusButton.buildborder(2);
            }else{
                holder.statusButton.clearBg();
                holder.statusButton.setTextColor(mContext.getResources().getColor(R.color.text_999999));
            }

            // A fresh listener is attached on every bind, so it always refers to this row's
            // record. Statuses other than 2 and 5 fall through both branches and do nothing.
            holder.statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(status==2){
                        listener.onApproveClick(record);
                    }else if(status==5){
                        listener.onRejectClick(record);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row, so rebinding skips findViewById.
     */
    private static class AuthRecordViewHolder{
        public TextView nameView;
        public TextView timeView;
        public View divider;
        public StyleButton statusButton;
    }

    /**
     * Actions the status button can trigger, each given the record of the tapped row.
     */
    public interface OnRecordActionListener{
        void onApproveClick(ZjLockRecordInfo record);
        void onRejectClick(ZjLockRecordInfo record);
    }

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }
}
