/*
 * Lets the user type an outpatient number and save it as the patient_no field of the user's
 * details. The delete icon clears the field, and a watcher keeps hasContent, and with it the keep
 * button's background, in step with the text. A keep click posts the raw text when NetworkUtils
 * reports a connection. The request embeds the number as a JSON pair and strips the quotes around
 * that pair in the built string. A "true" result closes the screen with the server's message.
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊号activities
 * @ClassName: DiagnosisActivity
 */
public class DiagnosisActivity extends BaseActivity implements View.OnClickListener,
		TitleView.TitleClickListener {

	private TitleView titleView;
	private EditText inputEdit;
	private TextView keepView;
	private ImageView deleteView;
	/**
	 * Tracks whether the field is non-empty; only updateKeepButton reads it.
	 */
	private boolean hasContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis);
		initViews();
		initTitle();
		bindListeners();
	}

	/**
	 * 添加各种监听
	 */
	private void bindListeners() {
		titleView.setTitleClickListener(this);
		// The activity's onClick is registered only on this icon, so it clears the field without
		// checking the view id.
		deleteView.setOnClickListener(this);
		
		inputEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					hasContent = true;
				} else {
					hasContent = false;
				}
				updateKeepButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		keepView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The save does not depend on hasContent; an empty field is still sent whenever
				// the network check passes.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					savePatientNo(inputEdit.getText().toString());
				}else{
					ToastUtil.showShortToast(getApplicationContext(), "无网络连接");
				}
			}
		});
	}

	/**
	 * 保存门诊号
	 */
	private void savePatientNo(String text) {
		List<String> params = new ArrayList<String>();
		params.add("01");
		// The number goes into toJsonPair unescaped and untrimmed, exactly as typed.
		params.add(JsonUtils.toJsonPair("patient_no", text));
		params.add("3");
		String json = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.modify_user_detail_info");
		// 内嵌的JSON对象去掉两侧引号后发送
		json = json.replace("\"{\"", "{\"").replace("\"}\"", "\"}");
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject result = new JSONObject(responseInfo.result).getJSONObject("result");
					// Only "true" closes the screen. Other codes leave it open with no message,
					// and malformed JSON is only printed.
					if (result.getString("resultCode").equals("true")) {
						finish();
						ToastUtil.showShortToast(getApplicationContext(), result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化TitleView
	 */
	private void initTitle() {
		titleView.setTitleName("门诊号");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.diagnosis_title);
		inputEdit = (EditText) findViewById(R.id.diagnosis_et);
		keepView = (TextView) findViewById(R.id.diagnosis_keep);
		deleteView = (ImageView) findViewById(R.id.diagnosis_delete);
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			finish();
			break;

		default:
			break;
		}
	}

	protected void updateKeepButton() {
		// Non-empty text selects password_button1 here, and empty text falls back to
		// password_button2.
		if (hasContent) {
			keepView.setBackgroundResource(R.drawable.password_button1);
		} else {
			keepView.setBackgroundResource(R.drawable.password_button2);
		}
	}


	@Override
	public void onClick(View v) {
		// Clearing fires the watcher, which sets hasContent to false and restores the empty-state
		// background.
		inputEdit.getText().clear();
	}
	
}
