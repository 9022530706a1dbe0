/*
 * Binds medication records to list rows that show each drug's name, quantity and frequency beside
 * a delete icon. The mode given to the constructor or to updateData sets the colour scheme and
 * whether the delete icon responds. A tap on the icon goes to the registered DeleteListener with
 * the row position, so the caller removes the record and then calls updateData to redraw. Row
 * views are reused through a DrugViewHolder stored as each view's tag.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetMedicationRecordEntity.GetMedicationRecordResult.MedicationRecord;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

public class MedicationAdapter extends BaseAdapter {
	private List<MedicationRecord> records;
	private LayoutInflater inflater;
	/**
	 * Read on every getView call; only 0 and 1 are handled, and any other value leaves colours and
	 * the delete icon as a recycled row last had them.
	 */
	private int mode;
	/**
	 * Receives delete taps and is called only from rows bound in mode 1.
	 */
	private DeleteListener deleteListener;
	
	public void setDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}

	public interface DeleteListener{
		/**
		 * position is the adapter index of the tapped row, so it indexes the current records list.
		 */
		void onDeleteClick(int position);
	}
	public MedicationAdapter(Context context, List<MedicationRecord> records, int mode) {
		super();
		this.records = records;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list and the mode together and asks the attached list to redraw, so changing
	 * only the mode also goes through here with the same list.
	 */
	public void updateData(List<MedicationRecord> records, int mode) {
		this.records = records;
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives a list with no rows.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an earlier record is removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DrugViewHolder drugViewHolder = null;
		// A new row inflates the layout and caches its child views in a holder; a recycled row
		// reads the holder back from its tag and skips the findViewById lookups.
		if (convertView == null) {
			drugViewHolder = new DrugViewHolder();
			convertView = inflater.inflate(R.layout.item_pharmacy_list, null);
			drugViewHolder.drugName = (TextView) convertView.findViewById(R.id.tv_item_pharmacy_list_drug_name);
			drugViewHolder.drugDosage = (TextView) convertView.findViewById(R.id.tv_item_pharmacy_list_drug_number);
			drugViewHolder.unitText = (TextView) convertView.findViewById(R.id.tv_item_pharmacy_list_li);
			drugViewHolder.drugFrequency = (TextView) convertView.findViewById(R.id.tv_item_pharmacy_list_drug_frequency);
			drugViewHolder.frequencyText = (TextView) convertView.findViewById(R.id.tv_item_pharmacy_list_frequency);
			drugViewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_drug);
			drugViewHolder.topDivider = (View) convertView.findViewById(R.id.view_line1);
			drugViewHolder.bottomDivider = (View) convertView.findViewById(R.id.view_line2);
			convertView.setTag(drugViewHolder);
		} else {
			drugViewHolder = (DrugViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so a recycled row never keeps an earlier record's
		// values.
		drugViewHolder.drugName.setText(records.get(position).getDrugsName());
		drugViewHolder.drugDosage.setText(records.get(position).getTakingQuantity());
		drugViewHolder.drugFrequency.setText(records.get(position).getFrequency());
		// mode 0 shows greyed-out rows with deletion disabled, mode 1 enables deletion
		if (mode == 0) {
			drugViewHolder.drugName.setBackgroundColor(Color.parseColor("#eeeeee"));
			drugViewHolder.drugDosage.setBackgroundColor(Color.parseColor("#eeeeee"));
			// The unit label and frequency label only get colours here; their text comes from the
			// layout.
			drugViewHolder.unitText.setBackgroundColor(Color.parseColor("#eeeeee"));

			drugViewHolder.drugName.setTextColor(Color.parseColor("#8e8e8e"));
			drugViewHolder.drugDosage.setTextColor(Color.parseColor("#8e8e8e"));
			drugViewHolder.unitText.setTextColor(Color.parseColor("#8e8e8e"));

			drugViewHolder.drugFrequency.setBackgroundColor(Color.parseColor("#eeeeee"));
			drugViewHolder.drugFrequency.setTextColor(Color.parseColor("#8e8e8e"));
			drugViewHolder.frequencyText.setBackgroundColor(Color.parseColor("#eeeeee"));
			drugViewHolder.frequencyText.setTextColor(Color.parseColor("#8e8e8e"));

			drugViewHolder.topDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
			drugViewHolder.bottomDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
			
			// Disabling the icon stops taps from reaching any click listener that a recycled
			// mode-1 row still carries.
			drugViewHolder.deleteButton.setImageResource(R.drawable.icon_delete_default_drug);
			drugViewHolder.deleteButton.setEnabled(false);
		} else if (mode == 1) {
			drugViewHolder.drugName.setBackgroundColor(Color.parseColor("#f6f8fb"));
			drugViewHolder.drugDosage.setBackgroundColor(Color.parseColor("#f6f8fb"));
			drugViewHolder.unitText.setBackgroundColor(Color.parseColor("#f6f8fb"));

			drugViewHolder.drugName.setTextColor(Color.parseColor("#555656"));
			drugViewHolder.drugDosage.setTextColor(Color.parseColor("#555656"));
			drugViewHolder.unitText.setTextColor(Color.parseColor("#555656"));

			drugViewHolder.drugFrequency.setBackgroundColor(Color.parseColor("#f6f8fb"));
			drugViewHolder.drugFrequency.setTextColor(Color.parseColor("#555656"));
			drugViewHolder.frequencyText.setBackgroundColor(Color.parseColor("#f6f8fb"));
			drugViewHolder.frequencyText.setTextColor(Color.parseColor("#555656"));

			drugViewHolder.topDivider.setBackgroundColor(Color.parseColor("#efefef"));
			drugViewHolder.bottomDivider.setBackgroundColor(Color.parseColor("#fcfcfc"));
			
			drugViewHolder.deleteButton.setImageResource(R.drawable.icon_delete_onclick_drug);
			drugViewHolder.deleteButton.setEnabled(true);
			// The listener captures this bind's position and replaces the row's previous listener,
			// so a row first bound at position 4 and reused for position 1 reports 1.
			drugViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteListener.onDeleteClick(position);
				}
			});
			
		}
		return convertView;
	}

	/**
	 * Holds the eight child views looked up once per inflated row.
	 */
	class DrugViewHolder {
		TextView drugName;
		TextView drugDosage;
		TextView unitText;
		TextView drugFrequency;
		TextView frequencyText;
		ImageView deleteButton;
		View topDivider;
		View bottomDivider;
	}
}
