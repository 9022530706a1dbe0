/*
 * Backs an autocomplete dropdown with search history that is stored in SharedPreferences as one
 * comma-joined string. The constructor reads that history and shows all of it at first. Each call
 * to filter either builds a fresh list of entries that match the typed prefix or falls back to the
 * full history, then asks the view to redraw. Every row shows the entry text and passes the entry
 * to one shared click listener through the add button's tag.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.text.TextHolder;
import com.telvolia.android.ihealth.miyun.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter {

	/**
	 * Parsed history entries in stored order; loadHistory replaces this list with a new object
	 * each time it runs.
	 */
	private ArrayList<TextHolder> historyItems;
	/**
	 * The list the view sees through getCount and getView; it is either the same object as
	 * historyItems or a new list built by filter.
	 */
	private List<TextHolder> filteredItems;
	private final Object lock = new Object();
	private Context context;
	/**
	 * Caps how many matches filter collects; zero or a negative value turns the cap off.
	 */
	private int maxSize = 10;
	private OnClickListener clickListener;

	public AutoCompleteAdapter(Context context, int maxSize, OnClickListener clickListener) {
		this.context = context;
		this.maxSize = maxSize;
		this.clickListener = clickListener;
		loadHistory();
		//刚开始先用文件的数据初始化数据框
		filteredItems = historyItems;
	}

	/**
	 * Reads the history from the private preferences file and key named below and splits it on
	 * commas into TextHolder entries.
	 */
	public void loadHistory() {
        SharedPreferences prefs = context.getSharedPreferences("search_history",Context.MODE_PRIVATE);
        String history = prefs.getString("search_history", "");
		// For a missing or empty stored value, split returns one empty element, which the check
		// below catches, so the list is left empty.
		String[] hisArrays = history.split(",");
		historyItems = new ArrayList<>();
		if (!(hisArrays[0].equals(""))) {
			for (int i = 0; i < hisArrays.length; i++) {
				historyItems.add(new TextHolder().setText(hisArrays[i]));
			}
		}
	}

	private class AutoCompleteViewHolder{
		TextView textContent;
		TextView addButton;
		ImageView image;
	}	

	@Override
	public int getCount() {
		Log.i("cyl", "getCount");
		return filteredItems == null ? 0 : filteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredItems == null ? 0 : filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoCompleteViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.auto_seach_list_item, parent, false);
			holder = new AutoCompleteViewHolder();
			holder.textContent = (TextView) convertView.findViewById(R.id.auto_content);
			holder.addButton = (TextView) convertView.findViewById(R.id.auto_add);
			holder.image = (ImageView) convertView.findViewById(R.id.auto_image);
			convertView.setTag(holder);
		} else {
			holder = (AutoCompleteViewHolder) convertView.getTag();
		}

		final TextHolder item = filteredItems.get(position);
		holder.textContent.setText(item.getText());

		// The tag carries this row's entry, so the single shared listener can tell which entry's
		// button was clicked.
		holder.addButton.setTag(item);
		holder.addButton.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Called with the typed text; a null or empty prefix restores the full history.
	 */
	public void filter(CharSequence prefix) {
		if (prefix != null && prefix.length() != 0) {

			// Both sides are lowercased, so the match ignores case.
			String prefixString = prefix.toString().toLowerCase();

			final int count = historyItems.size();
			final ArrayList<TextHolder> newValues = new ArrayList<TextHolder>(count);

			for (int i = 0; i < count; i++) {
				final TextHolder value = historyItems.get(i);
				final String valueText = value.getText();
				final String valueTextLower = valueText.toLowerCase();

				// First match against the whole non-splitted value
				if (valueTextLower.contains(prefixString)) {
				}
				// An entry matches if its whole text starts with the prefix or, failing that, if
				// any space-separated word does; with prefix "ap", "Apple pie" matches on the
				// whole text, "green apple" matches on its second word, and "grape" does not
				// match.
				if(valueTextLower.startsWith(prefixString)) {
					newValues.add(new TextHolder().setText(valueText));
				} else {
					final String[] words = valueTextLower.split(" ");
					// here you can start to get any filtered element
					for (String word : words) {
						if (word.startsWith(prefixString)) {
							// The break stops a single entry from being added once per matching
							// word.
							newValues.add(new TextHolder().setText(valueText));
							break;
						}
					}
				}

				// Stops scanning once maxSize matches are held; with maxSize 10 the loop ends
				// right after the tenth match is added.
				if (maxSize > 0 && newValues.size() > maxSize - 1) {
					break;
				}
			}

			// A new list each time, so filtering never changes historyItems itself.
			filteredItems = newValues;
		} else {
			synchronized (lock) {
				filteredItems = historyItems;
			}
		}
		// Makes the attached view call getCount and getView again against the new list.
		notifyDataSetChanged();

	}
}
