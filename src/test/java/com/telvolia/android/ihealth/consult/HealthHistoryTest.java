/*
 * Uploads one health record over SOAP with the app's own client, then opens the history detail
 * screen for the record the server stored. It checks each value and the picture link that screen
 * shows. The upload has to come first, because the record's hrid is known only once it lands in
 * the server's healthHistory records, and the detail screen is opened by that id.
 */
package com.telvolia.android.ihealth.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.activity.HealthHistoryDetailActivity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.ImageUtils;
import com.telvolia.android.ihealth.util.SoapClient;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The health history over SOAP (issue 12). */
public class HealthHistoryTest extends ConsultTestBase {

	@Test
	public void historyDetailShowsTheRecordAndItsPictures() throws Exception {
		logIn();
		// a day's record as AddHealthHistoryActivity uploads it
		SoapObject request = new SoapObject("http://tempuri.org/", "AddHealthRecord");
		// The picture comes from a PNG in the album and goes in the picture property as base64
		// text.
		request.addProperty("picture", ImageUtils.encodeImageToBase64(picture("ankle.png", Color.GREEN)));
		request.addProperty("patientId", MyApplication.userSession.getId());
		request.addProperty("waterIntake", "1.2");
		request.addProperty("weight", "61.5");
		request.addProperty("urineOutput", "0.4");
		request.addProperty("PDVolume", "0.9");
		request.addProperty("pressureHigh", "135");
		request.addProperty("isEdema", "有");
		request.addProperty("pressureLow", "85");
		request.addProperty("diet", "不好");
		// A reply whose first character is 0 is taken as the record being stored.
		assertEquals("0", SoapClient.callSoapFirstChar("http://203.0.113.10:8090/webservice/HealthRecord.asmx", request,
				"http://tempuri.org/AddHealthRecord"));
		JsonArray records = server.data.getAsJsonObject("healthHistory").getAsJsonArray("records");
		// The newest record is the one just uploaded, and its hrid opens the detail.
		String hrId = records.get(records.size() - 1).getAsJsonObject().get("hrid").getAsString();

		HealthHistoryDetailActivity detail = Robolectric.buildActivity(HealthHistoryDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthHistoryDetailActivity.class).putExtra("HrId", hrId))
				.setup().get();
		TextView weight = detail.findViewById(R.id.tv_weight);
		// Once the weight has text, the other fields are read without waiting again.
		waitFor(() -> weight.getText().length() > 0);
		assertEquals("61.5", weight.getText().toString());
		assertEquals("135", ((TextView) detail.findViewById(R.id.tv_high)).getText().toString());
		assertEquals("85", ((TextView) detail.findViewById(R.id.tv_low)).getText().toString());
		assertEquals("1.2", ((TextView) detail.findViewById(R.id.tv_water_intake)).getText().toString());
		assertEquals("0.4", ((TextView) detail.findViewById(R.id.tv_urine_output)).getText().toString());
		assertEquals("0.9", ((TextView) detail.findViewById(R.id.tv_pdvolume)).getText().toString());
		assertEquals("不好", ((TextView) detail.findViewById(R.id.tv_food)).getText().toString());
		assertEquals("有", ((TextView) detail.findViewById(R.id.tv_edema)).getText().toString());

		// The pictures arrive as HTML in a WebView, and the last loadDataWithBaseURL call holds
		// that HTML.
		String html = shadowOf((WebView) detail.findViewById(R.id.history_detail_webview)).getLastLoadDataWithBaseURL().data;
		// The first img src is the picture's address. If none is found, the HTML itself becomes
		// the failure message.
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
		assertTrue(html, img.find());
		// The link is fetched over HTTP. A PNG would begin with 0x89, so the first byte tells
		// which format was stored.
		try (InputStream in = new URL(img.group(1)).openStream()) {
			assertEquals(0xff, in.read()); // the JPEG the app sent
		}
	}
}
