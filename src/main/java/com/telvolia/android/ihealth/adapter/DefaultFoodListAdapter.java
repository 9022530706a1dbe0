/*
 * Shows default food entries in a list, using the same row layout and ids as the custom food list.
 * Each row shows the food name and the values from getNa, getK and getPro. The holder is built
 * once per inflated view and kept in its tag, and each bind rewrites all four texts.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.DefaultList;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

public class DefaultFoodListAdapter extends BaseAdapter {

	private Context context;
	private List<DefaultList> items;

	public DefaultFoodListAdapter(Context context, List<DefaultList> items) {
		this.context = context;
		this.items = items;
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views skip this block and keep the holder and background they got when first
		// inflated.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_food_groups_custom, null);
			// Striping is set only at inflation: even positions get the light grey background and
			// odd positions get white.
			if (position%2==0) {
				convertView.setBackgroundColor(Color.parseColor("#fbfbfb"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			DefaultFoodViewHolder viewHolder = new DefaultFoodViewHolder();
			viewHolder.foodName = (TextView) convertView.findViewById(R.id.item_food_name);
			viewHolder.naNum = (TextView) convertView.findViewById(R.id.item_food_groups_na);
			viewHolder.kNum = (TextView) convertView.findViewById(R.id.item_food_groups_k);
			viewHolder.proNum = (TextView) convertView.findViewById(R.id.item_food_groups_pro);
			convertView.setTag(viewHolder);
		}

		// Safe to cast because every view this adapter inflates gets a DefaultFoodViewHolder tag.
		DefaultFoodViewHolder tag = (DefaultFoodViewHolder) convertView.getTag();
		
		// Rewriting every field on each bind keeps reused rows from showing stale values.
		DefaultList list = items.get(position);
		tag.foodName.setText(list.getFoodName());
		tag.naNum.setText(list.getNa());
		tag.kNum.setText(list.getK());
		tag.proNum.setText(list.getPro());
		return convertView;
	}

    class DefaultFoodViewHolder {
		TextView foodName, naNum, kNum, proNum;
	}
}
