package com.telvolia.android.ihealth.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers for the health-record tests: the server as the logged-in app calls it, a fragment's host, what a screen shows. */
public abstract class RecordsTestBase extends AppTestBase {

	/** Calls a JSON-RPC method of the stand-in server in this session; text params are strings, objects go as they are. */
	protected static JsonObject rpc(String method, Object... params) throws Exception {
		JsonObject request = new JsonObject();
		JsonArray list = new JsonArray();
		for (Object param : params) {
			list.add(param instanceof JsonElement ? (JsonElement) param : new JsonPrimitive(String.valueOf(param)));
		}
		request.add("params", list);
		request.addProperty("id", 1);
		request.addProperty("method", "model.capdpm.service.yhealth_info." + method);
		HttpURLConnection conn = (HttpURLConnection) new URL(server.url("/mhealth/")).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Cookie", "token=" + MyApplication.userSession.getToken());
		try (OutputStream out = conn.getOutputStream()) {
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("result");
		}
	}

	/** A check-up as the forms send it. */
	protected static JsonObject checkup(String height, String weight, String bmi, String high, String low) {
		JsonObject record = new JsonObject();
		record.addProperty("height", height);
		record.addProperty("weight", weight);
		record.addProperty("bmi", bmi);
		record.addProperty("constriction", high);
		record.addProperty("relaxation", low);
		record.addProperty("edema_level", "01");
		record.addProperty("asthma_level", "03");
		record.addProperty("lay_down_night", "true");
		record.addProperty("illness_desc", "夜间可平卧");
		return record;
	}

	/** The fragment in a plain FragmentActivity, resumed. */
	protected static <T extends Fragment> T host(T fragment) {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		idle();
		return fragment;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the view shows, each followed by "|". */
	protected static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The "result" extra a finished screen hands back. */
	protected static int result(Activity activity) {
		Intent data = shadowOf(activity).getResultIntent();
		return data.getIntExtra("result", -1);
	}
}
