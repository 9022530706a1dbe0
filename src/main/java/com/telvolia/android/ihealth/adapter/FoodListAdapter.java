/*
 * Shows food list entries, one row per item with the name and the values from getNa, getK and
 * getPro, in the shared custom food row layout. Unlike the custom and default food adapters, it
 * sets no alternating background. The four-TextView holder is made once per inflated view and read
 * back from the tag on every bind.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.FoodList;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

public class FoodListAdapter extends BaseAdapter {

	private Context context; 
	private List<FoodList> items;

	public FoodListAdapter(Context context, List<FoodList> items) {
		this.items = items;
		this.context = context;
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
		// Views handed back for reuse skip inflation and the lookups and keep their existing
		// holder.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_food_groups_custom, null);
			FoodListViewHolder viewHolder = new FoodListViewHolder();
			viewHolder.foodName = (TextView) convertView.findViewById(R.id.item_food_name);
			viewHolder.naNum = (TextView) convertView.findViewById(R.id.item_food_groups_na);
			viewHolder.kNum = (TextView) convertView.findViewById(R.id.item_food_groups_k);
			viewHolder.proNum = (TextView) convertView.findViewById(R.id.item_food_groups_pro);
			convertView.setTag(viewHolder);
		}

		// The inflate branch always sets this tag, so the cast holds for views this adapter
		// created.
		FoodListViewHolder tag = (FoodListViewHolder) convertView.getTag();
		
		// All four fields are set on each bind so reused rows show only the current item.
		FoodList foodList = items.get(position);
		tag.foodName.setText(foodList.getFoodName());
		tag.naNum.setText(foodList.getNa());
		tag.kNum.setText(foodList.getK());
		tag.proNum.setText(foodList.getPro());
		return convertView;
	}

    class FoodListViewHolder {
		TextView foodName, naNum, kNum, proNum;
	}
}
