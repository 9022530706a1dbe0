/*
 * Draws one equal-width tab per title and keeps it in step with a ViewPager. Tapping a tab moves
 * the pager. A page listener feeds each selected page back into highlight. highlight stores the
 * index in selected, recolours the tabs and invalidates. dispatchDraw then reads selected to draw
 * the underline under that tab. Titles and pager can be set in either order, because each path
 * calls highlight.
 */
package com.telvolia.android.ihealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager的页签指示器：每个标题一个页签，点击页签翻到对应页，当前页的页签高亮并在下方画线。
 */
public class ViewPagerIndicator extends LinearLayout {
	private static final int COLOR_NORMAL = Color.parseColor("#8e8e8e");
	private static final int COLOR_SELECTED = Color.parseColor("#3cc5a0");
	private final Paint linePaint = new Paint();
	private ViewPager viewPager;
	/**
	 * Index of the highlighted tab. It is shared by highlight and dispatchDraw and may point past
	 * the last tab while no tabs exist.
	 */
	private int selected;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		linePaint.setColor(COLOR_SELECTED);
	}

	public void setTabItemTitles(List<String> titles) {
		// Rebuilding drops the old tabs, so calling this again replaces the titles rather than
		// adding to them.
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						// The tap is ignored until setViewPager has supplied a pager.
						viewPager.setCurrentItem(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row equally, for example three tabs of 360 px each
			// in a 1080 px row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Reapplies the stored selection so that new tabs take the right colours even when the
		// pager was attached first.
		highlight(selected);
	}

	public void setViewPager(ViewPager pager, int position) {
		viewPager = pager;
		// Each call adds another listener to the pager, so it is meant to be called once per
		// pager.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highlight(position);
			}
		});
		pager.setCurrentItem(position);
		// Highlights directly rather than waiting for the listener, so the tabs match the position
		// even when no page change is reported.
		highlight(position);
	}

	private void highlight(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Draws the underline after the children, so it lies on top of the tabs.
		super.dispatchDraw(canvas);
		// getChildAt answers null for an index with no tab, so nothing is drawn before the tabs
		// exist.
		View tab = getChildAt(selected);
		if (tab != null) {
			// Converts 3 dp to pixels. At density 2 this gives a 6 px strip along the bottom edge,
			// spanning the selected tab's left to right.
			float line = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - line, tab.getRight(), getHeight(), linePaint);
		}
	}
}
