/*
 * Lists message-center entries. Each row shows the creation date, the content and a read count.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.MessageRecordEntity;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

/**
 *@remark消息中心列表adapter
 */
public class MessageListAdapter extends BaseAdapter {
	private List<MessageRecordEntity> messages;
	private LayoutInflater inflater;
	private Context context;
	public MessageListAdapter(List<MessageRecordEntity> messages,Context context){
		this.messages=messages;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and kept in the tag for recycled rows.
		MessageViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new MessageViewHolder();
			convertView=inflater.inflate(R.layout.item_message_center, null);
			viewHolder.contentText=(TextView) convertView.findViewById(R.id.tv_message_content);
			viewHolder.readCountText=(TextView) convertView.findViewById(R.id.tv_message_read);
			viewHolder.dateText=(TextView) convertView.findViewById(R.id.tv_messagecenter_date);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(MessageViewHolder) convertView.getTag();
		}
		viewHolder.dateText.setText(messages.get(position).getCreate_date());
		viewHolder.contentText.setText(messages.get(position).getContent());
		// The count is followed by 人已读 (people read), e.g. 5 becomes "5人已读".
		viewHolder.readCountText.setText(messages.get(position).getNumber()+"人已读");
		return convertView;
	}

	class MessageViewHolder{
		//内容，已读数，日期
		TextView contentText,readCountText,dateText;
	}

}
