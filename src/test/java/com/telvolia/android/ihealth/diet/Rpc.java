package com.telvolia.android.ihealth.diet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.util.JsonUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** Test helpers: the logged-in user's calls to the stand-in server (to seed it and read what it holds), and gestures. */
public final class Rpc {

	/** A JSON-RPC call with string params, sent as the app sends them; answers the reply's result. */
	public static JsonObject call(String method, String... params) {
		return send(JsonUtils.buildRequest(Arrays.asList(params), "1", method));
	}

	public static JsonObject send(String request) {
		final String[] reply = new String[1];
		ApiRequest.postJson(ServerConfig.baseUrl, request, new ContextResponseCallback(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				reply[0] = info.result;
			}
		});
		AppTestBase.waitFor(() -> reply[0] != null);
		return JsonParser.parseString(reply[0]).getAsJsonObject().getAsJsonObject("result");
	}

	/** Row i of a list, as its adapter shows it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** A tap after the button's one-second guard against a double submit has passed. */
	public static void click(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	/** A 300px pull down from rest, ending with one still move before lifting. */
	public static void pullDown(View view) {
		long t = 0;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 130; y <= 400; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
