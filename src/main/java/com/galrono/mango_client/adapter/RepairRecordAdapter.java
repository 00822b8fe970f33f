/*
 * Shows repair records in a list, one row per record, with its id, a colored status label,
 * creation time, building/unit/house text, repair type and a picture. Rows cache their views in a
 * holder kept in the tag. Each bind resets every field, so nothing carries over from a recycled
 * row, and the data is swapped in through setRecords.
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
import com.galrono.mango_client.entity.RepairRecordEntity;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public  class RepairRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts as an empty list, so getCount is 0 before any records are set.
	 */
	private List<RepairRecordEntity.ApplyListBean> records;

	public RepairRecordAdapter(Context context){
		this.context = context;
		records = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and the previous one is kept. A non-null list is stored as given, not
	 * copied, and nothing here notifies the adapter, so the caller has to trigger a redraw.
	 */
	public void setRecords(List<RepairRecordEntity.ApplyListBean> records) {
		if(records != null) {
			this.records = records;
		}
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepairRecordViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_maintain_record, null);
			holder = new RepairRecordViewHolder();
			holder.orderNum = convertView.findViewById(R.id.tv_orderNum);
			holder.status = convertView.findViewById(R.id.tv_repairRecord_Status);
			holder.time = convertView.findViewById(R.id.tv_maintainRecord_time);
			holder.houseInfo = convertView.findViewById(R.id.tv_maintainRecord_houseInfo);
			holder.maintainItem = convertView.findViewById(R.id.tv_maintainRecord_maintainItem);
			holder.image = convertView.findViewById(R.id.iv_repairRecord);
			convertView.setTag(holder);
		} else {
			holder = (RepairRecordViewHolder) convertView.getTag();
		}
		int id = records.get(position).getApply_id();
		// Concatenating with an empty string turns the int id into its decimal text, so 1024
		// becomes "1024".
		holder.orderNum.setText(id + "");

		int status = records.get(position).getLog_type_id();
		// a recycled row may have had its status hidden
		holder.status.setVisibility(View.VISIBLE);
		// Codes 0 to 6 each pick a fixed label and color. For example, 3 uses color_3b9f2e, the
		// same color as 1, while 4, 5 and 6 share color_bababa. Any other code hides the label but
		// keeps its space.
		if (status == 0) {
			holder.status.setText("未受理");
			holder.status.setTextColor(context.getResources().getColor(R.color.color_ff8a00));
		} else if (status == 1) {
			holder.status.setText("已受理");
			holder.status.setTextColor(context.getResources().getColor(R.color.color_3b9f2e));
		} else if (status == 2) {
			holder.status.setText("待付款");
			holder.status.setTextColor(context.getResources().getColor(R.color.color_2ba3ff));
		} else if (status == 3) {
			holder.status.setText("已付款");
			holder.status.setTextColor(context.getResources().getColor(R.color.color_3b9f2e));
		} else if (status == 4) {
			holder.status.setText("已完成");
			holder.status.setTextColor(context.getResources().getColor(R.color.color_bababa));
		} else if (status == 5) {
			holder.status.setText("已取消");
			holder.status.setTextColor(context.getResources().getColor(R.color.color_bababa));
		} else if (status == 6) {
			holder.status.setText("已关闭");
			holder.status.setTextColor(context.getResources().getColor(R.color.color_bababa));
		} else {
			holder.status.setVisibility(View.INVISIBLE);
		}
		// The creation time is turned into text before formatting. An empty result clears the
		// field so that a recycled row doesn't keep an old time.
		String createTime = records.get(position).getCreate_time() + "";
		String time = DateUtils.formatSecondsTimestamp(createTime, "yyyy-MM-dd HH:mm");
		if (!TextUtils.isEmpty(time)) {
			holder.time.setText(time);
		} else {
			holder.time.setText("");
		}
		String buildingName = records.get(position).getBuilding_name();
		String unitName = records.get(position).getUnit_name();
		String houseNo = records.get(position).getHouse_no();
		// Only the building name is checked. When it is present, the three parts are joined with
		// slashes, for example "B1/U2/301".
		if (!TextUtils.isEmpty(buildingName)) {
			holder.houseInfo.setText(buildingName + "/" + unitName + "/" + houseNo);
		} else {
			holder.houseInfo.setText("");
		}
		String type_name = records.get(position).getType_name();
		if (!TextUtils.isEmpty(type_name)) {
			holder.maintainItem.setText(type_name);
		} else {
			holder.maintainItem.setText("");
		}

		String imageUrl = records.get(position).getImage();
		// A non-empty image string is parsed as a URI for the drawee view. Otherwise a bundled
		// default image is loaded, so the old picture is replaced.
		if (!TextUtils.isEmpty(imageUrl)) {
			Uri uri = Uri.parse(imageUrl);
			holder.image.setImageURI(uri);
		} else {
			ImageLoader.loadResourceResized(holder.image, R.mipmap.home_bottom_default, null);
		}
		return convertView;
	}

	public final class RepairRecordViewHolder {
		public TextView orderNum;
		public TextView status;
		public TextView time;
		public TextView houseInfo;
		public TextView maintainItem;
		public SimpleDraweeView image;
	}
}
