/*
 * Backs a popup menu of sort options. Each row shows the option's name, and the option reporting
 * isChecked is highlighted with a different text color and background drawable. The holder is
 * created once per inflated view and kept in its tag.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.Sort;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

/**
 * Lint suppressions cover inflating with a null parent and calling View.setBackground.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class SortAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Sort> sorts;
	
    public SortAdapter(Context context, List<Sort> sorts) {
		this.context = context; 
		this.sorts = sorts;
		// Gets the inflater from the system service, which is the same source LayoutInflater.from
		// uses.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


    @Override
    public int getCount() {
        return sorts.size();
    }

    @Override
    public Object getItem(int i) {
        return sorts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // setBackground needs API 16; TargetApi only silences lint and adds no runtime check.
    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		SortViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popup_menu_item, null);
			viewHolder = new SortViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.popupitem_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SortViewHolder) convertView.getTag();
		}
		Sort sort = sorts.get(position);
		viewHolder.nameText.setText(sort.getName());
        // Both branches set the text color and the background, so a recycled row never keeps the
        // other state's look.
        if (sort.isChecked()) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.activity_login_text_color_register));
			viewHolder.nameText.setBackground(context.getResources().getDrawable(R.drawable.popup_record_true));
        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.activity_login_edit_color));
			viewHolder.nameText.setBackground(context.getResources().getDrawable(R.drawable.popup_record_fasle));
        }
		return convertView;
	}


	static class SortViewHolder {
		TextView nameText;
	}
	
}
