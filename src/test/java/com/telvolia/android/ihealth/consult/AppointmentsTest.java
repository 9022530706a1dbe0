/*
 * Covers the two appointment lists of the consult tab: open slots on the left and the user's own
 * bookings on the right. Tests seed bookings straight into the server's JSON data, host the tab,
 * wait until a list's adapter holds the expected row count, then click buttons and confirm
 * dialogs. Results are checked both on the drawn rows, by text and by background resource, and on
 * the server's bookings array. A booking's status code decides its label and button in my list, as
 * the assertions show.
 */
package com.telvolia.android.ihealth.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The appointment pages of the consult tab (issue 11). */
public class AppointmentsTest extends ConsultTestBase {

	private static JsonArray bookings() {
		// Reads the live bookings array, so additions made by the app and by the tests are both
		// seen.
		return server.data.getAsJsonObject("appointments").getAsJsonArray("bookings");
	}

	/** A booking on the server in the status a nurse gave it. */
	private static JsonObject booking(StandInServer.User user, String date, String timeBucket, String status) {
		JsonObject b = new JsonObject();
		// The id is 100 plus the current count, so on an empty array the first booking gets 100
		// and the next 101.
		b.addProperty("id", 100 + bookings().size());
		b.addProperty("user", user.username);
		b.addProperty("date", date);
		b.addProperty("timeBucket", timeBucket);
		b.addProperty("status", status);
		bookings().add(b);
		return b;
	}

	private static int background(View view) {
		// Compares backgrounds by the drawable resource they were created from, since the
		// drawables themselves are new objects.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static ListView loaded(FragmentActivity host, int listId, int rows) {
		ListView list = host.findViewById(listId);
		// Lists load asynchronously; waiting for the exact row count keeps assertions from running
		// against an empty or stale adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void bookingAnOpenSlotGreysItAndListsItInMyAppointments() {
		StandInServer.User user = logIn();
		ActivityController<FragmentActivity> controller = hostConsultTab();
		FragmentActivity host = controller.get();
		// Four slots are offered: a morning and an afternoon on each of two days, row 0 being the
		// first morning.
		ListView slots = loaded(host, R.id.fragment_appoint_left_lv, 4);
		View first = row(slots, 0);
		assertEquals("2025-07-01", text(first, R.id.item_appointment_data));
		assertEquals("上午", text(first, R.id.item_appointment_model));
		assertEquals("下午", text(row(slots, 1), R.id.item_appointment_model));
		TextView book = first.findViewById(R.id.item_appointment_bt);
		assertEquals("可预约", book.getText().toString());
		assertEquals(R.drawable.item_appointment_true, background(book));

		book.performClick();
		// The button turns disabled only once the server accepts the booking.
		waitFor(() -> !book.isEnabled());
		assertEquals("预约已提交，请等待护士确认", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.item_appointment_false, background(book));
		assertFalse(row(slots, 0).findViewById(R.id.item_appointment_bt).isEnabled()); // drawn again, still booked
		JsonObject booked = bookings().get(bookings().size() - 1).getAsJsonObject();
		assertEquals(user.username, booked.get("user").getAsString());
		// A new booking is stored with status "00", which my list shows as waiting.
		assertEquals("00", booked.get("status").getAsString());

		// back on the pages, the slot is mine (grey) and in my appointments as waiting
		controller.pause().stop().restart().start().resume();
		waitFor(() -> !row(slots, 0).findViewById(R.id.item_appointment_bt).isEnabled());
		ListView mine = loaded(host, R.id.fragment_appoint_right_lv, 1);
		// The flag view becomes visible when the user has a booking.
		assertEquals(View.VISIBLE, host.findViewById(R.id.flag).getVisibility());
		assertEquals("2025-07-01", text(row(mine, 0), R.id.item_appointment_data1));
		assertEquals("预约中", text(row(mine, 0), R.id.item_appointment_flag1));
	}

	@Test
	public void aFullSlotOnlyDisables() {
		logIn();
		// the 2025-07-02 afternoon's two places are taken by others
		StandInServer.User other = server.addUser("13900009999", "x");
		// With the two bookings below, that afternoon slot, the last of the four rows, is full
		// even though neither belongs to the logged-in user.
		booking(other, "2025-07-02", "01", "00");
		booking(server.users.get("13800000001"), "2025-07-02", "01", "01");
		int booked = bookings().size();
		ListView slots = loaded(hostConsultTab().get(), R.id.fragment_appoint_left_lv, 4);
		TextView full = row(slots, 3).findViewById(R.id.item_appointment_bt);
		assertEquals("已约满", full.getText().toString());
		assertEquals(R.drawable.item_appointment_false, background(full));
		// A click on a full slot sends nothing, which the unchanged count confirms.
		full.performClick();
		assertFalse(full.isEnabled());
		assertEquals(booked, bookings().size());
	}

