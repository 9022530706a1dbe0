/*
 * Draws a shipping timeline from a list of waybill entries; each row has a point image, a status
 * text, a time, and line segments above and below the point. The row's position sets its style
 * before the entry's status and time are written. The first row gets the highlight colour and no
 * segment above, the last row has no segment below, and middle rows use a different point image.
 * Rows are reused through a WaybillViewHolder kept as the view's tag.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.OrderWaybills;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

public class WaybillAdapter extends BaseAdapter {
	private List<OrderWaybills> waybills;
	private Context context;
	/**
	 * Overwritten on each bind, so it holds the entry bound last.
	 */
	private OrderWaybills waybill;

	public WaybillAdapter(Context context, List<OrderWaybills> waybills) {
		super();
		this.waybills = waybills;
		this.context = context;
	}

	@Override
	public int getCount() {
		return waybills.size();
	}

	@Override
	public Object getItem(int position) {
		return waybills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaybillViewHolder viewHolder;
		// Rows are recycled. The branches below reset line visibility, the point image and the text
		// colours on every bind.
		if (convertView == null) {
			// Inflates the row and caches the point image, the two texts and the two line
			// segments.
			convertView = View.inflate(context, R.layout.item_waybill, null);
			viewHolder = new WaybillViewHolder();
			viewHolder.pointImage = (ImageView) convertView.findViewById(R.id.iv_item_waybill_point);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_item_waybill);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_waybill_time);
			viewHolder.topLine = (View) convertView.findViewById(R.id.iv_item_store_map_top);
			viewHolder.bottomLine = (View) convertView.findViewById(R.id.iv_item_store_map_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WaybillViewHolder) convertView.getTag();
		}
		// first entry is highlighted, first and last hide the outer timeline segment
		if (position == 0) {
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
			viewHolder.topLine.setVisibility(View.INVISIBLE);
			viewHolder.pointImage.setImageResource(R.drawable.center_point);
			viewHolder.statusText.setTextColor(Color.parseColor("#60a9f5"));
			viewHolder.timeText.setTextColor(Color.parseColor("#60a9f5"));
		} else if (position == waybills.size() - 1) {
			viewHolder.bottomLine.setVisibility(View.INVISIBLE);
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.pointImage.setImageResource(R.drawable.center_point);
			viewHolder.statusText.setTextColor(Color.parseColor("#999999"));
			viewHolder.timeText.setTextColor(Color.parseColor("#999999"));

		} else {
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
			viewHolder.topLine.setVisibility(View.VISIBLE);
			// Only middle rows use this point image; both ends use the same center image.
			viewHolder.pointImage.setImageResource(R.drawable.waybills_course);

		    viewHolder.statusText.setTextColor(Color.parseColor("#999999"));
			viewHolder.timeText.setTextColor(Color.parseColor("#999999"));
		}
		// The texts are set after styling, so every bind writes the current entry's status and
		// time.
		waybill = waybills.get(position);
		viewHolder.statusText.setText(waybill.getErp_action_status());
		viewHolder.timeText.setText(waybill.getErp_action_time());
		return convertView;
	}

	class WaybillViewHolder {
		ImageView pointImage;
		TextView statusText;
		TextView timeText;
		View topLine;
		View bottomLine;
	}
}
