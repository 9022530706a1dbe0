// Stand-in for PullToRefresh's PullToRefreshListView: PullToRefreshBase around a ListView whose
// row 0 is the top indicator, so item positions count from 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private ListView listView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, View header) {
		listView = new ListView(context);
		// A gone view keeps its height as a list row, so it sits in a frame that shrinks with it.
		FrameLayout row = new FrameLayout(context);
		row.addView(header);
		listView.addHeaderView(row, null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
