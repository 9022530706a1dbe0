package com.telvolia.android.ihealth.messages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** What a user does to and reads from the lists of these screens. */
public class Screens {

	/**
	 * A pull on a PullToRefresh view: a 300px drag from rest, one still MOVE, then UP. A list is
	 * first scrolled to its top or its end.
	 */
	public static void pull(View view, boolean down) {
		if (view instanceof PullToRefreshListView) {
			ListView list = list((PullToRefreshListView) view);
			while (list.canScrollVertically(down ? -1 : 1)) {
				list.scrollListBy(down ? -100 : 100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		float from = down ? 50 : 350, to = down ? 350 : 50;
		long start = SystemClock.uptimeMillis();
		touch(view, start, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 10; i++) {
			touch(view, start, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
		}
		touch(view, start, MotionEvent.ACTION_MOVE, to);
		touch(view, start, MotionEvent.ACTION_UP, to);
	}

	private static void touch(View view, long start, int action, float y) {
		MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The list inside a PullToRefreshListView; its row 0 is the pull indicator. */
	public static ListView list(PullToRefreshListView view) {
		return (ListView) view.getChildAt(0);
	}

	/** The rows the list has, none before its adapter comes. */
	public static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** A row as the list draws it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
