/*
 * Backs one list in one of two modes fixed by the constructor. In health-record mode, each parent
 * row shows a group title and a nested non-scrolling list of that group's records. Tapping a
 * record there reports its id through RecordSelectedListener. In nutrition mode, each row shows a
 * time, a food name and its Na, K and Ca values. Both modes use the same parent layout and holder,
 * and each mode fills only the views it needs.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetHealthRecordListEntity.GetHealthRecordListResult.HealthRecordList;
import com.telvolia.android.ihealth.entity.GetHealthRecordListEntity.GetHealthRecordListResult.RecordList;
import com.telvolia.android.ihealth.entity.GetNutritionListEntity.GetNutritionListResult.GetNutritionList;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.view.NoSlidingListview;

import java.util.ArrayList;
import java.util.List;

/**
 * @remark 健康档案和营养分析列表
 */
public class HealthRecordNutritionAdapter extends BaseAdapter {
	/**
	 * Scratch reference, replaced by getView and by each child click with the record list of the
	 * group being handled.
	 */
	private List<RecordList> recordList=new ArrayList<RecordList>();
	private List<HealthRecordList> healthRecords;
	private List<GetNutritionList> nutritionList;
	private LayoutInflater inflater;
	private Context context;
	//营养分析和健康档案adapter标识
	private boolean healthRecordMode=true;
	private boolean nutritionMode=false;
	//二级页item点击事件接口
	private RecordSelectedListener recordSelectedListener;
	private HealthRecordChildAdapter childAdapter;
	//二级页点击标识
	private String selectedRecordId;
	//健康档案adapter
	public HealthRecordNutritionAdapter(Context context, List<HealthRecordList> recordList) {
		healthRecordMode=true;
		this.healthRecords=recordList;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	//营养分析adapter
	public HealthRecordNutritionAdapter(Context context,List<GetNutritionList> nutritions,int i){
		 this.context=context;
		 healthRecordMode=false;
		 this.nutritionList=nutritions;
		 nutritionMode=true;
		 inflater=LayoutInflater.from(context);
	}
	/**
	 * Must be called before any child row is tapped, because the click handler calls the listener
	 * without a null check.
	 */
	public void setRecordSelectedListener(RecordSelectedListener recordSelectedListener) {
		this.recordSelectedListener = recordSelectedListener;
	}
	@Override
	public int getCount() {
		if(healthRecordMode){
			return healthRecords.size();
		}
		return nutritionList.size();
	}
	@Override
	public Object getItem(int position) {
		if(healthRecordMode){
			return healthRecords.get(position);
		}
		return this.nutritionList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ParentViewHolder holder;
		if(convertView==null){
			holder=new ParentViewHolder();
			convertView=inflater.inflate(R.layout.item_health_record_parent, null);
			holder.timeText=(TextView) convertView.findViewById(R.id.tv_health_record_parent_time);
			// The mode never changes for an adapter, so a recycled holder always has the views for
			// its mode.
			if(healthRecordMode){
				holder.childList=(NoSlidingListview) convertView.findViewById(R.id.lv_health_record_child);
			}else if(nutritionMode){
				holder.nutritionLayout=(RelativeLayout) convertView.findViewById(R.id.ll_diet_nutrition);
				holder.foodText=(TextView) convertView.findViewById(R.id.tv_diet_nutrition_food);
				holder.sodiumText=(TextView) convertView.findViewById(R.id.tv_diet_nutrition_food_Na);
				holder.potassiumText=(TextView) convertView.findViewById(R.id.tv_diet_nutrition_food_K);
				holder.calciumText=(TextView) convertView.findViewById(R.id.tv_diet_nutrition_food_Ca);
			}
			convertView.setTag(holder);
		}else{
			holder=(ParentViewHolder) convertView.getTag();
		}
		if(healthRecordMode){
			final String time=healthRecords.get(position).getTitle();
			//健康档案二级页列表
			recordList=healthRecords.get(position).getRecordList();
			holder.timeText.setText(time);
			holder.childList.setVisibility(View.VISIBLE);
			// Every bind creates a new child adapter for this group and a click listener bound to
			// this parent position.
			childAdapter=new HealthRecordChildAdapter(context, recordList);
			holder.childList.setAdapter(childAdapter);
			holder.childList.setOnItemClickListener(new ChildItemClickListener(position));
		
		}else if(nutritionMode){
			String time=nutritionList.get(position).getTime();
			String foodName=nutritionList.get(position).getName();
			// Na, K and Ca values go straight into setText, so their getters must return text
			// rather than a resource id.
			holder.sodiumText.setText(nutritionList.get(position).getNa());
			holder.potassiumText.setText(nutritionList.get(position).getK());
			holder.calciumText.setText(nutritionList.get(position).getCa());
			holder.nutritionLayout.setVisibility(View.VISIBLE);
			holder.timeText.setText(time);
			holder.foodText.setText(foodName);
		}
		return convertView;
	}
	class ParentViewHolder{
		TextView timeText,foodText,sodiumText,potassiumText,calciumText;
		NoSlidingListview childList;
		//营养分析
		RelativeLayout nutritionLayout;
	}
	//健康档案二级页点击事件接口
	public interface RecordSelectedListener{
		public void onRecordSelected(String recordId);
	}
	//二级页列表item点击监听事件
	class ChildItemClickListener implements AdapterView.OnItemClickListener{
		private int parentPosition;
		public ChildItemClickListener(int position){
			this.parentPosition=position;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Fetches the group again by parent position, so the lookup does not depend on which
			// row was bound last.
			recordList=healthRecords.get(parentPosition).getRecordList();
			selectedRecordId=recordList.get(position).getRecordId();
			recordSelectedListener.onRecordSelected(selectedRecordId);
		}	
	}
}
