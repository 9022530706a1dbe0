/*
 * Shows search history entries, each with its text and a delete button. A delete click passes the
 * row position to the OnHistoryDeleteListener set through setOnDeleteListener. The adapter does
 * not remove the item itself; the listener's owner changes the list and refreshes the view.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.SearchHistoryEntity;
import com.telvolia.android.ihealth.miyun.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SearchHistoryEntity> items;
	/**
	 * Must be set before any delete button is clicked, because the click handler calls it without
	 * a null check.
	 */
	private OnHistoryDeleteListener listener;

	public SearchHistoryAdapter(Context context, List<SearchHistoryEntity> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnDeleteListener(OnHistoryDeleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Static, so it holds no reference to the adapter instance.
	 */
	static class SearchHistoryViewHolder{
		TextView contentText;
		LinearLayout deleteButton;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchHistoryViewHolder viewHolder;
		// Views are looked up only on first inflation and reused from the tag afterwards.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_search_history, null);
			viewHolder = new SearchHistoryViewHolder();
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.deleteButton = (LinearLayout) convertView.findViewById(R.id.search_history_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchHistoryViewHolder) convertView.getTag();
		}
		viewHolder.contentText.setText(items.get(position).getSearchContent());
		// A new click listener is attached on each bind so a recycled row reports its current
		// position.
		viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.deleteItem(position);
			}
		});
		return convertView;
	}

	/**
	 * Receives the index into items of the row whose delete button was clicked.
	 */
	public interface OnHistoryDeleteListener {

		void deleteItem(int position);

	}
}
