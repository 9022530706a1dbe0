/*
 * Resets a forgotten password through two server calls. The first sends a verification code to the
 * entered phone number, and the second submits that code, the new password passed through
 * loginManager.md5, and the phone. Clicks go through handleClick, which validates input first and
 * only then shows the loading dialog and posts the request. Both response callbacks are fields
 * that dismiss the shared loadingDialog and show the server's message, and a successful reset
 * finishes the activity.
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.view.TimeButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(value = R.layout.activity_forget_pass)
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(value = R.id.forget_code)
	private EditText codeEdit;

	@ViewInject(value = R.id.edit_second_password)
	private EditText secondPassEdit;

	@ViewInject(value = R.id.btn_forget)
	private Button submitButton;

	@ViewInject(value = R.id.send_verification_code)
	private TimeButton sendCodeButton;

	@ViewInject(value = R.id.iv_back)
	private ImageView backImage;

	@ViewInject(value = R.id.edit_phone_number)
	private EditText phoneEdit;

	@ViewInject(value = R.id.new_passedit)
	private EditText newPassEdit;

	/**
	 * Replaced on each showLoadingDialog call; the callbacks dismiss whichever dialog was created
	 * last.
	 */
	private LoadingDialog loadingDialog;

	private void handleClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.send_verification_code:
			// Runs only for a valid phone; the button is configured and the request posted without
			// waiting for any earlier response.
			if (validatePhone()) {
				startCountdown();
				sendVerificationCode();
			}
			break;
		case R.id.btn_forget:
			if (validateResetInput()) {
				resetPassword();
			}
			break;
		}
	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(ForgetPassActivity.this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	private void startCountdown() {
		// Passes 15 * 1000 = 15000 as the total time, with the text shown while timing and the
		// text shown at rest.
		sendCodeButton.setTotalTime(15 * 1000).setTimingText("秒后重试").setInitText("发送验证码");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the layout and fills the @ViewInject fields, so it must come before
		// bindListeners, which dereferences them.
		ViewUtils.inject(this);
		bindListeners();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendCodeButton.clearTimer();
	}

	private void bindListeners() {
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		// The dialog comes first so that resetPasswordCallback has one to dismiss. The list order
		// is trimmed code, hashed trimmed password, trimmed phone, and the session id is passed
		// where sendVerificationCode uses "13".
		showLoadingDialog();
		List<String> list = new ArrayList<String>();
		String newPassword = newPassEdit.getText().toString().trim();
		list.add(codeEdit.getText().toString().trim());
		list.add(MyApplication.loginManager.md5(newPassword));
		list.add(phoneEdit.getText().toString().trim());
		String json = JsonUtils.buildRequest(list, MyApplication.userSession.getId(), "model.capdpm.service.user.forget_password");
		ApiRequest.postJson(ServerConfig.baseUrl, json, resetPasswordCallback);
	}

	/**
	 * 获取验证码
	 */
	private void sendVerificationCode() {
		showLoadingDialog();
		String phone = phoneEdit.getText().toString().trim();
		List<String> list = new ArrayList<String>();
		list.add(phone);
		list.add("01");
		String data = JsonUtils.buildRequest(list, "13", "model.capdpm.service.user.send_auth_code");
		ApiRequest.postJson(ServerConfig.baseUrl, data, sendCodeCallback);
	}

	// 验证重置密码的输入
	private boolean validateResetInput() {
		String phone = phoneEdit.getText().toString().trim();
		// matches needs the whole string: 11 characters, a '1', then one of 3, 5, 8 or 7, then
		// nine digits.
		if (!phone.matches("[1][3587]\\d{9}")) {
			ToastUtil.showShortToast(this, "请输入正确的手机号！");
		} else {
			String password = newPassEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(this, "密码不能为空！");
			} else {
				// Checks stop at the first failure with one toast; the trimmed length must be 4 to
				// 20, so 3 characters is too short and 21 is too long.
				if (password.length() > 20) {
					ToastUtil.showShortToast(this, "密码过长！");
				} else {
					if (password.length() < 4) {
						ToastUtil.showShortToast(this, "密码过短！");
					} else {
						String confirmPassword = secondPassEdit.getText().toString().trim();
						if (TextUtils.isEmpty(confirmPassword)) {
							ToastUtil.showShortToast(this, "密码不能为空！");
						} else {
							// Both values are trimmed first, so "abcd " and "abcd" count as equal.
							if (!TextUtils.equals(password, confirmPassword)) {
								ToastUtil.showShortToast(this, "两次的输入的密码不同！");
							} else {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 验证手机是否正确
	 */
	private boolean validatePhone() {
		String phone = phoneEdit.getText().toString().trim();
		if (!phone.matches("[1][3587]\\d{9}")) {
			ToastUtil.showShortToast(this, "请输入正确的手机号！");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Built while the activity's fields are initialized, with the activity as context; they run
	 * after showLoadingDialog has set loadingDialog.
	 */
	ContextResponseCallback sendCodeCallback = new ContextResponseCallback(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			try {
				// Dismissed as the first step, before parsing, so the dialog closes even when the
				// response is not valid JSON.
				loadingDialog.dismiss();
				JSONObject resJSON = new JSONObject(result);
				JSONObject resultObject = resJSON.getJSONObject("result");
				if (resultObject.getString("resultCode").equals("true")) {
					ToastUtil.showShortToast(getApplicationContext(), "验证码获取成功");
				} else {
					String message = resultObject.getString("message");
					ToastUtil.showShortToast(ForgetPassActivity.this, message);
				}
			} catch (JSONException e) {
				ToastUtil.showShortToast(ForgetPassActivity.this, "验证码获取失败");
				e.printStackTrace();
			}
		}
	};

	ContextResponseCallback resetPasswordCallback = new ContextResponseCallback(this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			loadingDialog.dismiss();
			try {
				JSONObject resJSON = new JSONObject(result);
				JSONObject resultObject = resJSON.getJSONObject("result");
				// Both resultCode and message are required; if either is missing, a JSONException
				// shows the generic failure toast instead.
				String code = resultObject.getString("resultCode");
				String msg = resultObject.getString("message");
				if (code.equals("true")) {
					ToastUtil.showShortToast(getApplicationContext(), msg);
					// Only a "true" result closes the screen; otherwise the input stays for
					// another attempt.
					ForgetPassActivity.this.finish();
				} else {
					ToastUtil.showShortToast(getApplicationContext(), msg);
				}
			} catch (JSONException e) {
				ToastUtil.showShortToast(getApplicationContext(), "重置密码失败");
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onClick(View v) {
		handleClick(v);
	}
}
