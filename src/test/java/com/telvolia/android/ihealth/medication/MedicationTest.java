/*
 * Drives the medication screens against the server. Each test seeds records through the add call,
 * then opens the day-grouped history fragments or PharmacyListActivity, acts on their views, and
 * checks both the screen and what the server returns afterwards. The record helper is the only
 * seeding path, and it reads the new id back on the assumption that the newest record of a type is
 * listed first. logInPatient runs before every test, so all calls work on that patient's records.
 * The tests share nothing beyond that server state.
 */
package com.telvolia.android.ihealth.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.activity.PharmacyListActivity;
import com.telvolia.android.ihealth.entity.GetMedicationRecordEntity.GetMedicationRecordResult.MedicationRecord;
import com.telvolia.android.ihealth.fragment.FragmentHemodialysisPharmacyRecord;
import com.telvolia.android.ihealth.fragment.FragmentPharmacyRecord;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 9: the medication history pages, one record, and the drug names used before. */
public class MedicationTest extends AppTestBase {
	/**
	 * The prefix is joined to each server method name, for example M + "add_medication_record",
	 * and the trailing dot separates the two parts.
	 */
	private static final String M = "model.capdpm.service.medication_records.";
	/**
	 * Taken from the JVM clock when the test instance is built, before seeding. The history test
	 * expects both the day header and the titleDate extra to equal it.
	 */
	private final String today = LocalDate.now().toString();

	/**
	 * Every medication call works on the logged-in user's records, so the login has to happen
	 * before any seeding.
	 */
	@Before
	public void logInPatient() {
		logIn();
	}

	/** A new record of drugs (name, dose, times a day, ...) as the app saves it; answers its id. */
	private static String record(String type, String... drugs) {
		// The drugs come as flat triples of name, dose and times a day, so
		// ("钙片","2","1","铁剂","1","2") builds two MedicationRecord entries. A count that is not a
		// multiple of three fails on drugs[i + 1] or drugs[i + 2].
		List<MedicationRecord> list = new ArrayList<MedicationRecord>();
		for (int i = 0; i < drugs.length; i += 3) {
			MedicationRecord drug = new MedicationRecord();
			drug.setDrugsName(drugs[i]);
			drug.setTakingQuantity(drugs[i + 1]);
			drug.setFrequency(drugs[i + 2]);
			list.add(drug);
		}
		// All drugs are sent as one record of the given type. The id is not taken from this call;
		// it is found by listing afterwards.
		send(JsonUtils.buildRequestWithRecords(Arrays.asList(type), list, "13", M + "add_medication_record", type));
		// Of the first day returned for this type, the first record is taken as the one just
		// added. This holds while the newest day and the newest record come first, which the
		// history test's order also asserts.
		JsonArray days = rpc(M + "get_medication_record_list", "0", type).getAsJsonArray("list");
		return days.get(0).getAsJsonObject().getAsJsonArray("recordList").get(0).getAsJsonObject().get("recordId").getAsString();
	}

