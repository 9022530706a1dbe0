/*
 * Lists diet records, and each row shows the food name, the weight and the record's nutrient
 * values. Edit and delete icons report the row position to an optional DietRecordListener that the
 * owner sets with setListener. The adapter never changes the records list itself, so whoever
 * handles onEdit or onDelete is the one who changes the data and refreshes the view. Rows are
 * recycled through a holder kept in each view's tag.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.DietRecordEntity;
import com.telvolia.android.ihealth.miyun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DietRecordAdapter extends BaseAdapter {

	ImageLoader imageLoader = ImageLoader.getInstance();

	Context context;
	List<DietRecordEntity> records;
	LayoutInflater inflater;
	/**
	 * Optional; while it is null, edit and delete clicks do nothing.
	 */
	private DietRecordListener listener;

	/**
	 * The records list is kept as passed in, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public DietRecordAdapter(Context context, List<DietRecordEntity> records) {
		this.context = context;
		this.records = records;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(DietRecordListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DietRecordViewHolder viewHolder;

		// Only a newly inflated row looks up its views; a recycled row reuses the holder from its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_diet_nutrition_record, parent, false);
			viewHolder = new DietRecordViewHolder();
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.diet_nutrition_record_item_delete);
			viewHolder.editButton = (ImageView)convertView.findViewById(R.id.diet_nutrition_record_item_edit);
			viewHolder.foodName = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_food_name);
			viewHolder.weight = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_food_weight);
			viewHolder.naNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_na_num);
			viewHolder.kNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_k_num);
			viewHolder.pNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_p_num);
			viewHolder.proNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_pro_num);
			viewHolder.waterNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_water_num);
			viewHolder.caNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_ca_num);
			viewHolder.sugarNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_sugar_num);
			viewHolder.fatNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_fat_num);
			viewHolder.kcalNum = (TextView) convertView.findViewById(R.id.diet_nutrition_record_item_kcal_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DietRecordViewHolder) convertView.getTag();
		}
		// Fresh listeners are attached on every bind, so a recycled row reports the position it
		// now shows rather than the one it was created for.
		viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after the rows were bound still
				// receives clicks.
				if(listener != null) {
					listener.onDelete(position);
				}
			}
		});
		viewHolder.editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit(position);
				}
			}
		});

		// Every text field is rewritten here, so nothing from a reused row's earlier record
		// remains.
		DietRecordEntity recordEntity = records.get(position);
		viewHolder.foodName.setText(recordEntity.getFoodName());
		viewHolder.weight.setText(recordEntity.getWeight());
		viewHolder.waterNum.setText(recordEntity.getWater());
		viewHolder.kNum.setText(recordEntity.getK());
		viewHolder.naNum.setText(recordEntity.getNa());
		viewHolder.pNum.setText(recordEntity.getP());
		viewHolder.proNum.setText(recordEntity.getPro());
		viewHolder.caNum.setText(recordEntity.getCa());
		viewHolder.kcalNum.setText(recordEntity.getKcal());
		viewHolder.sugarNum.setText(recordEntity.getSugar());
		viewHolder.fatNum.setText(recordEntity.getFat());
		return convertView;
	}

	class DietRecordViewHolder {
		ImageView editButton, deleteButton;
		TextView foodName, weight, naNum, kNum, pNum, proNum, waterNum, caNum, kcalNum, fatNum, sugarNum;
	}

	/**
	 * Positions are indexes into records as they stood when the row was bound; if the list changes
	 * without notifyDataSetChanged, a position can point at a different record.
	 */
	public interface DietRecordListener {
		void onEdit(int position);
		void onDelete(int position);
	}
}
