/*
 * Exercises FragmentHemodialysisCheckup's list and HemodialysisDetailsActivity, which shows one
 * record in view, edit or new mode. The Intent's "flag" extra picks the mode: "0" loads a stored
 * record by "recordId" and "style", and "1" starts a blank one of kind "newStyle". Kinds "00" and
 * "02" use the long form with before and after readings, and "03" uses the short form. Records are
 * seeded and read back through rpc, and ultrafiltration is worked out on the screen from the
 * weights typed.
 */
package com.telvolia.android.ihealth.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.activity.HemodialysisDetailsActivity;
import com.telvolia.android.ihealth.fragment.FragmentHealthCheckup;
import com.telvolia.android.ihealth.fragment.FragmentHemodialysisCheckup;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Hemodialysis records: the list, and one record viewed, edited or new. */
public class HemodialysisTest extends RecordsTestBase {

	/** A long-form record as the screen sends it. */
	private static JsonObject longRecord(String type, String weight, String weightAfter, String ufv) {
		// Only the type, both weights and ufv vary. The before readings are fixed at 150/90 with a
		// dry weight of 60, and the after pressures at 130/80, which the list shows high first.
		JsonObject record = new JsonObject();
		record.addProperty("type_", type);
		record.addProperty("weight", weight);
		record.addProperty("h_pressure", "150");
		record.addProperty("s_pressure", "90");
		record.addProperty("g_weight", "60");
		record.addProperty("weight1", weightAfter);
		record.addProperty("ufv", ufv);
		record.addProperty("h_pressure1", "130");
		record.addProperty("s_pressure1", "80");
		return record;
	}