	@Test
	public void aSlotTakenMeanwhileSaysSoAndClosesTheDialog() {
		logIn();
		ListView slots = loaded(hostConsultTab().get(), R.id.fragment_appoint_left_lv, 4);
		TextView book = row(slots, 1).findViewById(R.id.item_appointment_bt);
		assertEquals("可预约", book.getText().toString());
		// the 2025-07-01 afternoon's two places go to others while the list is shown
		booking(server.addUser("13900009998", "x"), "2025-07-01", "01", "00");
		booking(server.users.get("13800000001"), "2025-07-01", "01", "00");
		book.performClick();
		awaitToast("已约满");
		// That answer also closes the booking dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancellingOrDeletingAnAppointmentAsksAndReloadsWithoutIt() {
		StandInServer.User user = logIn();
		// Status "00" shows as waiting with a cancel button, "03" as failed and "04" as cancelled,
		// each with a delete button.
		booking(user, "2025-07-01", "00", "00");
		booking(user, "2025-07-01", "01", "03");
		booking(user, "2025-07-02", "01", "04");
		FragmentActivity host = hostConsultTab().get();
		ListView mine = loaded(host, R.id.fragment_appoint_right_lv, 3);
		assertEquals("预约失败", text(row(mine, 1), R.id.item_appointment_flag1));
		assertEquals("预约取消", text(row(mine, 2), R.id.item_appointment_flag1));
		assertEquals("删除", text(row(mine, 1), R.id.item_appointment_bt1));
		assertEquals(R.drawable.item_appointment_exit, background(row(mine, 1).findViewById(R.id.item_appointment_bt1)));

		TextView cancel = row(mine, 0).findViewById(R.id.item_appointment_bt1);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		clickInDialog("确定");
		// After the confirm, my list reloads from the server with one row fewer.
		loaded(host, R.id.fragment_appoint_right_lv, 2);
		assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
		// The failed booking moves up to row 0 once the cancelled one is gone.
		assertEquals("预约失败", text(row(mine, 0), R.id.item_appointment_flag1));

		row(mine, 0).findViewById(R.id.item_appointment_bt1).performClick();
		clickInDialog("确定");
		loaded(host, R.id.fragment_appoint_right_lv, 1);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		// Cancelling and deleting both remove bookings on the server, leaving only the one never
		// touched.
		assertEquals(1, countOf(user));
	}

	@Test
	public void aRowDrawnAgainForAnUnnamedStatusKeepsNothingOfTheRowBefore() {
		StandInServer.User user = logIn();
		booking(user, "2025-07-01", "00", "00");
		booking(user, "2025-07-02", "00", "02");
		ListView mine = loaded(hostConsultTab().get(), R.id.fragment_appoint_right_lv, 2);
		// Row 0, drawn for status "00", is reused as the convert view for row 1, whose status "02"
		// has no label.
		View again = mine.getAdapter().getView(1, row(mine, 0), mine);
		assertEquals("", text(again, R.id.item_appointment_flag1));
		assertEquals("", text(again, R.id.item_appointment_bt1));
		Dialog before = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.item_appointment_bt1).performClick();
		// The button of a row with an unnamed status opens no dialog, so the latest dialog is
		// still the one from before.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	private static int countOf(StandInServer.User user) {
		// Counts the user's bookings on the server by username, across all statuses.
		int n = 0;
		for (int i = 0; i < bookings().size(); i++) {
			if (bookings().get(i).getAsJsonObject().get("user").getAsString().equals(user.username)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aConfirmedAppointmentOffersTheCall() {
		StandInServer.User user = logIn();
		booking(user, "2025-07-01", "00", "01");
		FragmentActivity host = hostConsultTab().get();
		ListView mine = loaded(host, R.id.fragment_appoint_right_lv, 1);
		// Status "01" is shown as confirmed, and its button opens the call dialog.
		assertEquals("预约成功", text(row(mine, 0), R.id.item_appointment_flag1));
		row(mine, 0).findViewById(R.id.item_appointment_bt1).performClick();
		// The number is picked first, then the call is confirmed; the started intent is a direct
		// call to that number.
		clickInDialog("0105550100");
		clickInDialog("拨打");
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0105550100", call.getDataString());
	}
}
