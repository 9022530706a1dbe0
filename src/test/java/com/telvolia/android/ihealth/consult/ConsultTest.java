/*
 * Exercises the consult screens end to end with Robolectric against the server held in server.
 * Consultations are seeded straight into server.data's consult list, and each screen (the consult
 * tab, question form, album picker, delete view, detail and big picture) is built from the intent
 * the previous screen started. Each result is handed back with receiveResult, so the order build,
 * act, read result, deliver must be kept. The tests check both what the screens show and what the
 * server stored. Loaded data is asserted only once waitFor holds on it.
 */
package com.telvolia.android.ihealth.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.activity.DeleteBitmapActivity;
import com.telvolia.android.ihealth.activity.DetailActivity;
import com.telvolia.android.ihealth.activity.QueryActivity;
import com.telvolia.android.ihealth.activity.SelectPictureActivity;
import com.telvolia.android.ihealth.activity.ShowBigPictureActivity;
import com.telvolia.android.ihealth.entity.Record;
import com.telvolia.android.ihealth.httpUtils.imagecache.ImageCache;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** The consult tab, asking a question and a consultation's detail (issue 10). */
public class ConsultTest extends ConsultTestBase {

	/**
	 * The live Gson array inside the server's data, not a copy. Adding to it is how tests seed
	 * consultations, and its last entry is the one a submit just stored.
	 */
	private static JsonArray consultations() {
		return server.data.getAsJsonObject("consult").getAsJsonArray("consultations");
	}

	/** A consultation on the server, as if the user had asked it. */
	private static JsonObject consultation(StandInServer.User user, String content, String... pictures) {
		JsonObject c = new JsonObject();
		// The id is the list size before the add, plus one. On an empty list the first call gets
		// "1" and the second "2".
		c.addProperty("id", String.valueOf(consultations().size() + 1));
		c.addProperty("user", user.username);
		c.addProperty("content", content);
		// The time's last digit is the count before the add, so each later call carries a later
		// time.
		c.addProperty("date", "2025-06-0" + consultations().size() + " 10:00");
		JsonArray names = new JsonArray();
		// With no picture names the field is an empty array rather than missing.
		for (String name : pictures) {
			names.add(name);
		}
		c.add("pictures", names);
		// The object is added before it is returned, so later edits to it, such as the reply
		// fields some tests set, reach the server as well.
		consultations().add(c);
		return c;
	}

	/**
	 * Reads the resource id the icon's drawable was created from, so a test can tell which status
	 * picture a row shows without comparing bitmaps.
	 */
	private static int iconOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.consult_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabListsMyConsultationsAndOpensThem() {
		StandInServer.User user = logIn();
		JsonObject waiting = consultation(user, "透析后皮肤痒怎么办？");
		JsonObject answered = consultation(user, "可以吃香蕉吗？");
		// Only this consultation gets a reply, so the two differ in status.
		answered.addProperty("replyContent", "香蕉含钾高，要少吃。");
		answered.addProperty("replyDate", "2025-06-03 16:00");
		FragmentActivity host = hostConsultTab().get();
		ListView list = host.findViewById(R.id.fragment_consult_lv);
		// Rows are built only after both consultations have loaded.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Row 0 is the consultation seeded second, so the newest is listed first.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("可以吃香蕉吗？", text(newest, R.id.consult_title));
		assertEquals(answered.get("date").getAsString(), text(newest, R.id.consult_time));
		// An answered consultation shows consult_three and a waiting one shows consult_one.
		assertEquals(R.drawable.consult_three, iconOf(newest));
		assertEquals(R.drawable.consult_one, iconOf(list.getAdapter().getView(1, null, list)));

		// Position 1 is the waiting consultation, and its detail is opened with status "01".
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(waiting.get("id").getAsString(), detail.getStringExtra("detailId"));
		assertEquals("01", detail.getStringExtra("status"));

		host.findViewById(R.id.fragment_consult_quiz).performClick();
		assertEquals(QueryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutGetsTheLoginHint() {
		// No logIn here, so the tab is built for a logged-out user.
		FragmentActivity host = hostConsultTab().get();
		assertEquals(View.VISIBLE, host.findViewById(R.id.fragment_consult_login_hint).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.fragment_consult_lv).getVisibility());

		// an open slot on the appointment page asks for a login as well
		ListView slots = host.findViewById(R.id.fragment_appoint_left_lv);
		waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getCount() > 0);
		slots.getAdapter().getView(0, null, slots).findViewById(R.id.item_appointment_bt).performClick();
		assertEquals(host.getString(R.string.login_hint), ShadowToast.getTextOfLatestToast());
		// The bookings list still holds its single entry, so the tap sent no booking.
		assertEquals(1, server.data.getAsJsonObject("appointments").getAsJsonArray("bookings").size());
	}

