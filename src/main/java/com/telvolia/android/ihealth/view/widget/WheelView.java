/*
 * A wheel picker drawn as plain text rows. The current item sits at the vertical centre, and the
 * others are spaced one item height apart above and below. A vertical drag turns each full item
 * height into one step. setCurrentItem clamps the index, notifies every listener and redraws. The
 * adapter must be set before anything is drawn or can change.
 */
package com.telvolia.android.ihealth.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：当前项居中显示，上下拖动一个条目高度即切换一项，切换时通知监听。
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 36 dp per row, fixed at construction. At density 2 this is 72 px.
	 */
	private final int itemHeight;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Truncates to whole pixels. At density 1.5 this is 54 px.
		itemHeight = (int) (36 * density);
		paint.setTextSize(16 * density);
		// Centre alignment means that x in drawText is the middle of each label.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into range. With 5 items, index 7 becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// An unchanged index notifies nobody and does not redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : listeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows. With 5 rows of 72 px it asks for 360 px, and resolveSize
		// limits that to what the parent allows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int center = getHeight() / 2;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			// Rows are placed relative to the current one. With height 360 (centre 180), item
			// height 72 and currentItem 3, item 1 is drawn at y 36 and item 5 at y 324.
			int y = center + (i - currentItem) * itemHeight;
			// Skips rows whose centre lies more than half the height from the middle. Rows at the
			// edges can still be drawn partly clipped.
			if (Math.abs(y - center) <= getHeight() / 2) {
				paint.setColor(i == currentItem ? 0xFF000000 : 0xFF999999);
				// Adding a third of the text size moves the baseline down, so the glyphs sit
				// roughly centred on y.
				canvas.drawText(adapter.getItemText(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 向上拖动选后面的项，向下拖动选前面的项
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				// Moves lastY by whole rows only. The leftover 6 px of a 150 px drag counts toward
				// the next step.
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
