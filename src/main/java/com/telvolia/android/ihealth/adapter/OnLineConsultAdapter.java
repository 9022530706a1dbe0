/*
 * Lists online consultation entries, and each row shows the content text, the date and an icon
 * picked from the entry's status and codes strings. The holder is made once per inflated view and
 * kept in its tag, and every bind sets both texts and, in the cases listed below, the icon.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.OnLineConsultEntity;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

public class OnLineConsultAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OnLineConsultEntity> consults;
	
	public OnLineConsultAdapter(Context context, List<OnLineConsultEntity> consults) {
		this.context = context;
		this.consults = consults;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return consults.size();
	}

	@Override
	public Object getItem(int position) {
		return consults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only for a newly inflated row; a recycled row reuses the one
		// already in its tag.
		if (convertView == null) {
			ConsultViewHolder viewHolder = new ConsultViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_consult, null);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.consult_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.consult_time);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.consult_icon);
			convertView.setTag(viewHolder);
		}
		
		ConsultViewHolder viewHolder = (ConsultViewHolder) convertView.getTag();
		OnLineConsultEntity consultEntity = consults.get(position);
		viewHolder.titleText.setText(consultEntity.getContent());
		viewHolder.timeText.setText(consultEntity.getDate());
		
		// Icon choice: status "00" with codes "0" gives consult_three and with codes "1" gives
		// consult_two; status "01" gives consult_one; status "02" gives doctor_ask. For example,
		// status "00" with codes "1" shows consult_two. Any other combination sets no icon, so the
		// view keeps whatever image it already had.
		if (consultEntity.getStatus().equals("00")) {
			if (consultEntity.getCodes().equals("0")) {
				viewHolder.icon.setImageResource(R.drawable.consult_three);
			} else if (consultEntity.getCodes().equals("1")) {
				viewHolder.icon.setImageResource(R.drawable.consult_two);
			}
		}
		// These checks are separate ifs, but a status string can equal only one of "00", "01" and
		// "02", so at most one branch sets the icon.
		if (consultEntity.getStatus().equals("01")) {
			viewHolder.icon.setImageResource(R.drawable.consult_one);
		}
		if (consultEntity.getStatus().equals("02")) {
			viewHolder.icon.setImageResource(R.drawable.doctor_ask);
		}
		return convertView;
		
	}

	class ConsultViewHolder{
		TextView titleText, timeText;
		ImageView icon;
	}
}