	@Test
	public void askSendsTheQuestionWithItsPhotoOnceAndTheTabReloads() throws Exception {
		StandInServer.User user = logIn();
		ActivityController<FragmentActivity> host = hostConsultTab();
		// The form is reached the way the user reaches it. ask is the exact intent the tab
		// started, and later it carries the form's result back.
		host.get().findViewById(R.id.fragment_consult_quiz).performClick();
		Intent ask = shadowOf(host.get()).getNextStartedActivity();
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class, ask).setup().get();
		((EditText) query.findViewById(R.id.et_theme)).setText("饮食");
		((EditText) query.findViewById(R.id.et_content)).setText("血钾偏高能喝橙汁吗？");

		// the add cell -> 从相册选择 -> the orange from the album
		GridView grid = query.findViewById(R.id.gv_consult);
		// With no photos yet, cell 0 is the add cell, and tapping it opens a dialog of choices.
		grid.performItemClick(null, 0, 0);
		clickInDialog("从相册选择");
		Intent pick = shadowOf(query).getNextStartedActivity();
		// The album may hand back at most four pictures.
		assertEquals(4, pick.getIntExtra("intent_max_num", 0));
		// The two album pictures are made after the picker's intent exists but before the picker
		// is built, so the picker lists exactly these two.
		picture("apple.png", Color.GREEN);
		String orange = picture("orange.png", Color.YELLOW);
		SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, pick).setup().get();
		GridView album = picker.findViewById(R.id.gv_select_picture);
		assertEquals(2, album.getAdapter().getCount());
		// The test does not fix the album's order, so the orange picture's position is found by
		// its path.
		int position = album.getAdapter().getItem(0).equals(orange) ? 0 : 1;
		album.performItemClick(null, position, position);
		// This stands for the confirm tap, after which the picker's result intent carries the
		// choice.
		picker.onClick(null);
		shadowOf(query).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// There are two cells now: the chosen photo first, then the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(orange, shadowOf(query).getNextStartedActivity().getStringExtra("image"));

		// a first try fails (the session has expired on the server); the retry sends the same photo
		String token = MyApplication.userSession.getToken();
		// The token is dropped only on the server, so the app still sends it and the first submit
		// is refused.
		server.sessions.remove(token);
		query.findViewById(R.id.bt_submit).performClick();
		// Once the loading dialog has closed, the form must still be open for another try.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(query.isFinishing());
		// Putting the same token back lets the retry go through without a new login.
		server.sessions.put(token, user);
		query.findViewById(R.id.bt_submit).performClick();
		waitFor(query::isFinishing);

		JsonObject asked = consultations().get(consultations().size() - 1).getAsJsonObject();
		assertEquals(user.username, asked.get("user").getAsString());
		assertEquals("饮食", asked.get("theme").getAsString());
		assertEquals("血钾偏高能喝橙汁吗？", asked.get("content").getAsString());
		// Exactly one picture is stored, though submit was tapped twice.
		assertEquals(1, asked.getAsJsonArray("pictures").size());
		// The stored picture is served under the consultation's id and its stored name, and
		// reading one byte shows it has content.
		try (InputStream in = new URL(server.url("/mhealth/pictures/" + asked.get("id").getAsString() + "/"
				+ asked.getAsJsonArray("pictures").get(0).getAsString())).openStream()) {
			assertTrue(in.read() >= 0);
		}

		// Handing the form's result to the tab is what makes the tab reload its list.
		shadowOf(host.get()).receiveResult(ask, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
		ListView list = host.get().findViewById(R.id.fragment_consult_lv);
		// One row, because this test seeded no consultation of its own.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("血钾偏高能喝橙汁吗？", text(list.getAdapter().getView(0, null, list), R.id.consult_title));
	}

	@Test
	public void askRequiresContent() {
		logIn();
		// The count before the tap, which must not change.
		int asked = consultations().size();
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class)).setup().get();
		((EditText) query.findViewById(R.id.et_theme)).setText("饮食");
		// Only the theme is filled, so the question is empty when submitted.
		query.findViewById(R.id.bt_submit).performClick();
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(query.isFinishing());
		assertEquals(asked, consultations().size());
	}

	@Test
	public void recordQuestionKeepsItsPhotoListsInStepAfterADelete() throws Exception {
		logIn();
		// Of these values the test relies on the first (weight 60) and the last two (pressures 140
		// and 90), which appear in the record panel and in the sent text.
		Record record = new Record("60", "0.5", "1.2", "有", "1", "不好", "140", "90");
		ArrayList<String> photos = new ArrayList<String>(
				Arrays.asList(picture("leg.png", Color.RED), picture("foot.png", Color.BLUE)));
		// Coming from a record, the form gets the record and its photo paths as extras instead of
		// starting empty.
		Intent fromRecord = new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class)
				.putExtra("Record", record).putStringArrayListExtra("ArrayList", photos);
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class, fromRecord).setup().get();
		// The record panel is shown, and the high pressure carries its unit: 140 becomes 140mmHg.
		assertEquals(View.VISIBLE, query.findViewById(R.id.tv_linearLayout).getVisibility());
		assertEquals("140mmHg", text(query.getWindow().getDecorView(), R.id.tv_high));

		// the first photo opens the delete view, whose delete button removes it
		GridView grid = query.findViewById(R.id.gv_consult);
		// With two photos, cell 0 is the first photo, not the add cell.
		grid.performItemClick(null, 0, 0);
		Intent delete = shadowOf(query).getNextStartedActivity();
		assertEquals(photos.get(0), delete.getStringExtra("image"));
		DeleteBitmapActivity deleteView = Robolectric.buildActivity(DeleteBitmapActivity.class, delete).setup().get();
		TitleView title = deleteView.findViewById(R.id.title_view);
		// Child 2 of the delete view's title bar is the delete button, and its tap sets the result
		// that reports the removal.
		title.getChildAt(2).performClick();
		shadowOf(query).receiveResult(delete, shadowOf(deleteView).getResultCode(), shadowOf(deleteView).getResultIntent());
		// Two cells again: the one remaining photo and the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		// what is now the first photo is the second one, in every list
		grid.performItemClick(null, 0, 0);
		assertEquals(photos.get(1), shadowOf(query).getNextStartedActivity().getStringExtra("image"));
		((EditText) query.findViewById(R.id.et_content)).setText("脚肿了");
		query.findViewById(R.id.bt_submit).performClick();
		waitFor(query::isFinishing);
		JsonObject asked = consultations().get(consultations().size() - 1).getAsJsonObject();
		// Only one picture is sent, so the deleted one was left out of the upload too.
		assertEquals(1, asked.getAsJsonArray("pictures").size());
		// The sent content is the typed text, two line breaks, then the record's values: weight 60
		// with Kg and pressures 140 over 90, each with mmHg.
		assertTrue(asked.get("content").getAsString().startsWith("脚肿了<br/><br/>体重：60Kg <br/>血压：140mmHg/90mmHg"));
	}

	@Test
	public void detailThatTheServerNoLongerHasClosesItsLoadingDialog() {
		logIn();
		// The start time is taken before the build, so the elapsed check covers the whole load.
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("detailId", "999").putExtra("status", "01")).setup();
		// Straight after setup, the latest dialog is the loading dialog the detail screen opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// the answer closes it, not the dialog's own 15-second limit
		assertTrue(System.currentTimeMillis() - start < 10000);
	}

	@Test
	public void detailShowsQuestionPicturesAndAnswer() throws Exception {
		StandInServer.User user = logIn();
		JsonObject c = consultation(user, "这个伤口要紧吗？", "wound.png");
		String id = c.get("id").getAsString();
		// Publishes the PNG bytes at the path the detail screen loads pictures from: the
		// consultation's id, then the file name.
		server.publish("/mhealth/pictures/" + id + "/wound.png", "image/png",
				Files.readAllBytes(Paths.get(picture("wound.png", Color.RED))));
		// the doctor answers
		c.addProperty("replyContent", "保持干燥，按时换药。");
		// The reply is set after seeding, yet it reaches the server, because the returned object
		// is the one in the list.
		c.addProperty("replyDate", "2025-06-05 09:00");

		// Opened with status "00", for which the test expects the answer section to show.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("detailId", id)
						.putExtra("status", "00")).setup().get();
		View root = detail.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.query_content).length() > 0);
		assertEquals("这个伤口要紧吗？", text(root, R.id.query_content));
		assertEquals(c.get("date").getAsString(), text(root, R.id.query_time));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_layout_answer).getVisibility());
		assertEquals("保持干燥，按时换药。", text(root, R.id.answer_content));
		assertEquals("2025-06-05 09:00", text(root, R.id.answer_time));

		GridView pictures = detail.findViewById(R.id.query_picture);
		assertEquals(1, pictures.getAdapter().getCount());
		// The tap waits until the picture is in the image cache under its file name.
		waitFor(() -> new ImageCache().getBitmap("wound.png") != null);
		pictures.performItemClick(null, 0, 0);
		// The big view gets the picture name twice, as picString and as image_name, plus the
		// consultation id.
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowBigPictureActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("wound.png", big.getStringExtra("picString"));
		assertEquals(id, big.getStringExtra("detailId"));
		assertEquals("wound.png", big.getStringExtra("image_name"));
		ShowBigPictureActivity bigView = Robolectric.buildActivity(ShowBigPictureActivity.class, big).setup().get();
		// A drawable in the big view shows that it loaded the picture.
		assertNotNull(((ImageView) bigView.findViewById(R.id.big_picture)).getDrawable());
	}
}
