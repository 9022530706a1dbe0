/*
 * Shows one message fetched by the "id" extra. onCreate binds the title bar and three text views,
 * opens a loading dialog and posts a request built from that id. The response callback dismisses
 * the dialog, walks the "record" array and then writes into the date, content and title views;
 * each entry overwrites the same two fields, so only the last entry is shown. The dialog has to
 * exist before the request goes out, because both callback paths dismiss it.
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentActivity extends BaseActivity implements
		View.OnClickListener, TitleView.TitleClickListener {
	private LoadingDialog loadingDialog;
	private TextView dateView;
	private TextView contentView;
	/**
	 * Read once in onCreate and sent as the only request parameter.
	 */
	private String messageId;
	private TextView titleView;
	private String defaultValue = "0";
	/**
	 * Together with createDate, holds the values of the last record read, which the views then
	 * show.
	 */
	private String content;
	private String createDate;
	private boolean hasNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_questionnaire_messagecenter_list);
		messageId = getIntent().getStringExtra("id");
		initViews();
		hasNetwork = NetworkUtils.isNetworkAvailable(
				MessageContentActivity.this);
		// Shown before the request starts, so whichever callback runs first finds a dialog to
		// dismiss.
		showLoadingDialog();
		loadMessageContent();

	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		// Lets the user cancel the dialog if no response ever arrives.
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	private void initViews() {
		TitleView view = (TitleView) findViewById(R.id.title_view);
		view.setTitleName(R.string.title_activity_message_content);
		view.setTitleLeftImage(R.drawable.titleview_left);

		view.setTitleClickListener(this);
		dateView = (TextView) findViewById(R.id.tv_message_list_date);
		contentView = (TextView) findViewById(R.id.tv_message_list_context);
		titleView = (TextView) findViewById(R.id.tv_message_list_title);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * Wraps messageId as a one-entry parameter list with the service name and parses the reply by
	 * hand with org.json instead of through an entity class.
	 */
	private void loadMessageContent() {
		List<String> list = new ArrayList<String>();
		list.add(messageId);
		String requestBody = JsonUtils.buildRequest(list, "13",
				"model.capdpm.service.yhealth_nutrition_info.get_docrot_content");

		try {
			ApiRequest.postJson(ServerConfig.baseUrl, requestBody,
					new ContextResponseCallback(
							MessageContentActivity.this) {
						@Override
						public void onFailure(HttpException error,
								String msg) {
							super.onFailure(error, msg);
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							loadingDialog.dismiss();
							String response = responseInfo.result;
							JSONObject resultObject;
							try {
								JSONObject responseObject = new JSONObject(
										response);
								// A reply missing "result" or "resultCode" throws JSONException,
								// which the catch below logs; the dialog is already dismissed by
								// then.
								resultObject = responseObject
										.getJSONObject("result");
								String resultCode = resultObject
										.getString("resultCode");
								// Any resultCode other than the exact string "true" leaves the
								// views unchanged.
								if (resultObject != null
										&& "true".equals(resultCode)) {
									JSONArray jsonArray = resultObject
											.getJSONArray("record");
									// With two records, the second one's content and create_date
									// overwrite the first, and only those reach the views.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										content = jsonObject
												.getString("content");
										createDate = jsonObject
												.getString("create_date");
										Log.i("zhaolei", "content--"
												+ content);
										Log.i("zhaolei", "createDate--"
												+ createDate);
									}
									// The date gets a fixed label in front, and the content string
									// fills both the content view and the title view.
									dateView.setText("发布于 " + createDate);
									contentView.setText(content);
									titleView.setText(content);
								} else {
									loadingDialog.dismiss();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTitleClick(int index) {
		// Index 0 closes the screen; any other index does nothing.
		switch (index) {
		case 0:
			finish();
			break;

		default:
			break;
		}

	}
}
