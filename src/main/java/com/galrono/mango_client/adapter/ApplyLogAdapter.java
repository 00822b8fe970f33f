/*
 * Binds a list of application log entries to timeline rows, each showing a node title, its trace
 * text, a formatted creation time and a progress column of two line segments around an icon. The
 * list is taken in the constructor and read in place, so changes to it appear after the owning
 * view refreshes. getView reuses recycled rows through a ViewHolder kept as the row's tag. It
 * picks the progress look from the row's position in the list.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RepairDetailEntity;
import com.galrono.mango_client.utils.DateUtils;

import java.util.List;

public class ApplyLogAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    //保存申请日志
    private List<RepairDetailEntity.ApplyLogsBean> applyLogs;


    /**
     * The list must not be null, since getCount and getView call it directly without a check.
     */
    public ApplyLogAdapter(Context context, List<RepairDetailEntity.ApplyLogsBean> applyLogs) {
        inflater = LayoutInflater.from(context);
        this.applyLogs = applyLogs;
    }

    @Override
    public int getCount() {
        return applyLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return applyLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id matches the same entry only while the list
        // is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; later bindings fetch the
        // same holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_maintaindetail, null);
            holder = new ViewHolder();
            holder.progressLayout = convertView.findViewById(R.id.ll_progress);
            // 进度条1
            holder.progress1 = convertView.findViewById(R.id.tv_progress1);
            // 进度条2（圆点）
            holder.progressIcon = convertView.findViewById(R.id.tv_progress2);
            // 进度条3
            holder.progress3 = convertView.findViewById(R.id.tv_progress3);
            // 流程节点
            holder.compensation = convertView.findViewById(R.id.tv_orderDetail_compensation);
            // 正文
            holder.orderTitle = convertView.findViewById(R.id.tv_orderDetail_title);
            // 日期
            holder.time = convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 进度条
        // 只有一条申请日志时：progress1和progress3都隐藏，progressIcon为img_weixiu
        if (applyLogs.size() <= 1) {
            holder.progress1.setVisibility(View.INVISIBLE);
            holder.progressIcon.setVisibility(View.VISIBLE);
            holder.progressIcon.setBackgroundResource(R.mipmap.img_weixiu);
            holder.progress3.setVisibility(View.INVISIBLE);
        }
        // 多条时的最后一条：只显示progress1，progress3隐藏，progressIcon为img_weixiu_dot
        else if (applyLogs.size() > 1 && (applyLogs.size() == (position+1))) {
            holder.progress1.setVisibility(View.VISIBLE);
            holder.progressIcon.setVisibility(View.VISIBLE);
            holder.progressIcon.setBackgroundResource(R.mipmap.img_weixiu_dot);
            holder.progress3.setVisibility(View.INVISIBLE);
        } else if (applyLogs.size() > 1 && position == 0) {
            holder.progress1.setVisibility(View.INVISIBLE);
            holder.progressIcon.setVisibility(View.VISIBLE);
            holder.progressIcon.setBackgroundResource(R.mipmap.img_weixiu);
            holder.progress3.setVisibility(View.VISIBLE);
        }else {
            holder.progress1.setVisibility(View.VISIBLE);
            holder.progressIcon.setVisibility(View.VISIBLE);
            holder.progressIcon.setBackgroundResource(R.mipmap.img_weixiu_dot);
            holder.progress3.setVisibility(View.VISIBLE);
        }

        // 流程节点
        String title = applyLogs.get(position).getTitle();
        // Empty or null text is replaced by an empty string, so a recycled row never shows the
        // previous entry's title.
        if (!TextUtils.isEmpty(title)) {
            holder.compensation.setText(title);
        } else {
            holder.compensation.setText("");
        }

        // 流程节点描述（正文）
        String traceLog = applyLogs.get(position).getTrace_log();
        if (!TextUtils.isEmpty(traceLog)) {
            holder.orderTitle.setText(traceLog);
        } else {
            holder.orderTitle.setText("");
        }
        // 流程节点产生时间（日期）
        String dates = DateUtils.formatSecondsTimestamp(String.valueOf(applyLogs.get(position).getCreate_time()), "yyyy-MM-dd HH:mm");
        // create_time is turned into a string and formatted by DateUtils with the pattern
        // yyyy-MM-dd HH:mm; an empty result clears the field.
        if (!TextUtils.isEmpty(dates)) {
            holder.time.setText(dates);
        } else {
            holder.time.setText("");
        }

        return convertView;
    }

    public final class ViewHolder {
        public LinearLayout progressLayout;
        public TextView progress1;
        public ImageView progressIcon;
        public TextView progress3;
        public TextView compensation;
        public TextView orderTitle;
        public TextView time;
    }
}
