// Stand-in for PullToRefresh's PullToRefreshScrollView: PullToRefreshBase around a ScrollView,
// which takes the child given in layout XML.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, View header) {
		return new ScrollView(context);
	}
}
