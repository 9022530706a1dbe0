/*
 * Shows medication records grouped by time. Each outer row prints a group's time and embeds a
 * NoSlidingListview, which a new MedicationRecordChildAdapter fills with that group's records. A
 * tap on an inner row goes through ItemClickListener, which looks the record up again from the
 * outer and inner positions. It then passes the record id, the group time and the record's own
 * time to the RecordClickListener. The recordList, recordId, selectedTime and selectedChildTime
 * fields are overwritten by each bind or tap and keep only the latest values.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetMedicationRecordListEntity.GetMedicationRecordListResult.GetMedicationRecordList;
import com.telvolia.android.ihealth.entity.GetMedicationRecordListEntity.GetMedicationRecordListResult.GetMedicationRecordList.MedicationRecordList;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.view.NoSlidingListview;

import java.util.List;

public class MedicationRecordAdapter extends BaseAdapter {
	private List<GetMedicationRecordList> records;
	private List<MedicationRecordList> recordList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Must be set before any inner row is tapped, because onItemClick calls it directly.
	 */
	private RecordClickListener recordListener;
	private MedicationRecordChildAdapter childAdapter;
	private String recordId;
	private String selectedTime;
	private String selectedChildTime;

	public void setRecordListener(RecordClickListener recordListener) {
		this.recordListener = recordListener;
	}

	public interface RecordClickListener {
		/**
		 * Arguments arrive in this order: record id, group time, then the record's own time.
		 */
		void onRecordClick(String recordId, String time, String selectedTime);
	}

	public MedicationRecordAdapter(Context context, List<GetMedicationRecordList> records) {
		super();
		this.records = records;
		this.context = context;
		inflater = LayoutInflater.from(context);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String time;
		RecordViewHolder viewHolder;
		// A new row is inflated once and its time view and inner list are cached; a recycled row
		// reuses them through its tag.
		if (convertView == null) {
			viewHolder = new RecordViewHolder();
			convertView = inflater.inflate(R.layout.item_pharmacy_record_parent, null);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_pharmacy_record_parent_time);
			viewHolder.childList = (NoSlidingListview) convertView.findViewById(R.id.lv_pharmacy_record_child);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecordViewHolder) convertView.getTag();
		}
			time = records.get(position).gettime();

			recordList = records.get(position).getRecordList();
			viewHolder.timeText.setText(time);
			// Each bind builds a new child adapter, so a recycled outer row always shows the
			// current group's records.
			childAdapter = new MedicationRecordChildAdapter(context, recordList);
			viewHolder.childList.setAdapter(childAdapter);
			// The listener keeps the outer position, because the inner list's callback supplies
			// only the inner position.
			viewHolder.childList.setOnItemClickListener(new ItemClickListener(position));
		
		return convertView;
	}
	class RecordViewHolder {
		TextView timeText;
		NoSlidingListview childList;
	}
	// forwards a click on a child record together with its group's time
	class ItemClickListener implements AdapterView.OnItemClickListener {
		private int parentPosition;
		public ItemClickListener(int position) {
			this.parentPosition = position;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the group from records at tap time and not from the shared recordList left by
			// binding. For example, after group 2 was bound last, a tap on group 0's second row
			// still uses records.get(0).getRecordList().get(1).
			recordList = records.get(parentPosition).getRecordList();
			recordId = recordList.get(position).getRecordId();
			selectedTime = records.get(parentPosition).gettime();
			selectedChildTime = recordList.get(position).getTime();
			recordListener.onRecordClick(recordId, selectedTime, selectedChildTime);
		}
	}
}
