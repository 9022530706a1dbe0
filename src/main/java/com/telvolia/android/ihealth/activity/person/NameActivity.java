/*
 * Lets the user edit their real name and save it to the server. onCreate reads the name and gender
 * extras, binds the views and wires the listeners. Typing updates hasText and the save button's
 * background, the clear image empties the field, and tapping save checks the network and a
 * non-empty name before updateName posts the change. A "true" result closes the screen and shows a
 * confirmation toast; a failed request shows an error toast and the screen stays open.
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
import com.telvolia.android.ihealth.entity.NameEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class NameActivity extends BaseActivity implements View.OnClickListener, TitleView.TitleClickListener {

	private EditText nameInput;
	private TextView saveButton;
	private String userName;
	private int gender;
	private TitleView titleBar;
	/**
	 * Whether the input is non-empty. The text watcher writes it and updateSaveButtonBackground
	 * reads it.
	 */
	private boolean hasText;
	private ImageView clearButton;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name);
		// A missing "usergender" extra gives -1.
		gender = getIntent().getIntExtra("usergender", -1);
		userName = getIntent().getStringExtra("username");
		findViews();
		setupTitle();
		setListeners();
	}
	@Override
	public void onTitleClick(int index) {
		// Index 0 closes the screen without saving.
		switch (index) {
		case 0:
			finish();
			break;
		}
	}
	/**
	 * Builds a parameter list of a fixed leading value, the user_name pair and a fixed trailing
	 * value. It wraps the list with the modify-user service name, then rewrites the body text
	 * before posting.
	 */
	private void updateName(final int gender, String name) {
		List<String> params = new ArrayList<String>();
		// The name passes through escapeUnicode first, so it sits in the object as a JSON value
		// rather than raw text.
		String namePair = JsonUtils.toJsonPair("user_name", JsonUtils.escapeUnicode(name));
		params.add("00");
		params.add(namePair);
		params.add("3");
		String requestBody = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.modify_user_detail_info");
		// unquote the embedded object so it is sent as JSON rather than as a string
		requestBody = requestBody.replace("\"{\"", "{\"");
		// With the previous replace, a quoted pair such as "{"user_name":"x"}" becomes
		// {"user_name":"x"}, its outer quotes dropped.
		requestBody = requestBody.replace("\"}\"", "\"}");
		// Removes newlines anywhere in the body, not only at its ends, so the posted JSON is one
		// line.
		requestBody = requestBody.trim().replaceAll("\n", "");
		Log.i("json", requestBody);
		ApiRequest.postJson(ServerConfig.baseUrl, requestBody, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", msg + "");
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String response = responseInfo.result;
				NameEntity entity;
				try {
					entity = GsonUtils.fromJson(response, NameEntity.class);
					String resultCode = entity.getResult().getResultCode();
					// Any other code gives no toast and keeps the screen open. A null result or
					// code throws, and the catch below logs it.
					if (resultCode.equals("true")) {
						// The toast uses the application context, so it still appears after the
						// activity finishes.
						NameActivity.this.finish();
						ToastUtil.showShortToast(getApplicationContext(), "修改成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void setListeners() {
		titleBar.setTitleClickListener(this);
		clearButton.setOnClickListener(this);
		// onTextChanged fires on every edit, including the clear from onClick, so the button
		// background always follows the field.
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!TextUtils.isEmpty(s)) {
					hasText = true;
				} else {
					hasText = false;
				}
				updateSaveButtonBackground();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The network is checked on every tap, before the empty-name check.
				boolean hasNetwork = NetworkUtils.isNetworkAvailable(getApplicationContext());
				if (hasNetwork == true) {
					String name = nameInput.getText().toString();
					// Only an exactly empty string is rejected; a name made only of spaces is sent
					// as typed.
					if (!name.equals("")) {
						updateName(gender, name);
					} else {
						ToastUtil.showShortToast(getApplicationContext(), "姓名不得为空");
					}
				} else {
					ToastUtil.showShortToast(getApplicationContext(), "无网络连接");
				}
			}
		});
	}
	private void setupTitle() {
		titleBar.setTitleName("真实姓名");
		titleBar.setTitleLeftImage(R.drawable.titleview_left);
	}
	private void findViews() {
		titleBar = (TitleView) findViewById(R.id.name_title);
		nameInput = (EditText) findViewById(R.id.name_et);
		saveButton = (TextView) findViewById(R.id.name_keep);
		clearButton = (ImageView) findViewById(R.id.name_delete);
	}
	/**
	 * Only the background changes. The button stays clickable either way, and its click handler
	 * does its own empty check.
	 */
	protected void updateSaveButtonBackground() {
		if (hasText) {
			saveButton.setBackgroundResource(R.drawable.personalinfo_button);
		} else {
			saveButton.setBackgroundResource(R.drawable.password_button2);
		}
	}
	/**
	 * Only the clear image is registered with this listener. Emptying the input fires the watcher,
	 * which sets hasText to false and swaps the button background.
	 */
	@Override
	public void onClick(View view) {
		nameInput.getText().clear();
	}
}