	/**
	 * The title date and time are fixed. A null recordId leaves getStringExtra("record_id") null,
	 * so the screen opens as a new record, which the create test checks by its title. setup()
	 * takes the activity through creation and resume, so views and the first load have started.
	 */
	private static PharmacyListActivity open(String type, String recordId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PharmacyListActivity.class).putExtra("drugstype", type)
				.putExtra("record_id", recordId).putExtra("titleDate", "2026-01-02").putExtra("titleTime", "08:30");
		return Robolectric.buildActivity(PharmacyListActivity.class, intent).setup().get();
	}

	/**
	 * This fills the three editor fields and presses tv_sure. The editor's checks then either add
	 * or replace a row or show a toast, and the caller reads the outcome afterwards.
	 */
	private static void editDrug(PharmacyListActivity screen, String name, String dose, String times) {
		((EditText) screen.findViewById(R.id.et_pharmacy_drug_name)).setText(name);
		((EditText) screen.findViewById(R.id.et_pharmacy_drug_number)).setText(dose);
		((EditText) screen.findViewById(R.id.et_pharmacy_drug_frequency)).setText(times);
		screen.findViewById(R.id.tv_sure).performClick();
	}

	/**
	 * This returns null until the app has shown a popup, which is why the used-names test waits on
	 * it first.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * The result is the detail array of one record, read from "recordDetail".
	 */
	private static JsonArray drugs(String recordId) {
		return rpc(M + "get_medication_record", recordId).getAsJsonArray("recordDetail");
	}

	@Test
	public void historyPagesListRecordsByDayAndOpenThem() {
		// There are two "00" records and one "01" record. Each fragment shows one type, so each
		// history list holds a single day.
		record("00", "阿司匹林", "1", "3");
		String second = record("00", "钙片", "2", "1", "铁剂", "1", "2");
		record("01", "降压药", "1", "1");
		FragmentPharmacyRecord page = new FragmentPharmacyRecord();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		ListView days = page.getView().findViewById(R.id.fragment_pharmacy_record_listview);
		// Loading is asynchronous. A count of 1 means all of today's records fall into one day
		// row.
		waitFor(() -> days.getAdapter().getCount() == 1);
		View day = row(days, 0);
		assertEquals(today, text(day, R.id.tv_pharmacy_record_parent_time));
		ListView records = day.findViewById(R.id.lv_pharmacy_record_child);
		// Only the two "00" records appear here; the "01" record belongs to the hemodialysis
		// fragment.
		assertEquals(2, records.getAdapter().getCount());
		// The newest record is row 0, and its drug names are joined with "、".
		assertEquals("钙片、铁剂", text(row(records, 0), R.id.tv_pharmacy_record_child_drug_name));
		// The row's time is kept so it can be compared with the titleTime extra passed on by the
		// click.
		String time = text(row(records, 0), R.id.tv_pharmacy_record_child_time);

		// Clicking a record starts PharmacyListActivity for a result, carrying the type, id, day
		// and time.
		records.performItemClick(row(records, 0), 0, 0);
		IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PharmacyListActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("00", opened.intent.getStringExtra("drugstype"));
		assertEquals(second, opened.intent.getStringExtra("record_id"));
		assertEquals(today, opened.intent.getStringExtra("titleDate"));
		assertEquals(time, opened.intent.getStringExtra("titleTime"));
		// A fourth record is added before the result is delivered. The list can reach three rows
		// only if the OK result with "result" 400 makes the page reload.
		record("00", "维生素", "1", "1");
		shadowOf(host).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("result", 400));
		waitFor(() -> ((ListView) row(days, 0).findViewById(R.id.lv_pharmacy_record_child)).getAdapter().getCount() == 3);

		// the records tab's add button: a new record
		page.startRecordActivity(PharmacyListActivity.class);
		Intent add = shadowOf(host).getNextStartedActivity();
		assertEquals("00", add.getStringExtra("drugstype"));
		assertNull(add.getStringExtra("record_id"));

		// The hemodialysis fragment uses the same layout ids but lists only "01" records.
		FragmentHemodialysisPharmacyRecord other = new FragmentHemodialysisPharmacyRecord();
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, other).commitNow();
		ListView otherDays = other.getView().findViewById(R.id.fragment_pharmacy_record_listview);
		waitFor(() -> otherDays.getAdapter().getCount() == 1);
		ListView otherRecords = row(otherDays, 0).findViewById(R.id.lv_pharmacy_record_child);
		assertEquals("降压药", text(row(otherRecords, 0), R.id.tv_pharmacy_record_child_drug_name));
		otherRecords.performItemClick(row(otherRecords, 0), 0, 0);
		// Its row click passes its own type, "01".
		assertEquals("01", shadowOf(host).getNextStartedActivity().getStringExtra("drugstype"));
	}

	@Test
	public void aRecordIsViewedThenEditedAndSaved() {
		String id = record("00", "阿司匹林", "1", "3");
		PharmacyListActivity screen = open("00", id);
		ListView list = screen.findViewById(R.id.lv_activity_pharmacy);
		// The adapter is set only once the record's detail has arrived.
		waitFor(() -> list.getAdapter() != null);
		// The header shows the titleDate extra, not the record's own date.
		assertEquals("2026-01-02", text(screen.getWindow().getDecorView(), R.id.tv_activity_pharmacy_details_date));
		assertEquals("阿司匹林", text(row(list, 0), R.id.tv_item_pharmacy_list_drug_name));
		// In view mode deleting is disabled and the add button is hidden until ll_pharmacy_edit is
		// pressed.
		assertFalse(row(list, 0).findViewById(R.id.iv_delete_drug).isEnabled());
		assertEquals(View.GONE, screen.findViewById(R.id.pharmacy_record_add_button).getVisibility());

		screen.findViewById(R.id.ll_pharmacy_edit).performClick();
		assertTrue(row(list, 0).findViewById(R.id.iv_delete_drug).isEnabled());
		screen.findViewById(R.id.pharmacy_record_add_button).performClick();
		// The add button opened a blank editor, so this appends 钙片 as a second row.
		editDrug(screen, "钙片", "0.5", "2");
		// Clicking row 0 loads aspirin into the editor, so the following sure replaces that row
		// instead of adding one; only the dose changes, from 1 to 2.
		list.performItemClick(row(list, 0), 0, 0);
		editDrug(screen, "阿司匹林", "2", "3");
		// On a successful save the screen toasts, sets result 400 (the value the history page
		// reloads on) and finishes.
		screen.findViewById(R.id.ll_pharmacy_save).performClick();
		waitFor(screen::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(400, shadowOf(screen).getResultIntent().getIntExtra("result", 0));
		JsonArray drugs = drugs(id);
		// The server keeps the row order: the edited original first, then the added drug.
		assertEquals(2, drugs.size());
		assertEquals("2", drugs.get(0).getAsJsonObject().get("takingQuantity").getAsString());
		assertEquals("钙片", drugs.get(1).getAsJsonObject().get("drugsName").getAsString());
		assertEquals("0.5", drugs.get(1).getAsJsonObject().get("takingQuantity").getAsString());
	}

	@Test
	public void aNewRecordPassesTheEditorsChecksAndIsAdded() {
		PharmacyListActivity screen = open("01", null);
		// Without a record_id the header shows the new-record text instead of a date.
		assertEquals("新建用药记录", text(screen.getWindow().getDecorView(), R.id.tv_activity_pharmacy_details_date));
		screen.findViewById(R.id.pharmacy_record_add_button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_edit_drug).getVisibility());
		// Each entry is name, dose, times and the expected toast, where null means the entry is
		// accepted. A zero dose is refused whether written as "0" or "0.0", and "1.5" times a day
		// is accepted. Only the last entry adds a row.
		String[][] refused = { { "", "1", "1", "请输入药品名称" }, { "降压药", "", "1", "请输入服用剂量" },
				{ "降压药", "0", "1", "请输入服用剂量" }, { "降压药", "0.0", "1", "请输入服用剂量" },
				{ "降压药", "0.5", "0", "请输入用药次数" }, { "降压药", "0.5", "1.5", null } };
		for (String[] entry : refused) {
			editDrug(screen, entry[0], entry[1], entry[2]);
			if (entry[3] != null) {
				// The accepted entry is not checked against the toast, because the latest toast
				// may still be the previous refusal.
				assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
			}
		}
		ListView list = screen.findViewById(R.id.lv_activity_pharmacy);
		// Five refusals and one acceptance leave exactly one row, holding the dose 0.5.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("0.5", text(row(list, 0), R.id.tv_item_pharmacy_list_drug_number));
		screen.findViewById(R.id.ll_pharmacy_save).performClick();
		waitFor(screen::isFinishing);
		// The newest "01" record is the one just saved; its "name" is its drug's name.
		JsonObject saved = rpc(M + "get_medication_record_list", "0", "01").getAsJsonArray("list").get(0).getAsJsonObject()
				.getAsJsonArray("recordList").get(0).getAsJsonObject();
		assertEquals("降压药", saved.get("name").getAsString());
		// The frequency is kept as the text "1.5", not rounded to a whole count.
		assertEquals("1.5", drugs(saved.get("recordId").getAsString()).get(0).getAsJsonObject().get("frequency").getAsString());
	}

	@Test
	public void deletingTheLastDrugDeletesTheRecord() {
		String id = record("00", "阿司匹林", "1", "3");
		PharmacyListActivity screen = open("00", id);
		ListView list = screen.findViewById(R.id.lv_activity_pharmacy);
		waitFor(() -> list.getAdapter() != null);
		screen.findViewById(R.id.ll_pharmacy_edit).performClick();
		// Deleting the only drug in edit mode makes the screen finish. The server then answers
		// resultCode "false" for the id, meaning the whole record is gone.
		row(list, 0).findViewById(R.id.iv_delete_drug).performClick();
		waitFor(screen::isFinishing);
		assertEquals("false", rpc(M + "get_medication_record", id).get("resultCode").getAsString());
	}

	@Test
	public void drugNamesUsedBeforeFillTheFieldAndAreDeleted() {
		// Names used before are kept per type: two for "00" and one for "01".
		record("00", "阿司匹林", "1", "3", "钙片", "1", "1");
		record("01", "降压药", "1", "1");
		PharmacyListActivity screen = open("00", null);
		screen.findViewById(R.id.pharmacy_record_add_button).performClick();
		View pull = screen.findViewById(R.id.cb_pull);
		// cb_pull opens a popup listing this type's used names plus a last "清空" row, so the count
		// is 2 + 1 = 3.
		pull.performClick();
		waitFor(() -> popup() != null);
		ListView names = (ListView) popup().getContentView();
		assertEquals(3, names.getAdapter().getCount());
		assertEquals("清空", text(row(names, 2), R.id.tv_item_dialog_drug));
		// Picking row 1 copies that name into the name field.
		names.performItemClick(row(names, 1), 1, 0);
		assertEquals("钙片", ((EditText) screen.findViewById(R.id.et_pharmacy_drug_name)).getText().toString());

		pull.performClick();
		// Opening again shows a new content view. Waiting until it differs from the old list keeps
		// the test from acting on the stale one.
		waitFor(() -> popup().getContentView() != names);
		PopupWindow popup = popup();
		ListView again = (ListView) popup.getContentView();
		// The delete icon removes that name on the server, so the test waits until one name is
		// left.
		row(again, 0).findViewById(R.id.iv_delete_drug_name).performClick();
		waitFor(() -> rpc(M + "get_medication", "00").getAsJsonArray("recordDetail").size() == 1);
		assertEquals(2, again.getAdapter().getCount());
		// The adapter now holds one name plus the clear row. Clicking row 1 (clear) removes every
		// "00" name and closes the popup, while the "01" name stays.
		again.performItemClick(row(again, 1), 1, 0);
		waitFor(() -> "false".equals(rpc(M + "get_medication", "00").get("resultCode").getAsString()));
		assertFalse(popup.isShowing());
		assertEquals("true", rpc(M + "get_medication", "01").get("resultCode").getAsString());
	}
}
