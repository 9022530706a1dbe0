/*
 * Checks a phone number and password, closes the keyboard, shows a loading dialog and sends the
 * phone with the password's MD5 through loginManager. A usable reply starts push, saves the
 * session and credentials, then requests the user's detail record. A "true" code with both name
 * and phone closes the screen; other replies open AddUserMessageActivity; a failed detail request
 * leaves the screen open. Views and the layout come from xUtils injection in onCreate, which must
 * run before listeners are bound, and the dialog made in doLogin is dismissed by the callback
 * paths.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.LoginResultEntity;
import com.telvolia.android.ihealth.entity.PersonalInfo;
import com.telvolia.android.ihealth.entity.PerspnalInfoListEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.jpush.JPushHelper;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Login Activity
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView backIcon;

	@ViewInject(R.id.edit)
	private EditText phoneEdit;

	@ViewInject(R.id.edit_password)
	private EditText passwordEdit;

	@ViewInject(R.id.register)
	private TextView registerText;

	@ViewInject(R.id.forgetPass)
	private TextView forgetPassText;

	@ViewInject(R.id.btn_login)
	private Button loginButton;

	/** Loading-Dialog */
	private LoadingDialog loadingDialog;

	/**
	 * Filled by readPhone and readPassword just before the request, and saved with the session
	 * only after a successful login.
	 */
	private String userPhone, userPassword;

	protected LoginResultEntity loginResult;

	/**
	 * Login response handling. A failed request dismisses the dialog. An unparsable body is reported
	 * as a wrong username or password, and a null result as a login failure; both paths dismiss the
	 * dialog. Otherwise push is set up,
	 * the session is saved and the user details are fetched.
	 */
	ContextResponseCallback loginCallback = new ContextResponseCallback(
			LoginActivity.this) {
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			loadingDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			loginResult = GsonUtils.fromJson(result, LoginResultEntity.class);
			if (loginResult == null) {
				loadingDialog.dismiss();
				ToastUtil.showShortToast(getApplicationContext(), "用户名密码错误");
			} else if (loginResult.getResult() == null) {
				loadingDialog.dismiss();
				ToastUtil.showShortToast(getApplicationContext(), "登录失败");
			} else {
				// resumePush re-enables push if it was stopped earlier; both calls run before the
				// session is saved and before the detail request.
				JPushInterface.init(getApplicationContext());
				JPushInterface.resumePush(getApplicationContext());
				saveLoginResult(loginResult);
				JPushHelper.init(getApplicationContext());
				checkUserInfo();
			}
		}
	};

	/**
	 * The dialog is dismissed here, so the following user detail request runs with no dialog
	 * shown.
	 */
	private void saveLoginResult(LoginResultEntity loginResult) {
		loadingDialog.dismiss();
		MyApplication.userSession.saveLoginResult(loginResult);
		MyApplication.userSession.saveUser(userPhone, userPassword);
	}

	private void openAddUserMessage(String user_name, String user_phone) {
		// Finishing before starting the next screen drops the login screen from the back stack.
		finish();
		Intent intent = new Intent(this, AddUserMessageActivity.class);
		intent.putExtra("user_name", user_name);
		intent.putExtra("user_phone", user_phone);
		startActivity(intent);
	}

	/**
	 * Register and forgot-password only build an intent, which is started at the end; back
	 * finishes; login proceeds only past validateInput. Other ids, such as the phone field, which
	 * is also registered, fall through with a null intent and do nothing.
	 */
	private void handleClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.register:// 注册
			intent = new Intent(this, RegisterActivity.class);
			break;

		case R.id.forgetPass:// 忘记密码
			intent = new Intent(this, ForgetPassActivity.class);
			break;
		case R.id.btn_login:
			if (validateInput()) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's state, so an open keyboard is closed before
				// the request.
				manager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				doLogin();
			} else {
				return;
			}
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	private void doLogin() {
		readPhone();
		readPassword();
		showLoadingDialog();
		// Only the MD5 of the password is sent; the plain value stays in userPassword for
		// saveUser.
		MyApplication.loginManager.login(
				userPhone, MyApplication.loginManager.md5(userPassword), loginCallback);
	}

	/**
	 * Validate input phone and password
	 * 
	 * @return true if validation is OK, false otherwise.
	 */
	private boolean validateInput() {
		String phoneNumber = phoneEdit.getText().toString().trim();
		// Requires eleven digits, the first 1 and the second 3, 5, 8 or 7: "13800000000" passes,
		// and "12800000000" fails on the second digit.
		if (!phoneNumber.matches("[1][3587]\\d{9}")) {
			ToastUtil.showShortToast(this, "请输入正确的手机号！");
			return false;
		}

		String password = passwordEdit.getText().toString();// 不能trim
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showShortToast(this, "密码不能为空！");
			return false;
		}

		// Lengths 4 to 20 pass: 3 characters is too short and 21 too long.
		int length = password.length();
		if (length > 20) {
			ToastUtil.showShortToast(this, "密码过长！");
			return false;
		} else if (length < 4) {
			ToastUtil.showShortToast(this, "密码过短！");
			return false;
		}
		return true;
	}

	/** 读取手机号 */
	private void readPhone() {
		userPhone = phoneEdit.getText().toString().trim();
	}

	/** 读取密码 */
	private void readPassword() {
		userPassword = passwordEdit.getText().toString().trim();
	}

	private void finishLogin() {
		finish();
	}

	private void checkUserInfo() {
		// Fixed request body naming the detail-info method, with params "3" and an empty object,
		// and id 1.
		String requestBody = "{\"params\":[\"3\",{}],\"id\":1,\"method\":\"model.capdpm.service.user.get_user_detail_info\"}";
		ApiRequest.postJson(ServerConfig.baseUrl, requestBody,
				new ContextResponseCallback(LoginActivity.this) {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed detail request only runs the base handling; the login screen
						// stays open although the session is already saved.
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String result = responseInfo.result;
						PerspnalInfoListEntity requestResult = GsonUtils
								.fromJson(result,
										PerspnalInfoListEntity.class);
						PersonalInfo personalInfo = requestResult == null
								|| requestResult.getResult() == null ? null
								: requestResult.getResult().getUser();
						String resultCode = personalInfo == null ? null
								: requestResult.getResult().getResultCode();
						// The login screen simply closes only when the code is "true" and both
						// name and phone are present. Missing fields or any other code lead to
						// AddUserMessageActivity; a non-"true" code, an unreadable reply or one
						// without a result or user passes empty strings.
						if ("true".equals(resultCode)) {
							String user_name = personalInfo.getUserName();
							String user_phone = personalInfo.getPhone();
							if (TextUtils.isEmpty(user_name)
									|| TextUtils.isEmpty(user_phone)) {
								openAddUserMessage(user_name, user_phone);
							} else {
								finishLogin();
							}
						} else {
							openAddUserMessage("", "");
						}
					}
				});
	}

	/**
	 * Bind click listeners to UI components
	 */
	public void bindClickListeners() {
		backIcon.setOnClickListener(this);
		phoneEdit.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetPassText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection also applies the @ContentView layout and fills every @ViewInject field, so it
		// must run before bindClickListeners. A binding failure is only printed.
		ViewUtils.inject(this);
		try {
			bindClickListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
