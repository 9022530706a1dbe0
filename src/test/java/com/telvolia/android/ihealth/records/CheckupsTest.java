/*
 * Drives the peritoneal check-up screens end to end against the test server:
 * FragmentHealthCheckup's list grouped by month, AddHealthRecordActivity's two-page form and
 * HealthRecordDetailsActivity's read-then-edit view. Most tests seed records through rpc, host the
 * fragment and wait for its asynchronous load. They then act on a screen and hand that screen's
 * result Intent back to the fragment's activity, which makes the list load again. Saved values are
 * read back through rpc as well as from the screen. ServerConfig.baseUrl is static and shared, so
 * the one test that changes it restores it in a finally block.
 */
package com.telvolia.android.ihealth.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.activity.dialog.EdemaIntroduceActivity;
import com.telvolia.android.ihealth.activity.person.AddHealthRecordActivity;
import com.telvolia.android.ihealth.activity.person.HealthRecordDetailsActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.fragment.FragmentHealthCheckup;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Peritoneal check-ups: the list, adding one, and one record's detail. */
public class CheckupsTest extends RecordsTestBase {

	@Test
	public void loggedOutShowsFailView() {
		// Without logIn the fragment shows its load-fail view and hides the list, the same view
		// later tests get when a logged-in user has no records.
		View view = host(new FragmentHealthCheckup()).getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.rl_load_fail).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.activity_health_history_listview).getVisibility());
	}

	@Test
	public void listGroupsByMonthReloadsOnPullAndRowOpensDetail() throws Exception {
		logIn();
		// The row label puts the low pressure first, so checkup(..., "120", "80") shows as 80/120.
		rpc(INFO + "add_health_info", checkup("1.70", "65", "22.5", "120", "80"), "3");
		FragmentHealthCheckup fragment = host(new FragmentHealthCheckup());
		View list = fragment.getView().findViewById(R.id.activity_health_history_listview);
		waitFor(() -> texts(list).contains("血压：80/120"));
		// The first text in the list is the group header for the current month, in yyyy-MM form,
		// ahead of any row.
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertTrue(texts(list).startsWith(month + "|"));

		rpc(INFO + "add_health_info", checkup("1.70", "66", "22.8", "150", "95"), "3");
		// pull(..., true) is a pull-down, which reloads; the second record only appears after it.
		pull(fragment.getView().findViewById(R.id.health_checkup_scroll_view), true);
		waitFor(() -> texts(list).contains("血压：95/150"));

		// Within a month the server lists the newest record first, so recordList index 1 is the
		// record added first, and row 1 on screen must carry its id.
		JsonObject older = rpc(INFO + "get_health_record_list", "0", "3").getAsJsonArray("list").get(0).getAsJsonObject()
				.getAsJsonArray("recordList").get(1).getAsJsonObject();
		ListView rows = ((View) list).findViewById(R.id.lv_health_record_child);
		// The tap uses position 1 and id 1; the started Intent must name
		// HealthRecordDetailsActivity and carry that id as "record_id".
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(HealthRecordDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(older.get("recordId").getAsString(), next.getStringExtra("record_id"));
	}

	@Test
	public void addedCheckupIsInTheList() throws Exception {
		logIn();
		FragmentHealthCheckup fragment = host(new FragmentHealthCheckup());
		View list = fragment.getView().findViewById(R.id.activity_health_history_listview);
		// With no records the load-fail view shows, so waiting for it ensures the first load has
		// finished before the add.
		waitFor(() -> fragment.getView().findViewById(R.id.rl_load_fail).getVisibility() == View.VISIBLE);
		// openForResult starts the form for a result, so the started Intent is read back and the
		// form is built from it by hand.
		fragment.openForResult(AddHealthRecordActivity.class);
		Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
		AddHealthRecordActivity add = Robolectric.buildActivity(AddHealthRecordActivity.class, intent).setup().get();

		// The "more" link on the form opens the edema explanation screen.
		add.findViewById(R.id.tv_activity_health_record_details_more).performClick();
		assertEquals(EdemaIntroduceActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		type(add, R.id.et_activity_health_record_details_height, "1.75");
		type(add, R.id.et_activity_health_record_details_weight, "70");
		// BMI is worked out as the fields are typed: 70 / (1.75 × 1.75) = 22.857…, shown to one
		// decimal as 22.9.
		assertEquals("22.9", text(add, R.id.tv_activity_health_record_details_bmi));
		type(add, R.id.et_activity_health_record_details_sbp, "130");
		type(add, R.id.et_activity_health_record_details_dbp, "85");
		// edema_1 and asthma_3 are stored as "01" and "03", as the check at the end of this test
		// shows.
		add.findViewById(R.id.rb_activity_health_record_details_edema_1).performClick();
		add.findViewById(R.id.rb_activity_health_record_details_asthma_3).performClick();
		add.findViewById(R.id.rb_activity_health_record_details_lie_yes).performClick();
		type(add, R.id.et_activity_health_record_details_lie_content, "夜间可平卧");
		// The first submit only checks page one and then shows page two; after that the same
		// button reads as the final submit.
		add.findViewById(R.id.btn_activity_health_record_details_submit).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.in_activity_healty_record_details_page_two).getVisibility());
		assertEquals("提交", text(add, R.id.btn_activity_health_record_details_submit));
		type(add, R.id.et_add_health_record_pulse, "72");
		type(add, R.id.et_add_health_record_ultrafiltration, "200");
		// The second submit saves and closes the form, which hands back 400 as its "result" extra.
		add.findViewById(R.id.btn_activity_health_record_details_submit).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(400, result(add));

		// Passing the form's result to the fragment's activity is what triggers the reload that
		// shows 85/130.
		shadowOf(fragment.getActivity()).receiveResult(intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitFor(() -> texts(list).contains("血压：85/130"));
		JsonObject list0 = rpc(INFO + "get_health_record_list", "0", "3").getAsJsonArray("list").get(0).getAsJsonObject();
		String id = list0.getAsJsonArray("recordList").get(0).getAsJsonObject().get("recordId").getAsString();
		// The saved BMI is read from the key "BIM"; every other value also comes back as a string,
		// with the lying-down answer as "true".
		JsonObject saved = rpc(INFO + "get_health_detail_new", id, "3").getAsJsonObject("recordDetail");
		assertEquals("22.9", saved.get("BIM").getAsString());
		assertEquals("夜间可平卧", saved.get("illnessDesc").getAsString());
		assertEquals("01|03|true|72|200", saved.get("edemaLevel").getAsString() + "|" + saved.get("asthmaLevel").getAsString()
				+ "|" + saved.get("layDownNight").getAsString() + "|" + saved.get("pulse").getAsString() + "|"
				+ saved.get("ultrafiltration").getAsString());
	}

	@Test
	public void rangeRulesKeepThePageOne() {
		// The form is built with no Intent and no login, so only its local checks run.
		AddHealthRecordActivity add = Robolectric.buildActivity(AddHealthRecordActivity.class).setup().get();
		// Each case is weight, height, high pressure, low pressure, then the expected toast. An
		// empty field raises nothing, because each case leaves the other fields empty and still
		// gets only its own message. For example, "70.25" has two decimals where weight allows
		// one, "1.755" has three where height allows two, and a low pressure of 100 against a high
		// of 90 breaks the order rule.
		String[][] cases = { { "70.25", "", "", "", "体重最多保留小数点后一位数字" }, { "151", "", "", "", "请输入合理的体重范围" },
				{ ".", "", "", "", "请输入合理的体重范围" },
				{ "", "1.755", "", "", "身高最多保留小数点后两位数字" }, { "", "1.3", "", "", "请输入合理的身高范围" },
				{ "", "", "301", "", "请输入合理的高压范围" }, { "", "", "", "29", "请输入合理的低压范围" },
				{ "", "", "90", "100", "低压应小于高压" } };
		for (String[] c : cases) {
			// Every field is typed on each pass, so a value from an earlier case never carries
			// over into the next one.
			type(add, R.id.et_activity_health_record_details_weight, c[0]);
			type(add, R.id.et_activity_health_record_details_height, c[1]);
			type(add, R.id.et_activity_health_record_details_sbp, c[2]);
			type(add, R.id.et_activity_health_record_details_dbp, c[3]);
			add.findViewById(R.id.btn_activity_health_record_details_submit).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// A failed check always keeps the form on page one.
			assertEquals(View.GONE, add.findViewById(R.id.in_activity_healty_record_details_page_two).getVisibility());
		}
	}

	@Test
	public void detailIsReadOnlyUntilEditAndShowsTheSavedBmi() throws Exception {
		logIn();
		// a BMI that the form would not compute from 1.70 and 65 (22.5): the one shown must be the saved one
		rpc(INFO + "add_health_info", checkup("1.70", "65", "21.0", "120", "80"), "3");
		FragmentHealthCheckup fragment = host(new FragmentHealthCheckup());
		View list = fragment.getView().findViewById(R.id.activity_health_history_listview);
		// openFirstRow returns the Intent that the tap started, and the details screen is built
		// from that Intent.
		Intent intent = openFirstRow(fragment);
		HealthRecordDetailsActivity detail = Robolectric.buildActivity(HealthRecordDetailsActivity.class, intent).setup().get();
		// The weight field filling in shows that the record has loaded.
		waitFor(() -> text(detail, R.id.et_activity_health_record_details_weight).equals("65"));
		assertEquals("21.0", text(detail, R.id.tv_activity_health_record_details_bmi));
		// These radio buttons reflect the levels "03" and "01" that checkup always sends.
		assertTrue(((CompoundButton) detail.findViewById(R.id.rb_activity_health_record_details_asthma_3)).isChecked());
		assertTrue(((CompoundButton) detail.findViewById(R.id.rb_activity_health_record_details_edema_1)).isChecked());
		assertEquals("夜间可平卧", text(detail, R.id.et_activity_health_record_details_lie_content));
		// Fields stay disabled until the right-hand icon switches the screen to editing.
		assertFalse(detail.findViewById(R.id.et_activity_health_record_details_weight).isEnabled());

		detail.findViewById(R.id.iv_activity_health_record_details_right).performClick();
		// A lone "." fails the weight range check.
		type(detail, R.id.et_activity_health_record_details_weight, ".");
		detail.findViewById(R.id.btn_activity_health_record_details_submit).performClick();
		assertEquals("请输入合理的体重范围", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.et_activity_health_record_details_weight, "72");
		// Once the weight changes, the BMI is worked out again from the form: 72 / (1.70 × 1.70) =
		// 24.91, shown as 24.9.
		assertEquals("24.9", text(detail, R.id.tv_activity_health_record_details_bmi));
		// A low pressure of 130 against the stored high of 120 breaks the order rule, while 85
		// passes.
		type(detail, R.id.et_activity_health_record_details_dbp, "130");
		detail.findViewById(R.id.btn_activity_health_record_details_submit).performClick();
		assertEquals("低压应小于高压", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.et_activity_health_record_details_dbp, "85");
		detail.findViewById(R.id.btn_activity_health_record_details_submit).performClick();
		waitFor(detail::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(400, result(detail));

		// The list reloads after the edit and shows the new low pressure as 85/120.
		shadowOf(fragment.getActivity()).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		waitFor(() -> texts(list).contains("血压：85/120"));
		// A second screen built from the same Intent loads the record again, which proves that 72
		// and 24.9 were saved and not only shown.
		HealthRecordDetailsActivity again = Robolectric.buildActivity(HealthRecordDetailsActivity.class, intent).setup().get();
		waitFor(() -> text(again, R.id.et_activity_health_record_details_weight).equals("72"));
		assertEquals("24.9", text(again, R.id.tv_activity_health_record_details_bmi));
	}

	@Test
	public void listThatFailsToLoadClosesItsLoadingDialog() {
		logIn();
		// The old address is kept so the finally block can restore it for the tests that follow.
		String address = ServerConfig.baseUrl;
		// a server that answers the list with an error (nothing is served at this path)
		ServerConfig.baseUrl = server.url("/elsewhere/");
		try {
			FragmentHealthCheckup fragment = host(new FragmentHealthCheckup());
			waitFor(() -> fragment.getView().findViewById(R.id.rl_load_fail).getVisibility() == View.VISIBLE);
			// The latest dialog must no longer be showing once the load has failed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ServerConfig.baseUrl = address;
		}
	}

	@Test
	public void deleteAfterConfirmEmptiesTheList() throws Exception {
		logIn();
		rpc(INFO + "add_health_info", checkup("1.70", "65", "22.5", "120", "80"), "3");
		FragmentHealthCheckup fragment = host(new FragmentHealthCheckup());
		Intent intent = openFirstRow(fragment);
		HealthRecordDetailsActivity detail = Robolectric.buildActivity(HealthRecordDetailsActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.et_activity_health_record_details_weight).equals("65"));
		// The left-hand icon asks for a delete, and btn_pos in the dialog it opens confirms it.
		detail.findViewById(R.id.iv_activity_health_record_details_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A delete hands back the same result value, 400, as an add or an edit.
		assertEquals(400, result(detail));

		shadowOf(fragment.getActivity()).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// With its only record gone, the list falls back to the load-fail view.
		waitFor(() -> fragment.getView().findViewById(R.id.rl_load_fail).getVisibility() == View.VISIBLE);
		// The server answers an empty list with a resultCode of "false".
		assertEquals("false", rpc(INFO + "get_health_record_list", "0", "3").get("resultCode").getAsString());
	}

	/** Waits for the list, taps its first record and answers what that started. */
	private static Intent openFirstRow(FragmentHealthCheckup fragment) {
		// The wait is for any row's pressure label, which means at least one record is on screen.
		View list = fragment.getView().findViewById(R.id.activity_health_history_listview);
		waitFor(() -> texts(list).contains("血压："));
		// lv_health_record_child is the row list inside the first month group; the tap goes to its
		// row 0, the newest record.
		ListView rows = list.findViewById(R.id.lv_health_record_child);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The row is opened for a result, so the Intent comes from the for-result queue.
		return shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
	}
}
