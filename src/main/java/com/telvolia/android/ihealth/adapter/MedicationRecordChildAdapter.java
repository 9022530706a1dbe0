/*
 * Fills the inner list of one medication-record group; each row shows one record's time and drug
 * name. Rows reuse an inflated view through a RecordChildViewHolder kept as its tag. Both texts
 * are rewritten on every bind, so a recycled row shows only the current record. Taps are handled
 * by the parent adapter, which sets the item click listener on this list's view.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetMedicationRecordListEntity.GetMedicationRecordListResult.GetMedicationRecordList.MedicationRecordList;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

public class MedicationRecordChildAdapter extends BaseAdapter {
	/**
	 * Index i here is the same as the inner position the parent's click listener receives.
	 */
	private List<MedicationRecordList> records;
	private LayoutInflater inflater;

	public MedicationRecordChildAdapter(Context context, List<MedicationRecordList> records) {
		super();
		inflater = LayoutInflater.from(context);
		this.records = records;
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
		// Ids are positions, so ids can repeat across groups.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String time;
		String drugName;
		RecordChildViewHolder viewHolder;
		// The layout is inflated only when no view is handed back for reuse.
		if(convertView==null){
			viewHolder = new RecordChildViewHolder();
			convertView = inflater.inflate(R.layout.item_pharmacy_record_child, null);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_pharmacy_record_child_time);
			viewHolder.drugNameText = (TextView) convertView.findViewById(R.id.tv_pharmacy_record_child_drug_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (RecordChildViewHolder) convertView.getTag();
		}
		// Both values are read fresh from the record at this position on every bind.
		time = records.get(position).getTime();
		drugName = records.get(position).getname();
		viewHolder.timeText.setText(time);
		viewHolder.drugNameText.setText(drugName);
		return convertView;
	}
	class RecordChildViewHolder{
		TextView timeText;
		TextView drugNameText;
	}
}