	@Test
	public void listRowOpensTheRecord() throws Exception {
		logIn();
		// create_hemodialysis takes the record alone, with no trailing "3" as the check-up methods
		// take.
		rpc(INFO + "create_hemodialysis", longRecord("01", "62", "60", "2"));
		FragmentHemodialysisCheckup fragment = host(new FragmentHemodialysisCheckup());
		ListView list = fragment.getView().findViewById(R.id.fragment_hemodialysis_history_listview);
		// Each row shows its ultrafiltration and then its after-dialysis pressure.
		waitFor(() -> texts(list).contains("超滤：2|血压：130/80|"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(HemodialysisDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The list's "message" array holds the records, so with one record made, element 0 carries
		// its id.
		String id = rpc(INFO + "get_hemodialysis_list", "0").getAsJsonArray("message").get(0).getAsJsonObject().get("id").getAsString();
		// A tapped row opens the record in view mode, with its id, flag "0" and its type as
		// "style".
		assertEquals(id + "|0|01", next.getStringExtra("recordId") + "|" + next.getStringExtra("flag") + "|" + next.getStringExtra("style"));
	}

	@Test
	public void checkupPagesStayWhenARecordClosesWithNoResult() throws Exception {
		logIn();
		rpc(INFO + "create_hemodialysis", longRecord("01", "62", "60", "2"));
		FragmentHemodialysisCheckup fragment = host(new FragmentHemodialysisCheckup());
		ListView list = fragment.getView().findViewById(R.id.fragment_hemodialysis_history_listview);
		waitFor(() -> texts(list).contains("超滤：2|"));
		// A cancelled result with a null Intent, given to both check-up fragments, must neither
		// throw nor clear the list already shown.
		fragment.onActivityResult(0, Activity.RESULT_CANCELED, null);
		host(new FragmentHealthCheckup()).onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertTrue(texts(list).contains("超滤：2|"));
	}

	@Test
	public void longPressDeletes() throws Exception {
		logIn();
		rpc(INFO + "create_hemodialysis", longRecord("00", "62", "60", "2"));
		rpc(INFO + "create_hemodialysis", longRecord("02", "63", "60", "3"));
		FragmentHemodialysisCheckup fragment = host(new FragmentHemodialysisCheckup());
		ListView list = fragment.getView().findViewById(R.id.fragment_hemodialysis_history_listview);
		waitFor(() -> texts(list).contains("超滤：3|") && texts(list).contains("超滤：2|"));
		// Row 0 is the later record, the one with ufv 3, because the list shows the newest first.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The long press opens a list dialog whose first item is the delete.
		assertEquals("删除", dialog.getListView().getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> !texts(list).contains("超滤：3|"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(list).contains("超滤：2|"));
		// The server also holds only one record afterwards.
		assertEquals(1, rpc(INFO + "get_hemodialysis_list", "0").getAsJsonArray("message").size());
	}

	@Test
	public void newLongRecordComputesUltrafiltrationFromDecimalWeights() throws Exception {
		logIn();
		// Flag "1" with newStyle "00" opens a blank long form, with the short block hidden and the
		// date reading as today.
		HemodialysisDetailsActivity screen = open("1", "newStyle", "00");
		assertEquals(View.GONE, screen.findViewById(R.id.ll_hemodialysis_short).getVisibility());
		assertEquals("今天", text(screen, R.id.tv_activity_hemodialysis_details_date));
		type(screen, R.id.hemodialysis_weight_et, "62.5");
		type(screen, R.id.hemodialysis_pressure_et, "150");
		type(screen, R.id.hemodialysis_low_pressure_et, "90");
		type(screen, R.id.hemodialysis_dryweight_et, "60");
		type(screen, R.id.hemodialysis_weight_et_later, "60");
		// Ultrafiltration follows the weights as they are typed: weight before minus weight after,
		// 62.5 − 60 = 2.5, with the decimal kept.
		assertEquals("2.5", text(screen, R.id.hemodialysis_ufv_et_later));
		type(screen, R.id.hemodialysis_pressure_et_later, "130");
		type(screen, R.id.hemodialysis_low_pressure_et_later, "80");
		screen.findViewById(R.id.hemodialysis_keep).performClick();
		waitFor(screen::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(400, result(screen));
		JsonObject row = rpc(INFO + "get_hemodialysis_list", "0").getAsJsonArray("message").get(0).getAsJsonObject();
		// The list row carries the type, the worked-out ufv and the after pressures as high/low.
		assertEquals("00|2.5|130/80", row.get("type").getAsString() + "|" + row.get("ufv").getAsString() + "|"
				+ row.get("pressure").getAsString());
	}

	@Test
	public void newShortRecordNeedsEveryField() throws Exception {
		logIn();
		// newStyle "03" gives the short form, where every field must be filled before saving.
		HemodialysisDetailsActivity screen = open("1", "newStyle", "03");
		assertEquals(View.GONE, screen.findViewById(R.id.ll_hemodialysis_long).getVisibility());
		type(screen, R.id.hemodialysis_weight_et_mine, "61");
		type(screen, R.id.hemodialysis_pressure_et_mine, "135");
		type(screen, R.id.hemodialysis_low_pressure_et_mine, "85");
		screen.findViewById(R.id.hemodialysis_keep).performClick();
		// With the urine field empty, saving only shows the fill-everything-in toast, quoted as it
		// stands, and the screen stays open.
		assertEquals("写填写完整", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		type(screen, R.id.hemodialysis_urine_et_mine, "300");
		screen.findViewById(R.id.hemodialysis_keep).performClick();
		waitFor(screen::isFinishing);
		String id = rpc(INFO + "get_hemodialysis_list", "0").getAsJsonArray("message").get(0).getAsJsonObject().get("id").getAsString();
		JsonObject saved = rpc(INFO + "get_hemodialysis", id, "03").getAsJsonArray("message").get(0).getAsJsonObject();
		// The short form stores its readings in the after fields weight1, h_pressure1 and
		// s_pressure1, plus urine_volume.
		assertEquals("03|61|135|85|300", saved.get("type_").getAsString() + "|" + saved.get("weight1").getAsString() + "|"
				+ saved.get("h_pressure1").getAsString() + "|" + saved.get("s_pressure1").getAsString() + "|"
				+ saved.get("urine_volume").getAsString());
	}

	@Test
	public void viewedRecordIsEditedAndKept() throws Exception {
		logIn();
		rpc(INFO + "create_hemodialysis", longRecord("02", "62", "60", "2"));
		String id = rpc(INFO + "get_hemodialysis_list", "0").getAsJsonArray("message").get(0).getAsJsonObject().get("id").getAsString();
		// The weight field filling in shows that the stored record has arrived.
		HemodialysisDetailsActivity screen = open("0", "style", "02", "recordId", id);
		waitFor(() -> text(screen, R.id.hemodialysis_weight_et).equals("62"));
		assertEquals("60|2|130|80", text(screen, R.id.hemodialysis_weight_et_later) + "|" + text(screen, R.id.hemodialysis_ufv_et_later)
				+ "|" + text(screen, R.id.hemodialysis_pressure_et_later) + "|" + text(screen, R.id.hemodialysis_low_pressure_et_later));
		// A viewed record is read-only and has no keep button until ll_hemodialysis_save is
		// tapped.
		assertFalse(screen.findViewById(R.id.hemodialysis_weight_et).isEnabled());
		assertEquals(View.GONE, screen.findViewById(R.id.hemodialysis_keep).getVisibility());

		screen.findViewById(R.id.ll_hemodialysis_save).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hemodialysis_keep).getVisibility());
		type(screen, R.id.hemodialysis_weight_et_later, "59.5");
		// Changing the after weight works the value out again as 62 − 59.5 = 2.5; the dry weight
		// of 60 takes no part, or the result would be 2.
		assertEquals("2.5", text(screen, R.id.hemodialysis_ufv_et_later));
		screen.findViewById(R.id.hemodialysis_keep).performClick();
		waitFor(screen::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(400, result(screen));
		JsonObject saved = rpc(INFO + "get_hemodialysis", id, "02").getAsJsonArray("message").get(0).getAsJsonObject();
		assertEquals("59.5|2.5", saved.get("weight1").getAsString() + "|" + saved.get("ufv").getAsString());
	}

	/** The record screen from its starter's Intent: flag, then extra names and values. */
	private static HemodialysisDetailsActivity open(String flag, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HemodialysisDetailsActivity.class).putExtra("flag", flag);
		// Extras go in as name, value pairs, so an odd count makes extras[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return start(HemodialysisDetailsActivity.class, intent);
	}
}
