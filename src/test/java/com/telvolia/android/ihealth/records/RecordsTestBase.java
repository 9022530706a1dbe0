/*
 * Shared helpers for the record tests: the server's method prefix, a check-up body with fixed
 * answers, a flattener that turns a view tree into one string for contains checks, and the result
 * code a finished screen returns.
 */
package com.telvolia.android.ihealth.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.AppTestBase;

/** Helpers for the health-record tests: their server methods, a check-up as the forms send it, what a screen shows. */
public abstract class RecordsTestBase extends AppTestBase {
	/** The health-record methods of the server (rpc). */
	protected static final String INFO = "model.capdpm.service.yhealth_info.";

	/** A check-up as the forms send it. */
	protected static JsonObject checkup(String height, String weight, String bmi, String high, String low) {
		// Only the five measures vary; edema "01", asthma "03", lying-down "true" and the
		// description are always the same, and the detail tests' checks rely on that.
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

	/** The texts the view shows, each followed by "|". */
	protected static String texts(View view) {
		// A hidden view adds nothing, and neither do any of its children, because the walk stops
		// here.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Buttons and edit fields are TextViews too, so their text counts.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		// Children are walked in order, so a layout holding "a", a gone "b" and "c" gives "a|c|";
		// a view that is neither a TextView nor a group gives "".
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
		// The result is -1 when the Intent has no "result" extra.
		return data.getIntExtra("result", -1);
	}
}
