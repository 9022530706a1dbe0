/*
 * Shared base for the Robolectric tests, which drive the app against StandInServer. Once per JVM,
 * startServer starts the server and sets the host and port properties. Later test classes only
 * reset it. Before each test, awaitSession waits for the app's own session sync to produce a
 * token. The helpers then start screens, type, tap, read text, find views, host fragments,
 * simulate pulls, read list rows and make JSON-RPC calls. Everything asynchronous goes through
 * waitFor, which runs the main looper until a condition holds.
 */
package com.telvolia.android.ihealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.LoginResultEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server on this machine; the app's setting
 * (ihealth.host / ihealth.port) points it there. The server starts afresh from its data file for each
 * test class, before the application is created. Below, what the tests of every area share: a screen
 * started, typed into, tapped and read, a fragment hosted, a pull, a list's rows, calls to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server lives across all test classes in the JVM.
	 */
	protected static StandInServer server;
	/**
	 * Counts the users logIn has made, so each one gets its own phone number.
	 */
	private static int users;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Sets the properties right after the server starts, before the first application
			// reads them.
			server = StandInServer.start();
			System.setProperty("ihealth.host", "127.0.0.1");
			System.setProperty("ihealth.port", String.valueOf(server.port()));
		} else {
			// Returns the server to its data file for the next test class, keeping its port.
			server.reset();
		}
	}

	/** The application's own start: its session sync has finished. */
	@Before
	public void awaitSession() {
		// a new process: the image loader that an earlier test set up is gone
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// A fresh application starts its session sync itself, so each test begins once that sync
		// has stored a token.
		waitFor(() -> !MyApplication.userSession.getToken().isEmpty());
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		// A 15 s deadline, after which the wait fails as an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// Idling the main looper runs callbacks that other threads posted, such as
				// response handlers.
				shadowOf(Looper.getMainLooper()).idle();
				// A short sleep gives the request threads time between polls.
				Thread.sleep(10);
			}
		} catch (AssertionError | RuntimeException e) {
			// Assertion failures and runtime exceptions from the condition pass through unchanged,
			// and checked ones are wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A new patient on the server, logged in through the app's own login as LoginActivity does it. */
	protected StandInServer.User logIn() {
		// The first call gives 13900000001 and the second 13900000002, so users never clash within
		// one run.
		String phone = "1390000" + String.format("%04d", ++users);
		// Stores the md5 form of the password, the same hash the app's login sends.
		StandInServer.User user = server.addUser(phone, MyApplication.loginManager.md5("secret1"));
		user.info.addProperty("userName", "测试" + users);
		user.info.addProperty("phone", phone);
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// read.
		final boolean[] done = new boolean[1];
		MyApplication.loginManager.login(phone, MyApplication.loginManager.md5("secret1"), new ContextResponseCallback(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyApplication.userSession.saveLoginResult(GsonUtils.fromJson(responseInfo.result, LoginResultEntity.class));
				// Saves the same account details that the app saves after a login, so later
				// session syncs log this user in again.
				MyApplication.userSession.saveUser(phone, "secret1");
				done[0] = true;
			}
		});
		// Only onSuccess sets the flag, so a failed login ends in the waitFor timeout.
		waitFor(() -> done[0]);
		return user;
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that the activity started, itself started from the intent it sent. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each call takes the next started intent from the activity's queue, so a second call sees
		// a later intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Compares class names, so the check fails both when nothing started and when another
		// screen did.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return start(type, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void awaitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The shown view with this text, the view itself or one under it; null when there is none. */
	protected static View find(View view, String text) {
		// isShown excludes views in hidden fragments or hidden parents. The search is depth first
		// and answers the first match in child order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The fragment in a plain FragmentActivity, resumed. */
	protected static <T extends Fragment> T host(T fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment at once, and the idle then runs whatever it posted while
		// starting.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/**
	 * A pull on a PullToRefresh view, its content first scrolled to its top or its end: a 300px drag from
	 * rest, one still MOVE, then UP.
	 */
	protected static void pull(View view, boolean down) {
		shadowOf(Looper.getMainLooper()).idle();
		if (view instanceof PullToRefreshListView) {
			// Scrolls the inner list in steps of 100 px until it can go no further in that
			// direction, so the pull starts at the list's edge.
			ListView list = list((PullToRefreshListView) view);
			while (list.canScrollVertically(down ? -1 : 1)) {
				list.scrollListBy(down ? -100 : 100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} else {
			// a PullToRefreshScrollView: its ScrollView follows the top indicator
			((ViewGroup) view).getChildAt(1).scrollTo(0, down ? 0 : Integer.MAX_VALUE >> 2);
		}
		// A pull down drags from y 50 to y 350, and a pull up from 350 to 50, 300 px either way.
		float from = down ? 50 : 350, to = down ? 350 : 50;
		long start = SystemClock.uptimeMillis();
		touch(view, start, MotionEvent.ACTION_DOWN, from);
		// Ten MOVE events in 30 px steps, for example 80, 110 up to 350 for a pull down.
		for (int i = 1; i <= 10; i++) {
			touch(view, start, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
		}
		// A last MOVE at the end point with no further travel before the finger lifts.
		touch(view, start, MotionEvent.ACTION_MOVE, to);
		touch(view, start, MotionEvent.ACTION_UP, to);
	}

	private static void touch(View view, long start, int action, float y) {
		// All events share the DOWN time as their down time, at x = 100 and with no meta state.
		MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		// Each obtained event is recycled once it has been dispatched.
		event.recycle();
	}

	/** The list inside a PullToRefreshListView; its row 0 is the pull indicator. */
	protected static ListView list(PullToRefreshListView view) {
		// Child 0 of the PullToRefreshListView is taken to be its ListView.
		return (ListView) view.getChildAt(0);
	}

	/** The rows the list has, none before its adapter comes. */
	protected static int count(ListView list) {
		// Counts the adapter's rows, including the indicator row.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** A row as the list draws it. */
	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row view each time.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * A JSON-RPC call of this session to the stand-in server, to seed it or read what it holds: text params
	 * as the app writes them (JsonUtils.buildRequest, its unicode escapes kept), JSON ones as they are. Answers the
	 * reply's result.
	 */
	protected static JsonObject rpc(String method, Object... params) {
		List<String> texts = new ArrayList<String>();
		for (Object param : params) {
			// JSON parameters go in as empty text at first, so buildRequest keeps the positions.
			// They are swapped in below.
			texts.add(param instanceof JsonElement ? "" : String.valueOf(param));
		}
		// The request id is always "1".
		JsonObject request = JsonParser.parseString(JsonUtils.buildRequest(texts, "1", method)).getAsJsonObject();
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof JsonElement) {
				// Replaces the empty placeholder at the same index with the JSON value, so mixed
				// parameters keep their order.
				request.getAsJsonArray("params").set(i, (JsonElement) params[i]);
			}
		}
		return send(request.toString());
	}

	/** Sends a JSON-RPC request as the app sends it (ApiRequest.postJson); answers the reply's result. */
	protected static JsonObject send(String request) {
		final String[] reply = new String[1];
		ApiRequest.postJson(ServerConfig.baseUrl, request, new ContextResponseCallback(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Only a successful reply is recorded, so an HTTP failure ends in the waitFor
				// timeout.
				reply[0] = info.result;
			}
		});
		waitFor(() -> reply[0] != null);
		// Returns the result member of the reply, or null when the reply has none.
		return JsonParser.parseString(reply[0]).getAsJsonObject().getAsJsonObject("result");
	}
}
