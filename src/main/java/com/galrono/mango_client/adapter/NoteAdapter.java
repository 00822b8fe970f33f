/*
 * Renders NoteInfo rows, each showing its description, and turns a tap on a row into navigation
 * picked by the note's type. The list, inflater and context come from BaseListAdapter.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.NoteInfo;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.utils.JsonUtils;

import java.util.List;

public class NoteAdapter extends BaseListAdapter<NoteInfo> {

	public NoteAdapter(Context context, List<NoteInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoteInfo note = mList.get(position);
		NoteViewHolder holder;
		// A new row is inflated once and its views are cached in the holder. Recycled rows skip
		// these lookups.
		if (convertView == null) {
			holder = new NoteViewHolder();
			convertView = mInflater.inflate(R.layout.view_todo_note_item, parent, false);
			holder.text = convertView.findViewById(R.id.tv_text);
			holder.divider = convertView.findViewById(R.id.view_line);
			convertView.setBackgroundResource(R.drawable.menu_setting_bg);
			convertView.setTag(holder);
		} else {
			holder = (NoteViewHolder) convertView.getTag();
		}
		// Only the first row hides its divider. The else branch restores the divider on a recycled
		// view that was first before.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.text.setText(note.getDesc());
		// The listener is set again on every bind because a recycled view would otherwise still
		// point at its earlier note.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types other than 0, 1 and 2 do nothing on tap.
				int type = note.getType();
				if (type == 0) {
					ActivityNavigator.navigateToContractList(mContext);
				} else if (type == 1) {
					String info = note.getInfo();
					if(!TextUtils.isEmpty(info)){
						String orderNo = JsonUtils.getJsonString(info, "orders_no");
						int orderId = JsonUtils.getJsonInt(info, "id");
						// Both keys must be found. For example, info holding orders_no "A1" and id
						// 7 opens the detail for that order, while an id of -1 is treated as
						// missing and falls back to the order list.
						if (!TextUtils.isEmpty(orderNo) && orderId != -1) {
							ActivityNavigator.navigateToMyOrderDetail(mContext, 0, orderNo, orderId, 2);
						} else {
							ActivityNavigator.navigateToMyOrder(mContext);
						}
					}else{
						ActivityNavigator.navigateToMyOrder(mContext);
					}

				} else if (type == 2) {
					ActivityNavigator.navigateToCertificate(mContext);
				}
			}
		});
		return convertView;
	}

	private static class NoteViewHolder {
		public TextView text;
		public View divider;
	}
}
