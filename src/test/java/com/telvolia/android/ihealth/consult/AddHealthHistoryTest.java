/*
 * Drives the add-record screen through typed values, two radio choices and an album photo, then
 * submits to the test server's health-history service. The first submit fails because the patient
 * is missing from the server, and the retry checks that the photo is sent only once. After the
 * save, the offered question screen receives the same record and photo path. A second test shows
 * that a missing field stops the submit before anything is stored.
 */
package com.telvolia.android.ihealth.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.activity.AddHealthHistoryActivity;
import com.telvolia.android.ihealth.activity.QueryActivity;
import com.telvolia.android.ihealth.entity.Record;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;

/**
 * Adding a day's record over SOAP (issue 12). Kept out of the build (src/test/pending) while
 * AddHealthHistoryActivity is excluded: it names FragmentHealthRecord. Moves to src/test/java with it.
 */
public class AddHealthHistoryTest extends ConsultTestBase {

	/**
	 * The server's stored records; every call reads the live array, so sizes taken before and
	 * after a submit can be compared.
	 */
	private static JsonArray records() {
		return server.data.getAsJsonObject("healthHistory").getAsJsonArray("records");
	}

	@Test
	public void addSendsTheChoicesAndPhotoOnceAndOffersAQuestion() throws Exception {
		StandInServer.User user = logIn();
		AddHealthHistoryActivity add = Robolectric.buildActivity(AddHealthHistoryActivity.class).setup().get();
		type(add, R.id.et_weight, "62");
		type(add, R.id.et_high, "138");
		type(add, R.id.et_low, "88");
		type(add, R.id.et_water, "1.0");
		type(add, R.id.et_upd, "0.3");
		type(add, R.id.et_pd, "1.1");
		// Both radios are clicked in turn; the record below holds the values from these choices,
		// and the second click is what stays selected.
		add.findViewById(R.id.radio_no).performClick();
		add.findViewById(R.id.radio_have).performClick();
		// picture writes a coloured image and returns its file path, which then serves as the
		// album result.
		String photo = picture("knee.png", Color.MAGENTA);
		((GridView) add.findViewById(R.id.gv_consult)).performItemClick(null, 0, 0);
		clickInDialog("从相册选择");
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));

		// a first try is refused (the service doesn't know the patient); the retry sends the same photo
		server.users.remove(user.username);
		add.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
		server.users.put(user.username, user);
		add.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest record is the last one in the array.
		JsonObject record = records().get(records().size() - 1).getAsJsonObject();
		assertEquals(user.id, record.get("patientId").getAsString());
		assertEquals("62", record.get("weight").getAsString());
		assertEquals("有", record.get("isEdema").getAsString());
		assertEquals("不好", record.get("diet").getAsString());
		// Splitting on the img tag gives one more piece than there are tags, so a count of 1 shows
		// the failed try did not leave a second copy of the photo.
		assertEquals(1, record.get("picture").getAsString().split("<img ").length - 1);

		clickInDialog("提问");
		Intent ask = shadowOf(add).getNextStartedActivity();
		assertEquals(QueryActivity.class.getName(), ask.getComponent().getClassName());
		// The question screen gets the record as a serializable extra and the photo paths as a
		// string list.
		Record sent = (Record) ask.getSerializableExtra("Record");
		assertEquals("有", sent.getEdema());
		assertEquals("不好", sent.getFood());
		assertEquals(Arrays.asList(photo), ask.getStringArrayListExtra("ArrayList"));
	}

	@Test
	public void aMissingFieldStopsTheSubmitWithItsHint() {
		logIn();
		// The record count before the attempt shows that a refused submit stores nothing.
		int saved = records().size();
		AddHealthHistoryActivity add = Robolectric.buildActivity(AddHealthHistoryActivity.class).setup().get();
		type(add, R.id.et_weight, "62");
		type(add, R.id.et_low, "88");
		add.findViewById(R.id.bt_submit).performClick();
		// With the high blood-pressure field left empty, the blood-pressure hint is shown and no
		// request is sent.
		assertEquals(add.getString(R.string.activity_add_health_history_hint_bp), ShadowToast.getTextOfLatestToast());
		assertEquals(saved, records().size());
	}
}
