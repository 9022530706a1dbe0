/*
 * Lets the user edit their contact phone number, using an EditText with a clear button, a save
 * button whose background shows whether any text is entered, and a back control in the title.
 * Saving checks the network first, then validates the number as a landline or mobile number, then
 * posts a modify_user_detail_info request. The screen closes only when the server answers with
 * resultCode "true".
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneActivity extends BaseActivity implements View.OnClickListener,
		TitleView.TitleClickListener {
	
	/** 标题 */
	private TitleView titleView;
	/** 电话输入框 */
	private EditText phoneInput;
	/** 保存 */
	private TextView keepButton;
	/** 删除键 */
	private ImageView deleteButton;

	/** 判断editext是否有文字 */
	private boolean hasText = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViews, and findViews must run before bindListeners, or
		// the listener calls would hit null fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		// 用于实例化变量
		findViews();
		setupTitle();
		bindListeners();
	}

	private void bindListeners() {
		// 标题点击事件
		titleView.setTitleClickListener(this);
		deleteButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text, including spaces only, counts as text for the button style.
				if (!TextUtils.isEmpty(s)) {
					hasText = true;
				} else {
					hasText = false;
				}

				updateKeepButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		keepButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes before the format check, so without a connection no
				// format message appears.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					if (validatePhone()) {
						// Trimmed again here so the value sent matches the trimmed value
						// validatePhone checked.
						String phoneNumber = phoneInput.getText().toString().trim();
						submitPhone(phoneNumber);
					}
				} else {
					ToastUtil.showShortToast(getApplicationContext(), "无网络连接");
				}
			}
		});
	}

	private void setupTitle() {
		titleView.setTitleName("联系电话");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
	}

	private void findViews() {
		titleView = (TitleView) findViewById(R.id.phone_title);
		phoneInput = (EditText) findViewById(R.id.phone_et);
		keepButton = (TextView) findViewById(R.id.phone_keep);
		deleteButton = (ImageView) findViewById(R.id.phone_delete);
	}

	/**
	 * 验证是否有效的电话号码
	 */
	private boolean validatePhone() {
		boolean isPhoneOk = false;

		/** 输入的内容去掉前后的空格 */
		String contentPhone = phoneInput.getText().toString().trim();
		/* 座机号或手机号 */
		if (!contentPhone.matches("^0(10|2[0-5789]|\\d{3})\\d{7,8}$")
				&& !contentPhone.matches("[1][3587]\\d{9}")) {
			ToastUtil.showShortToast(this, "请输入正确的手机号或座机号！");
		} else {
			isPhoneOk = true;
		}

		return isPhoneOk;
	}

	/**
	 * 标题栏点击事件
	 */
	@Override
	public void onTitleClick(int index) {
		// Only index 0 closes the screen; any other index is ignored.
		switch (index) {
		case 0:
			finish();
			break;
		}
	}

	protected void submitPhone(String phone) {
		List<String> params = new ArrayList<String>();
		// The phone is wrapped by toJsonPair and sent as the second positional parameter, between
		// "01" and "3".
		String tel = JsonUtils.toJsonPair("tel", phone);
		params.add("01");
		params.add(tel);
		params.add("3");
		String json = JsonUtils.buildRequest(params,
				"13",
				"model.capdpm.service.user.modify_user_detail_info");
		// These two replacements remove a quote placed before an opening brace and after a closing
		// brace. A value rendered as a quoted string such as "{"tel":"…"}" therefore becomes a raw
		// JSON object. They act on the whole request text.
		json = json.replace("\"{\"", "{\"");
		json = json.replace("\"}\"", "\"}");
		Log.i("json",json);
		ApiRequest.postJson(ServerConfig.baseUrl, json,
				new ContextResponseCallback(this) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						Log.i("bbbbb",msg+"");
						ToastUtil.showShortToast(getApplicationContext(),
								"服务器访问异常，请稍后再试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String json = responseInfo.result;
						try {
							JSONObject jsonObj = new JSONObject(json);
							JSONObject result = jsonObj.getJSONObject("result");
							// Only a resultCode of "true" closes the screen and shows the server
							// message; any other value leaves the screen open with no message.
							if (result.getString("resultCode").equals(
									"true")) {
								finish();
								ToastUtil.showShortToast(getApplicationContext(),
										result.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(getApplicationContext(),
									"服务器访问异常，请稍后再试");
						}
					}
				});
	}
	
	protected void updateKeepButton() {
		if (hasText) {
			keepButton
					.setBackgroundResource(R.drawable.personalinfo_button);
		} else {
			keepButton
					.setBackgroundResource(R.drawable.password_button2);
		}
	}

	/**
	 * 删除号码按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Clearing the text fires the TextWatcher, which resets hasText and the save button style.
		phoneInput.getText().clear();
	}
}
