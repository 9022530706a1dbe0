/*
 * Registration screen where the user enters a mobile number, requests a verification code, and
 * enters a password twice. The xUtils ContentView annotation and ViewUtils.inject supply the
 * layout and the view fields, and every click goes through handleClick. Each of the two network
 * flows shows a LoadingDialog before posting and dismisses it in its success callback.
 * Registration itself goes through MyApplication.loginManager.register, which hashes the password,
 * and a "true" resultCode closes the screen.
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

/**
 * 注册页面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView backButton;
	@ViewInject(R.id.edit)
	private EditText phoneEdit;
	@ViewInject(R.id.verification_code)
	private EditText codeEdit;
	@ViewInject(R.id.passedit)
	private EditText passwordEdit;
	@ViewInject(R.id.repassword)
	private EditText repasswordEdit;
	@ViewInject(R.id.send_verification_code)
	private TimeButton codeButton;
	@ViewInject(R.id.btn_regisger)
	private Button registerButton;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first because it sets the content view and fills the annotated
		// fields that initCountdown and bindClickListeners use.
		ViewUtils.inject(this);
		initCountdown();
		bindClickListeners();

	}

	private void handleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.send_verification_code:// 发送验证码
			// Requesting a code needs only a valid mobile number; the password fields are checked
			// only when registering.
			if (validatePhone()) {
				requestSendCode();
			}
			break;
		case R.id.btn_regisger:
			if (validateRegister()) {
				doRegister();
			}
			break;
		}
	}

	private void showLoading() {
		// A new dialog is created on every call, and the field points to the latest one, which is
		// the one the callbacks dismiss.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	private void initCountdown() {
		backButton.setOnClickListener(this);
		// Besides setting up the code button, this also binds the back button. The countdown runs
		// for 15 seconds; the init text shows before and after it, and the timing text shows while
		// it counts.
		codeButton.setTotalTime(15 * 1000).setTimingText("秒后重试")// 设置倒计时时间 // 设置计时过程中显示的文字
		.setInitText("发送验证码");// 设置点击前和计时结束后显示的文字 
	}

	private void bindClickListeners() {
		phoneEdit.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	private void doRegister() {
		showLoading();
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String identifyCode = codeEdit.getText().toString().trim();

		// The trimmed plain password is passed here; register turns it into its MD5 hex before
		// sending.
		MyApplication.loginManager.register(phone, password, identifyCode,
				registerCallback);
	}

	private void requestSendCode() {
		showLoading();
		List<String> params = new ArrayList<String>();
		String phone = phoneEdit.getText().toString().trim();
		params.add(phone);
		// The phone is the first positional parameter and "00" the second; the request uses the
		// session id stored by UserSession.
		params.add("00");
		String json = JsonUtils.buildRequest(params,
				MyApplication.userSession.getId(),
				"model.capdpm.service.user.send_auth_code");
		ApiRequest.postJson(ServerConfig.baseUrl, json, sendCodeCallback);
	}

	/**
	 * Created during instance initialization with this activity as context, so it already exists
	 * when onCreate runs.
	 */
	ContextResponseCallback sendCodeCallback = new ContextResponseCallback(
			this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String json = responseInfo.result;
			Log.i("sample_dev_regist_code", json);
			try {
				// Dismissed before parsing, so the dialog closes even when the body is not valid
				// JSON.
				loadingDialog.dismiss();
				JSONObject jsonObj = new JSONObject(json);
				String resultCode = jsonObj.getJSONObject("result").getString(
						"resultCode");
				// TextUtils.equals accepts null; any value other than "true" shows the server's
				// message instead.
				if (TextUtils.equals(resultCode, "true")) {
					ToastUtil.showShortToast(RegisterActivity.this, "验证码发送成功");
				} else {
					ToastUtil.showShortToast(RegisterActivity.this, jsonObj
							.getJSONObject("result").getString("message"));
				}
			} catch (JSONException e) {
				ToastUtil.showShortToast(RegisterActivity.this, "验证码发送失败");
				e.printStackTrace();
			}
		}

	};

	private boolean validateRegister() {
		// 手机号验证
		if (!phoneEdit.getText().toString().trim().matches("[1][3587]\\d{9}")) {
			ToastUtil.showShortToast(this, "请输入正确的手机号！");
			return false;
		} else {
			// 密码验证
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(this, "密码不能为空！");
				return false;
			} else {
				// Length is counted after trimming and must be 4 to 20 characters. For example,
				// "abc" is rejected as too short and a 21-character entry as too long.
				int length = password.length();
				if (length > 20) {
					ToastUtil.showShortToast(this, "密码过长！");
					return false;
				} else if (length < 4) {
					ToastUtil.showShortToast(this, "密码过短！");
					return false;
				}
			}
			String repassword = repasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(repassword)) {
				ToastUtil.showShortToast(this, "密码不能为空！");
				return false;
			} else {
				// The confirmation is compared after trimming as well, so "pass " and "pass" count
				// as equal.
				if (!TextUtils.equals(password, repassword)) {
					ToastUtil.showShortToast(this, "两次的输入的密码不同！");
					return false;
				}
			}

			return true;
		}
	}

	ContextResponseCallback registerCallback = new ContextResponseCallback(
			this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String json = responseInfo.result;
			// Dismissed before the try, so the dialog closes whether or not parsing succeeds.
			loadingDialog.dismiss();
			try {
				JSONObject jsonObj = new JSONObject(json);
				String resultCode = jsonObj.getJSONObject("result").getString(
						"resultCode");
				if (TextUtils.equals(resultCode, "true")) {
					ToastUtil.showShortToast(RegisterActivity.this, "注册成功");
					// The screen closes only on a "true" result, so the form stays filled in for
					// correction after a server rejection.
					finish();
				} else {
					ToastUtil.showShortToast(RegisterActivity.this, jsonObj
							.getJSONObject("result").getString("message"));
				}
			} catch (JSONException e) {
				ToastUtil.showShortToast(RegisterActivity.this, "服务器异常");
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the TimeButton countdown when the screen is destroyed.
		codeButton.clearTimer();

	}

	private boolean validatePhone() {
		// 手机号验证
		if (!phoneEdit.getText().toString().trim().matches("[1][3587]\\d{9}")) {
			ToastUtil.showShortToast(this, "请输入正确的手机号！");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

}
