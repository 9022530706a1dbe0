/*
 * Shows one health record looked up by hrId. onCreate binds the views and reads "HrId" only when
 * the network is up. onStart runs FetchHistoryTask every time, which calls the SOAP
 * GetEntityByHrId operation in the background. On the UI thread the task then parses the reply's
 * XML attributes into maps, drops the first map, fills the text views from the next map's keys and
 * renders its "picture" value as HTML in the WebView.
 */
package com.telvolia.android.ihealth.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.SoapClient;

import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 历史登记
 */
public class HealthHistoryDetailActivity extends BaseActivity implements
		TitleView.TitleClickListener {
	/**
	 * Read by the background task instead of the task parameters; it is null when the network was
	 * down at creation.
	 */
	private String hrId;
	private TextView waterIntakeText;
	private TextView edemaText;
	private TextView weightText;
	private TextView foodText;
	private TextView highPressureText;
	private TextView lowPressureText;
	private TextView pdVolumeText;
	private TextView urineOutputText;
	private WebView webView;
	private Intent intent;
	private boolean networkAvailable;

	/**
	 *  * 获取和显示历史详单 
	 */
	class FetchHistoryTask extends AsyncTask {

		private String soapResult;
		private List<Map<String, String>> records;

		/**
		 * The params argument is ignored; only the hrId field goes into the request, under the
		 * property name "hrid".
		 */
		protected String fetchHistory(String... params) {

			SoapObject request = new SoapObject(
					"http://tempuri.org/", "GetEntityByHrId");// 一个SOAP对象

			request.addProperty("hrid", hrId);

			soapResult = SoapClient
					.callSoapXml(
							"http://203.0.113.25:8090/webservice/HealthRecord.asmx",
							request, "http://tempuri.org/GetEntityByHrId");
			return soapResult;
		}

		protected void showRecords(String soapResult) {
			// SoapClient's connection-error text skips display entirely, leaving the views empty.
			if (!soapResult.equals("连接错误")) {
				records = SoapClient.parseXmlAttributes(soapResult);
				// The first parsed map is discarded and the record is read from the one after it,
				// so the reply must yield at least two maps.
				records.remove(0);
				waterIntakeText.setText(records.get(0).get("waterIntake"));
				urineOutputText.setText(records.get(0).get("urineOutput"));
				highPressureText.setText(records.get(0).get("pressureHigh"));
				lowPressureText.setText(records.get(0).get("pressureLow"));
				pdVolumeText.setText(records.get(0).get("PDVolume"));
				foodText.setText(records.get(0).get("diet"));
				edemaText.setText(records.get(0).get("isEdema"));
				weightText.setText(records.get(0).get("weight"));
				String picture = records.get(0).get("picture");

				// The picture value is loaded as UTF-8 HTML with an empty base URL.
				webView.loadDataWithBaseURL("", picture, "text/html",

				"UTF-8", "");
			}
		}

		@Override
		protected void onPostExecute(Object obj) {
			showRecords((String) obj);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The raw AsyncTask passes Object[], so the cast to String[] relies on execute being
			// called with a String array, as in onStart.
			return fetchHistory((String[]) params);
		}
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.history_detail_webview);
		waterIntakeText = (TextView) findViewById(R.id.tv_water_intake);
		edemaText = (TextView) findViewById(R.id.tv_edema);
		weightText = (TextView) findViewById(R.id.tv_weight);
		foodText = (TextView) findViewById(R.id.tv_food);
		highPressureText = (TextView) findViewById(R.id.tv_high);
		lowPressureText = (TextView) findViewById(R.id.tv_low);
		pdVolumeText = (TextView) findViewById(R.id.tv_pdvolume);
		urineOutputText = (TextView) findViewById(R.id.tv_urine_output);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_health_history_detail);
		
		TitleView titleView = (TitleView) findViewById(R.id.title_view);

		titleView.setTitleName(R.string.activity_history_detail);
		titleView.setTitleLeftImage(R.drawable.go_back);
		titleView.setTitleClickListener(this);
		networkAvailable = NetworkUtils.isNetworkAvailable(this);
		
		if (networkAvailable) {
			initViews();
			intent = getIntent();

			hrId = intent.getStringExtra("HrId");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Running in onStart means the record is fetched again each time the screen becomes
		// visible.
		new FetchHistoryTask().execute(new String[0]);
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			// 点击返回按钮
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 重写onBackPressed方法实现后退
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
