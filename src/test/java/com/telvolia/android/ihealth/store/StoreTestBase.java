package com.telvolia.android.ihealth.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening a screen from its Intent, the data file's patient, and pulls on a pull-to-refresh view. */
abstract class StoreTestBase extends AppTestBase {

	static <T extends android.app.Activity> T open(Class<T> screen, String key, Object value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else if (value != null) {
			intent.putExtra(key, (String) value);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The patient of the data file, whose orders it holds, logged in as a saved user is at start. */
	static void logInAsPatient() {
		MyApplication.userSession.saveUser("13800000001", "123456");
		MyApplication.userSession.clearToken();
		MyApplication.instance.syncUserSession();
		waitFor(() -> !MyApplication.userSession.getToken().isEmpty());
	}

	/** A 300px drag down (pull-down) or up (pull-up, from the content's end), held still before letting go. */
	static void pull(View pullToRefresh, boolean down) {
		shadowOf(Looper.getMainLooper()).idle();
		((ScrollView) ((ViewGroup) pullToRefresh).getChildAt(1)).scrollTo(0, down ? 0 : Integer.MAX_VALUE >> 2);
		float from = down ? 50 : 350, to = down ? 350 : 50;
		long t = SystemClock.uptimeMillis();
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 10; i++) {
			pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
		}
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, to, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 10, to, 0));
	}
}
