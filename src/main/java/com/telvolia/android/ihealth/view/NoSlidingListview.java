/*
 * Lets a ListView grow to the full height of all its rows instead of scrolling, by replacing the
 * height spec it is given.
 */
package com.telvolia.android.ihealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滑动的ListView：按全部条目的高度测量，放在ScrollView中时显示所有条目。
 */
public class NoSlidingListview extends ListView {

	public NoSlidingListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2 acts as an unlimited height that still fits the size
		// bits of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
