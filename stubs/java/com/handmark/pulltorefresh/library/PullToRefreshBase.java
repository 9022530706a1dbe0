// Stand-in for PullToRefresh's PullToRefreshBase: a vertical layout around a scrolling view. A
// downward drag while that view is at its top calls onPullDownToRefresh, an upward drag at its
// bottom onPullUpToRefresh, as the mode allows; a line of text tells the state. No header art.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes exist here, while the library also has pull-from-end, disabled and
	 * manual-only modes.
	 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, DOWN = 1, UP = -1;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int threshold;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private int pull = NONE;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Here a fixed 48dp pull starts a refresh, whereas the library uses the height of its
		// header layout.
		threshold = (int) (48 * getResources().getDisplayMetrics().density);
		header = indicator(context);
		footer = indicator(context);
		refreshableView = createRefreshableView(context, header);
		if (header.getParent() == null) {
			super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Makes the scrolling view; it may take the top indicator into itself, else it sits above. */
	protected abstract T createRefreshableView(Context context, View header);

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Refreshes from the top, as a pull down does. */
	public void setRefreshing() {
		startRefresh(DOWN);
	}

	public void onRefreshComplete() {
		refreshing = false;
		pull = NONE;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/** Children given in layout XML go into the scrolling view, as they would in a ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pull = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(event.getY());
			break;
		default:
			break;
		}
		return pull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The distance here is the raw finger travel, while the library divides the pull by a
		// friction of 2.
		float distance = (event.getY() - startY) * pull;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pull = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pull == NONE) {
				startPull(event.getY());
			} else {
				show(pull, distance >= threshold ? "松开刷新" : pull == DOWN ? "下拉刷新" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pull != NONE && distance >= threshold) {
				startRefresh(pull);
			} else if (!refreshing) {
				onRefreshComplete();
			}
			pull = NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				onRefreshComplete();
			}
			pull = NONE;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Takes the gesture once it has moved past the slop toward an edge the content rests on. */
	private void startPull(float y) {
		float dy = y - startY;
		if (refreshing || pull != NONE) {
			return;
		}
		if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
			pull = DOWN;
		} else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
			pull = UP;
		}
	}

	private void startRefresh(int direction) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		show(direction, direction == DOWN ? "正在刷新…" : "正在加载…");
		if (listener != null) {
			if (direction == DOWN) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	private void show(int direction, String text) {
		TextView indicator = direction == DOWN ? header : footer;
		indicator.setText(text);
		indicator.setVisibility(VISIBLE);
	}

	private static TextView indicator(Context context) {
		TextView view = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(GONE);
		return view;
	}
}
