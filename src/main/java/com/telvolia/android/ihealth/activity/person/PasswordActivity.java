/*
 * Lets a logged-in user change their password. Each of the three text fields keeps a filled flag,
 * and updateSubmitButton reads those flags to pick the save button's background. The save click
 * validates the trimmed input and only then calls changePassword, which passes the old and new
 * passwords through loginManager.md5 before posting them. When the server reports success, reLogin
 * logs out, clears the cached user data, logs in as a tourist, saves that result, closes this
 * screen, sends the action_finish_personal broadcast and opens LoginActivity.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.LoginResultEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */

public class PasswordActivity extends BaseActivity implements TitleView.TitleClickListener {
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;//确认新密码
	private TitleView titleView;
	private TextView submitButton;//保存修改密码
	/**
	 * Each of these three flags is written only by the text watcher on its matching field. A flag
	 * is true while that field holds at least one character, and spaces count because the watcher
	 * does not trim.
	 */
	private boolean oldPasswordFilled;//原密码是否输入
	private boolean newPasswordFilled;//新密码是否输入
	private boolean confirmPasswordFilled;//确认密码是否输入
	private CheckBox showPasswordCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		// bindViews must run before bindListeners and initTitle, because both dereference the view
		// fields it assigns.
		bindViews();
		bindListeners();
		initTitle();
	}
	private void bindListeners() {

		titleView.setTitleClickListener(this);
		//原密码是否输入
		oldPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// TextUtils.isEmpty is true for null and for zero length, so a field holding only
				// spaces counts as filled here even though the click handler trims it later.
				if (!TextUtils.isEmpty(s)) {
					oldPasswordFilled = true;
				} else {
					oldPasswordFilled = false;
				}
				// Called on every change so the button background always reflects the current
				// state of all three flags, not just this field's.
				updateSubmitButton();
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});
	   //新密码是否输入
		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					newPasswordFilled = true;
				} else {
					newPasswordFilled = false;
				}
				updateSubmitButton();
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});

		//确认新密码是否输入
		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					confirmPasswordFilled = true;
				} else {
					confirmPasswordFilled = false;
				}
				updateSubmitButton();
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});
		//是否显示密码
		showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// All three fields switch input type together so they stay equally visible or
				// masked, and the checkbox background is swapped to match the state.
				if (isChecked) {
					showPasswordCheckBox.setBackgroundResource(R.drawable.password_checkbox_open);
					newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					showPasswordCheckBox.setBackgroundResource(R.drawable.password_checkbox_close);
					newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		//保存修改密码按钮监听
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String newPassword;
				String confirmPassword;
				String oldPassword;
				// None of these message branches returns, so one click can show several messages
				// in a row. The combined condition further down is what decides whether a request
				// is actually sent.
				if (!oldPasswordFilled) {
					ToastUtil.showShortToast(getApplicationContext(), "请输入原密码");
				} else if (!newPasswordFilled) {//新密码是否输入
					ToastUtil.showShortToast(getApplicationContext(), "请输入新密码");
				} else if (!confirmPasswordFilled) {//确认新密码是否输入
					ToastUtil.showShortToast(getApplicationContext(), "请输入确认新密码");
				}
				// Values are trimmed before the length and match checks, so "  abcd  " has length
				// 4 and is sent as "abcd".
				newPassword = newPasswordEdit.getText().toString().trim();
				confirmPassword = confirmPasswordEdit.getText().toString().trim();
				oldPassword = oldPasswordEdit.getText().toString().trim();
				int newPwLength = newPassword.length();
				// The allowed new length is 4 to 20 inclusive after trimming. Length 3 shows the
				// too-short message, and length 21 shows the too-long one.
				if (newPwLength>20){
					ToastUtil.showShortToast(getApplicationContext(),"密码过长！");
				}
				if (newPwLength<4){
					ToastUtil.showShortToast(getApplicationContext(),"密码过短！");
				}
				if (!newPassword.equals(confirmPassword)){
					ToastUtil.showShortToast(getApplicationContext(),"新密码和确认密码不一致");
				}
				// This is the only path to changePassword: all three flags must be set, the new
				// and confirmation values must be equal, and the length must lie in 4..20. For
				// example, old filled with new and confirm both "abc1" gives length 4 and sends
				// the request.
				if (oldPasswordFilled&&newPasswordFilled&&confirmPasswordFilled&&newPassword.equals(confirmPassword)&&newPwLength<=20&&newPwLength>=4){
					changePassword(oldPassword,newPassword);
				}
			}
		});

	}

	//修改后重新登录
	private void reLogin(){
		// Each step runs inside the success callback of the previous one. As a result, preferences
		// are cleared only after logout succeeds, and the tourist login result is saved before the
		// screen closes.
		MyApplication.loginManager.logout(new ContextResponseCallback(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
	            //清除用户缓存
				MyApplication.userSession.clearPreferences();
				//执行登录
				MyApplication.loginManager.loginAsTourist(new ContextResponseCallback(PasswordActivity.this){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String responString = responseInfo.result;
			            // If parsing or saving throws, only the server-error message is shown and
			            // this screen stays open.
			            try {
							//解析返回值
							LoginResultEntity data = GsonUtils.fromJson(responString, LoginResultEntity.class);
							//保存解析后的登录数据
							MyApplication.userSession.saveLoginResult(data);
							// finish() only schedules the close, so the broadcast and the
							// LoginActivity start below still run in this callback.
							finish();
							//关闭个人中心主页面
						    Intent repassIntent = new Intent();
						    repassIntent.setAction("action_finish_personal");
						    sendBroadcast(repassIntent, null);
							//重新启动登录界面
							Intent loginIntent = new Intent(PasswordActivity.this,LoginActivity.class);
						    startActivity(loginIntent);
						} catch (Exception e) {
			                ToastUtil.showShortToast(PasswordActivity.this,"服务器异常，请重试");
						}
			
					}
				});
			}
		});
	}

	private void bindViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.password_old);
		newPasswordEdit = (EditText) findViewById(R.id.password_new1);
		confirmPasswordEdit = (EditText) findViewById(R.id.password_new2);
		submitButton = (TextView) findViewById(R.id.password_keep);
		titleView = (TitleView) findViewById(R.id.password_title);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_checkbox1);

	}

	private void initTitle() {
		titleView.setTitleName("密码");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
	}

	@Override
	public void onTitleClick(int index) {

		// Index 0 closes the screen, and any other index is ignored.
		switch (index) {

			case 0:
				finish();
				break;
		}
	}

	/**
	 * Called from the save click only after validation; it performs no checks of its own.
	 */
	protected void changePassword(String oldPassword, String newPassword) {//修改密码post请求
		// Order matters: the old password goes first and the new one second. Each passes through
		// loginManager.md5 before JsonUtils.buildRequest wraps the list with the service name.
		List<String> params = new ArrayList<String>();
		params.add(MyApplication.loginManager.md5(oldPassword));//原密码加密
		params.add(MyApplication.loginManager.md5(newPassword));//新密码加密
		String json = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.change_password");
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {

			// A network or HTTP failure only logs and shows a message. The fields keep their text
			// so the user can tap save again.
			@Override
			public void onFailure(HttpException error, String msg) {

				super.onFailure(error, msg);
				Log.i("bbbbb",""+msg);
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				super.onSuccess(responseInfo);
				String changePwResponString = responseInfo.result;
				try {
					JSONObject json = new JSONObject(changePwResponString);
					// Expects a body whose result object holds a success string. Malformed JSON or
					// a missing key throws JSONException, which leads to the generic server-error
					// message.
					JSONObject jsonResult = json.getJSONObject("result");
					String success =jsonResult.getString("success");
					// Only this exact message text starts reLogin. Any other text is shown to the
					// user unchanged, and nothing else happens.
					if (success.equals("修改密码成功")){
						ToastUtil.showShortToast(getApplicationContext(), success);
						reLogin();
					}else {
						ToastUtil.showShortToast(getApplicationContext(), success);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(getApplicationContext(), "服务器异常，请重试");
				}
			}
		});

	}
/**
 * 更新保存按钮UI
 */
	protected void updateSubmitButton() {

		// All three fields must be non-empty for the active background. The button stays clickable
		// either way, and its click handler repeats the checks.
		if (oldPasswordFilled && newPasswordFilled && confirmPasswordFilled) {
			submitButton.setBackgroundResource(R.drawable.personalinfo_button);
		} else {
			submitButton.setBackgroundResource(R.drawable.password_button2);
		}
	}
}
