/*
 * Lists dialysis records. Each row shows the date, "超滤：" with the ufv value, "血压：" with the
 * pressure value, and an icon chosen by the record's type code.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetHemodialysisListEntity.GetHemodialysisListResult.HemodialysisList;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

/**
 * @remark 透析记录
 */
public class HemodialysisListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private  List<HemodialysisList> hemodialysisList;
	private Context context;
	public HemodialysisListAdapter(Context context,List<HemodialysisList> hemodialysisLists){
		this.context=context;
		this.hemodialysisList=hemodialysisLists;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return hemodialysisList.size();
	}

	@Override
	public Object getItem(int position) {
		return hemodialysisList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and kept in the tag for recycled rows.
		HemodialysisViewHolder holder;
		if(convertView==null){
			holder=new HemodialysisViewHolder();
			convertView=inflater.inflate(R.layout.item_hemodialysis_list, null);
			holder.dateText=(TextView) convertView.findViewById(R.id.tv_hemodialysis_list_date);
			holder.ufvText=(TextView) convertView.findViewById(R.id.tv_hemodialysis_list_ufv);
			holder.pressureText=(TextView) convertView.findViewById(R.id.tv_hemodialysis_list_blood_pressure);
			holder.styleIcon=(ImageView) convertView.findViewById(R.id.iv_hemodialysis_list_style);
			convertView.setTag(holder);
		}else{
			holder=(HemodialysisViewHolder) convertView.getTag();
		}
		String date=hemodialysisList.get(position).getDate();
		String type=hemodialysisList.get(position).getType();
		String ufv=hemodialysisList.get(position).getUfv();
		String blood_pressure=hemodialysisList.get(position).getPressure();
		holder.dateText.setText(date);
		// String concatenation turns a null ufv or pressure into the text "null".
		holder.ufvText.setText("超滤："+ufv);
		holder.pressureText.setText("血压："+blood_pressure);
		// The four codes "00" to "03" each pick one icon. Any other code leaves the icon from the
		// recycled row or the layout. A null type throws here.
		if(type.equals("00")){
			holder.styleIcon.setImageResource(R.drawable.yanse1);
		}else if(type.equals("01")){
			holder.styleIcon.setImageResource(R.drawable.yanse2);
		}else if(type.equals("02")){
			holder.styleIcon.setImageResource(R.drawable.yansse3);
		}else if(type.equals("03")){
			holder.styleIcon.setImageResource(R.drawable.zigaun);
		}
		return convertView;
	}
	class HemodialysisViewHolder{
		TextView dateText,ufvText,pressureText;
		ImageView styleIcon;
	}

}
