/*
 * Renders the child rows of one health-record group: a time and a blood-pressure line per record.
 * The pressure text is always built. When both values are present and one is above its limit, the
 * part after the colon is drawn red and a red marker is shown. Otherwise the whole line is grey
 * and the marker hidden. HealthRecordNutritionAdapter creates one instance per parent row and
 * nests it in that row's list.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetHealthRecordListEntity.GetHealthRecordListResult.RecordList;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

/**
 * @remark 健康档案二级页adapter
 */
public class HealthRecordChildAdapter extends BaseAdapter {
      private List<RecordList> healthRecords;
      private LayoutInflater inflater;
      public HealthRecordChildAdapter(Context context,List<RecordList> recordList){
    	  this.healthRecords=recordList;
    	  inflater=LayoutInflater.from(context);
      }
      
	@Override
	public int getCount() {
		return healthRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return healthRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and kept in the tag for recycled rows.
		ChildViewHolder holder;
		if(convertView==null){
			holder=new ChildViewHolder();
			convertView=inflater.inflate(R.layout.item_health_record_child, null);
			holder.timeText=(TextView) convertView.findViewById(R.id.tv_health_record_child_time);
			holder.bloodPressureText=(TextView) convertView.findViewById(R.id.tv_health_record_child_blood_pressure);
			holder.redIcon=(ImageView) convertView.findViewById(R.id.iv_red_blood);
			convertView.setTag(holder);
		}else{
			holder=(ChildViewHolder) convertView.getTag();
		}
		String bloodPressure=healthRecords.get(position).getBloodPressure();
		String bloodPressureb=healthRecords.get(position).getBloodPressureb();
		String bloodPressureTemp;
		holder.timeText.setText(healthRecords.get(position).getTime());
		// The text is built even when a value is null or empty (a missing value shows as nothing),
		// e.g. "血压：95/130".
		bloodPressureTemp="血压："+(bloodPressure==null?"":bloodPressure)+"/"+(bloodPressureb==null?"":bloodPressureb);
		  //任一值超出90/140时用红色标出
		if(!"".equals(bloodPressure) && bloodPressure!=null && !"".equals(bloodPressureb) && bloodPressureb!=null){
			// The values may carry one decimal, as the form allows. The first is compared with 90 and
			// the second with 140, so 95/130 turns red while 90/140 stays grey.
			if(Double.valueOf(bloodPressure)>90 || Double.valueOf(bloodPressureb)>140){
				// The spans cover every character, so the TextView's own text color does not
				// matter on this path.
				SpannableStringBuilder spanBuilder=buildColoredText(bloodPressureTemp);
				holder.bloodPressureText.setText(spanBuilder);
				holder.redIcon.setVisibility(View.VISIBLE);
			}else{
				// Color and marker are reset on every grey path, because a recycled row may still
				// be red from an earlier position.
				holder.bloodPressureText.setTextColor(Color.parseColor("#4b4b4b"));
				holder.bloodPressureText.setText(bloodPressureTemp);
				holder.redIcon.setVisibility(View.INVISIBLE);
			}	
		}else{
			holder.bloodPressureText.setTextColor(Color.parseColor("#4b4b4b"));
			holder.bloodPressureText.setText(bloodPressureTemp);
			holder.redIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	class ChildViewHolder{
		TextView timeText,bloodPressureText;
		//血压是否大于正常值的红色标明
		ImageView redIcon;
	}
	//利用SpannableStringBuilder设置字符串不同的颜色，在一定程度上支持不止一种颜色
	private SpannableStringBuilder buildColoredText(String content){
		//需要设置成不同颜色的字符串分界位置
		int start=content.indexOf("：")+"：".length();
		SpannableStringBuilder spanBuilder=new SpannableStringBuilder(content);
		ForegroundColorSpan forColorSpan1=new ForegroundColorSpan(Color.parseColor("#4b4b4b"));
		ForegroundColorSpan forColorSpan2=new ForegroundColorSpan(Color.parseColor("#fe142e"));
		//设置颜色
		spanBuilder.setSpan(forColorSpan1, 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanBuilder.setSpan(forColorSpan2, start, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanBuilder;
	}
	
}
