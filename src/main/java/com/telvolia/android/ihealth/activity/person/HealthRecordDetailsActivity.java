/*
 * Shows one health record loaded from the server by the id passed in the intent, and lets the user
 * edit and resubmit it or delete it. onCreate reads the id and binds the views; bindViews ends in
 * disableEditing, which locks every input and starts loadRecordDetail; its response is parsed by
 * fillRecordDetail into the fields. The shared editMode flag decides what the right header image
 * does: in mode 0 it calls enableEditing, in mode 1 it calls clearInputs. Submitting runs
 * validateInputs, then saveRecord, which builds its payload with buildRecordParams. A successful
 * save or delete finishes with result 400, and going back finishes with result 2.
 */
package com.telvolia.android.ihealth.activity.person;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.activity.dialog.EdemaIntroduceActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.AlertDialogBuilder;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class HealthRecordDetailsActivity extends BaseActivity {

	/**
	 * Holds whichever dialog showLoadingDialog created last; every response branch of
	 * loadRecordDetail, and its failure, dismisses it.
	 */
	private LoadingDialog loadingDialog;

	private TextView titleText;
	private LinearLayout backLayout;
	private ImageView rightImage;
	private ImageView leftImage;

	private TextView dateText;
	private ScrollView scrollView;

	private TextView bmiText;
	private EditText heightEdit;
	private EditText weightEdit;
	private EditText dbpEdit;
	private EditText sbpEdit;
	private RadioGroup edemaGroup;
	private RadioButton edemaLevel0Button;
	private RadioButton edemaLevel1Button;
	private RadioButton edemaLevel2Button;
	private RadioButton edemaLevel3Button;
	private TextView moreText;
	private ImageView moreImage;
	private RadioGroup asthmaGroup;
	private RadioButton asthmaLevel0Button;
	private RadioButton asthmaLevel1Button;
	private RadioButton asthmaLevel2Button;
	private RadioButton asthmaLevel3Button;
	private RadioGroup lieGroup;
	private RadioButton lieYesButton;
	private RadioButton lieNoButton;
	private EditText lieContentEdit;
	private Button submitButton;

	private EditText pulseEdit;
	private EditText urineVolumeEdit;
	private EditText waterIntakeEdit;
	private TextView timeText;
	private EditText dialyzateEdit;
	private EditText irrigationEdit;
	private EditText drainageEdit;
	private EditText ultrafiltrationEdit;

	/**
	 * Taken from the "record_id" extra and sent as the first parameter of the load and delete
	 * requests and as a later parameter of the modify request.
	 */
	private String recordId;
	/**
	 * 0 means read-only and 1 means editing; the right image's click handler switches on this
	 * value, and any other value does nothing.
	 */
	private int editMode;

	/**
	 * Sent as the last parameter of every request this screen makes.
	 */
	private String recordType = "3";

	/**
	 * The activity result is always RESULT_OK; the caller tells outcomes apart by the int "result"
	 * extra, which is 400 after a successful save or delete and 2 when leaving by back.
	 */
	private void finishWithResult(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Must run before bindViews, because bindViews triggers the first load, and that load sends
	 * recordId.
	 */
	private void readRecordId() {
		recordId = getIntent().getStringExtra("record_id");
	}

	private void resetEditMode() {
		editMode = 0;
	}

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.tv_activity_health_record_details_title);
		backLayout = (LinearLayout) findViewById(R.id.iv_activity_health_record_details_back);
		rightImage = (ImageView) findViewById(R.id.iv_activity_health_record_details_right);
		leftImage = (ImageView) findViewById(R.id.iv_activity_health_record_details_left);

		dateText = (TextView) findViewById(R.id.tv_activity_health_record_details_date);
		scrollView = (ScrollView) findViewById(R.id.sv_activity_health_record_details_scroll);

		bmiText = (TextView) findViewById(R.id.tv_activity_health_record_details_bmi);
		heightEdit = (EditText) findViewById(R.id.et_activity_health_record_details_height);
		weightEdit = (EditText) findViewById(R.id.et_activity_health_record_details_weight);
		dbpEdit = (EditText) findViewById(R.id.et_activity_health_record_details_dbp);
		sbpEdit = (EditText) findViewById(R.id.et_activity_health_record_details_sbp);
		edemaGroup = (RadioGroup) findViewById(R.id.rg_activity_health_record_details_edema);
		edemaLevel0Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_0);
		edemaLevel1Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_1);
		edemaLevel2Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_2);
		edemaLevel3Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_3);
		moreText = (TextView) findViewById(R.id.tv_activity_health_record_details_more);
		moreImage = (ImageView) findViewById(R.id.iv_activity_health_record_details_more);
		asthmaGroup = (RadioGroup) findViewById(R.id.rg_activity_health_record_details_asthma);
		asthmaLevel0Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_0);
		asthmaLevel1Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_1);
		asthmaLevel2Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_2);
		asthmaLevel3Button = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_3);
		lieGroup = (RadioGroup) findViewById(R.id.rg_activity_health_record_details_lie);
		lieNoButton = (RadioButton) findViewById(R.id.rb_activity_health_record_details_lie_no);
		lieYesButton = (RadioButton) findViewById(R.id.rb_activity_health_record_details_lie_yes);
		lieContentEdit = (EditText) findViewById(R.id.et_activity_health_record_details_lie_content);
		submitButton = (Button) findViewById(R.id.btn_activity_health_record_details_submit);

		pulseEdit = (EditText) findViewById(R.id.et_add_health_record_pulse);
		urineVolumeEdit = (EditText) findViewById(R.id.et_add_health_record_vol);
		waterIntakeEdit = (EditText) findViewById(R.id.et_add_health_record_water_intake);
		timeText = (TextView) findViewById(R.id.tv_add_health_record_time);
		dialyzateEdit = (EditText) findViewById(R.id.et_add_health_record_dialyzate);

		irrigationEdit = (EditText) findViewById(R.id.et_add_health_record_quantity);
		drainageEdit = (EditText) findViewById(R.id.et_add_health_record_drainage);
		ultrafiltrationEdit = (EditText) findViewById(R.id.et_add_health_record_ultrafiltration);

		// Besides locking the inputs, this call starts the first network load, so every view field
		// above must already be assigned.
		disableEditing();
	}

	/**
	 * Posts [recordId, recordType]. When resultCode is "true" it toasts the server's "success"
	 * text and finishes with 400. Any other code toasts the server's "message". A parse error or a
	 * missing key toasts a generic deletion failure. No loading dialog is shown for this request.
	 */
	private void deleteRecord() {

		List<String> list = new ArrayList<String>();
		list.add(recordId);
		list.add(recordType);
		String requestBody = JsonUtils.buildRequest(list, MyApplication.userSession.getId(), "model.capdpm.service.yhealth_info.delete_health_info");
		// 发送请求
		ApiRequest.postJson(ServerConfig.baseUrl, requestBody, new ContextResponseCallback(this) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
					String resultCode = jsonObject.getString("resultCode");
					// 如果成功,处理结果
					if (TextUtils.equals("true", resultCode)) {
						ToastUtil.showShortToast(HealthRecordDetailsActivity.this, jsonObject.getString("success"));
						finishWithResult(400);
					}
					// 处理失败,提示失败信息
					else {
						ToastUtil.showShortToast(HealthRecordDetailsActivity.this, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "删除失败");
				}
			}
		});

	}

	/**
	 * Unlocks every input, shows the submit button and hides the delete image. INVISIBLE keeps the
	 * image's layout space. The right image gets the reset icon, so the next tap on it, with
	 * editMode now 1, clears the inputs. The form is not reloaded here.
	 */
	private void enableEditing() {
		editMode = 1;

		scrollView.setEnabled(true);

		dbpEdit.setEnabled(true);
		heightEdit.setEnabled(true);
		lieContentEdit.setEnabled(true);
		sbpEdit.setEnabled(true);
		weightEdit.setEnabled(true);

		asthmaLevel0Button.setEnabled(true);
		asthmaLevel2Button.setEnabled(true);
		asthmaLevel3Button.setEnabled(true);
		asthmaLevel1Button.setEnabled(true);

		edemaLevel0Button.setEnabled(true);
		edemaLevel1Button.setEnabled(true);
		edemaLevel2Button.setEnabled(true);
		edemaLevel3Button.setEnabled(true);

		lieNoButton.setEnabled(true);
		lieYesButton.setEnabled(true);

		pulseEdit.setEnabled(true);
		urineVolumeEdit.setEnabled(true);
		waterIntakeEdit.setEnabled(true);
		timeText.setEnabled(true);
		dialyzateEdit.setEnabled(true);
		irrigationEdit.setEnabled(true);
		drainageEdit.setEnabled(true);
		ultrafiltrationEdit.setEnabled(true);

		submitButton.setVisibility(View.VISIBLE);

		leftImage.setVisibility(View.INVISIBLE);
		rightImage.setImageResource(R.drawable.health_detail_reset);
	}

	/**
	 * Locks every input, hides submit and shows delete. It then reloads the record from the
	 * server, so whatever the fields hold is overwritten by the server's values once the response
	 * arrives.
	 */
	private void disableEditing() {
		editMode = 0;

		scrollView.setEnabled(false);

		dbpEdit.setEnabled(false);
		heightEdit.setEnabled(false);
		lieContentEdit.setEnabled(false);
		sbpEdit.setEnabled(false);
		weightEdit.setEnabled(false);

		asthmaLevel0Button.setEnabled(false);
		asthmaLevel2Button.setEnabled(false);
		asthmaLevel3Button.setEnabled(false);
		asthmaLevel1Button.setEnabled(false);

		edemaLevel0Button.setEnabled(false);
		edemaLevel1Button.setEnabled(false);
		edemaLevel2Button.setEnabled(false);
		edemaLevel3Button.setEnabled(false);

		lieNoButton.setEnabled(false);
		lieYesButton.setEnabled(false);

		pulseEdit.setEnabled(false);
		urineVolumeEdit.setEnabled(false);
		waterIntakeEdit.setEnabled(false);
		timeText.setEnabled(false);
		dialyzateEdit.setEnabled(false);
		irrigationEdit.setEnabled(false);
		drainageEdit.setEnabled(false);
		ultrafiltrationEdit.setEnabled(false);

		submitButton.setVisibility(View.INVISIBLE);

		leftImage.setVisibility(View.VISIBLE);

		loadRecordDetail();
	}

	/**
	 * Posts [recordId, recordType] to the detail service. The loading dialog is shown before the
	 * post, and it is dismissed on each outcome: success, server failure message, parse exception
	 * and HTTP failure.
	 */
	private void loadRecordDetail() {
		List<String> list = new ArrayList<String>();
		list.add(recordId);
		list.add(recordType);
		String requestBody = JsonUtils.buildRequest(list, MyApplication.userSession.getId(), "model.capdpm.service.yhealth_info.get_health_detail_new");

		showLoadingDialog();
		// 发送请求
		ApiRequest.postJson(ServerConfig.baseUrl, requestBody, new ContextResponseCallback(this) {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
					String resultCode = jsonObject.getString("resultCode");
					// 如果成功,处理结果
					if (TextUtils.equals(resultCode, "true")) {
						// recordDetail is read as a string and parsed again as JSON inside
						// fillRecordDetail.
						String recordDetail = jsonObject.getString("recordDetail");
						fillRecordDetail(recordDetail);
						loadingDialog.dismiss();
					}
					// 处理失败,提示失败信息
					else {
						String message = jsonObject.getString("message");
						ToastUtil.showShortToast(HealthRecordDetailsActivity.this, message);
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "网络异常");
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 提交修改后的记录, 成功后关闭页面
	 */
	private void saveRecord() {
		// Starts as [record JSON string, recordType].
		List<String> list = buildRecordParams();
		String requestBody = "";

		// Drops the trailing recordType so the list becomes [record JSON, recordId, recordType].
		// requestBody is only filled when recordId is present.
		if (!TextUtils.isEmpty(recordId)) {
			list.remove(list.size() - 1);
			list.add(recordId);
			list.add(recordType);

			requestBody = JsonUtils.buildRequest(list, MyApplication.userSession.getId(), "model.capdpm.service.yhealth_info.modify_health_info");

		}
		// The record JSON is passed as a string inside the parameter list. These replacements drop
		// the quote before each opening brace and after each closing brace, and rewrite every
		// backslash-u pair as a bare u. The replacements apply to the whole request body, not only
		// the record part.
		requestBody = requestBody.replace("\"{", "{").replace("}\"", "}").replace("\\u", "u");

		// 发送请求
		ApiRequest.postJson(ServerConfig.baseUrl, requestBody, new ContextResponseCallback(this) {
			// 接收json字串

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
					String resultCode = jsonObject.getString("resultCode");
					// 如果成功,处理结果
					if (TextUtils.equals("true", resultCode)) {
						ToastUtil.showShortToast(HealthRecordDetailsActivity.this, jsonObject.getString("success"));
						finishWithResult(400);
					}
					// 处理失败,提示失败信息
					else {
						ToastUtil.showShortToast(HealthRecordDetailsActivity.this, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "修改失败");
				}
			}
		});
	}

	/**
	 * Collects every form value as trimmed text under the snake_case keys the modify service
	 * takes. fillRecordDetail reads camelCase keys from the detail response instead.
	 * lay_down_night is the string "true" only when the yes button is checked, so no selection
	 * sends "false". Only illness_desc passes through escapeUnicode.
	 */
	private List<String> buildRecordParams() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("bmi", bmiText.getText().toString().trim());
		jsonObject.addProperty("constriction", sbpEdit.getText().toString().trim());
		jsonObject.addProperty("relaxation", dbpEdit.getText().toString().trim());
		jsonObject.addProperty("weight", weightEdit.getText().toString().trim());
		jsonObject.addProperty("height", heightEdit.getText().toString().trim());

		jsonObject.addProperty("edema_level", getEdemaLevel());
		jsonObject.addProperty("asthma_level", getAsthmaLevel());
		jsonObject.addProperty("lay_down_night", lieYesButton.isChecked() ? "true" : "false");

		jsonObject.addProperty("illness_desc", JsonUtils.escapeUnicode(lieContentEdit.getText().toString().trim()));
		jsonObject.addProperty("pulse", pulseEdit.getText().toString().trim());
		jsonObject.addProperty("urine_volume", urineVolumeEdit.getText().toString().trim());
		jsonObject.addProperty("water_intake", waterIntakeEdit.getText().toString().trim());
		// Sends the time label's text, which after a pick has the form hour:minute, for example
		// "9:5".
		jsonObject.addProperty("renew_liquid_date", timeText.getText().toString().trim());
		jsonObject.addProperty("pds_concentration", dialyzateEdit.getText().toString().trim());

		jsonObject.addProperty("irrigation_volume", irrigationEdit.getText().toString().trim());
		jsonObject.addProperty("drainage", drainageEdit.getText().toString().trim());
		jsonObject.addProperty("ultrafiltration", ultrafiltrationEdit.getText().toString().trim());

		List<String> list = new ArrayList<String>();

		list.add(jsonObject.toString());
		list.add(recordType);
		return list;
	}

	/**
	 * Maps the checked edema button to "00" through "03". With nothing checked,
	 * getCheckedRadioButtonId returns -1 and the default gives "04".
	 */
	private String getEdemaLevel() {

		String edemaLevel;

		switch (edemaGroup.getCheckedRadioButtonId()) {
			case R.id.rb_activity_health_record_details_edema_0:
				edemaLevel = "00";
				break;
			case R.id.rb_activity_health_record_details_edema_1:
				edemaLevel = "01";
				break;
			case R.id.rb_activity_health_record_details_edema_2:
				edemaLevel = "02";
				break;
			case R.id.rb_activity_health_record_details_edema_3:
				edemaLevel = "03";
				break;
			default:
				edemaLevel = "04";
				break;
		}

		return edemaLevel;
	}

	/**
	 * Levels 0 to 2 come from the group's checked id, but level 3 is read from its own button's
	 * checked state and overrides them. If none is checked the result stays "04".
	 */
	private String getAsthmaLevel() {

		String asthmaLevel = "04";

		switch (asthmaGroup.getCheckedRadioButtonId()) {
			case R.id.rb_activity_health_record_details_asthma_0:
				asthmaLevel = "00";
				break;
			case R.id.rb_activity_health_record_details_asthma_1:
				asthmaLevel = "01";
				break;
			case R.id.rb_activity_health_record_details_asthma_2:
				asthmaLevel = "02";
				break;
			default:
				break;
		}

		if (asthmaLevel3Button.isChecked()) {

			asthmaLevel = "03";

		}
		return asthmaLevel;
	}

	/**
	 * Creates a new dialog on each call and replaces the field, so only the latest dialog is
	 * reachable for dismissal.
	 */
	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	private boolean isInputEmpty() {
		return false;
	}

	/**
	 * Empty fields are skipped. For a filled field the digits after the first dot are counted;
	 * without a dot indexOf returns -1, the guard is 0 and the decimal check is skipped. Example:
	 * weight "65.25" has two decimals and is rejected, "65.2" passes. A lone ".", the one text these
	 * decimal fields take that is no number, is out of range.
	 */
	private boolean validateInputs() {

		String weight = weightEdit.getText().toString().trim();
		if (!"".equals(weight) && weight != null) {
			String decimals = weight.substring(weight.indexOf(".") + 1, weight.length());
			// Weight accepts one decimal and 30 to 150 inclusive: "150" passes and "150.1" fails
			// the range check.
			if (weight.indexOf(".") + 1 > 0 && decimals.length() > 1) {
				ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "体重最多保留小数点后一位数字");
				return false;
			} else {
				if (".".equals(weight) || Double.valueOf(weight) > 150 || Double.valueOf(weight) < 30) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "请输入合理的体重范围");
					return false;
				}
			}
		}
		String height = heightEdit.getText().toString().trim();
		if (!"".equals(height) && height != null) {
			String decimals = height.substring(height.indexOf(".") + 1, height.length());
			// Height accepts up to two decimals and 1.4 to 2.3 inclusive, so "1.75" passes and
			// "175" is out of range.
			if (height.indexOf(".") + 1 > 0 && decimals.length() > 2) {
				ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "身高最多保留小数点后两位数字");
				return false;
			} else {
				if (".".equals(height) || Double.valueOf(height) > 2.3 || Double.valueOf(height) < 1.4) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "请输入合理的身高范围");
					return false;
				}
			}
		}
		String sbp = sbpEdit.getText().toString().trim();
		if (!"".equals(sbp) && sbp != null) {
			String decimals = sbp.substring(sbp.indexOf(".") + 1, sbp.length());
			if (sbp.indexOf(".") + 1 > 0 && decimals.length() > 1) {
				ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "高压最多保留小数点后一位数字");
				return false;
			} else {
				// Systolic accepts one decimal and 60 to 300 inclusive.
				if (".".equals(sbp) || Double.valueOf(sbp) > 300 || Double.valueOf(sbp) < 60) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "请输入合理的高压范围");
					return false;
				}
			}
		}
		String dbp = dbpEdit.getText().toString().trim();
		if (!"".equals(dbp) && dbp != null) {
			String decimals = dbp.substring(dbp.indexOf(".") + 1, dbp.length());
			if (dbp.indexOf(".") + 1 > 0 && decimals.length() > 1) {
				ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "低压最多保留小数点后一位数字");
				return false;
			} else {
				// Diastolic accepts one decimal and 30 to 150 inclusive.
				if (".".equals(dbp) || Double.valueOf(dbp) > 150 || Double.valueOf(dbp) < 30) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "请输入合理的低压范围");
					return false;
				}
			}
		}
		// Runs only when both pressures are filled. Equal values pass, while diastolic 90 with
		// systolic 80 is rejected.
		if (!"".equals(dbp) && dbp != null) {
			if (!"".equals(sbp) && sbp != null) {
				if (Double.valueOf(dbp) > Double.valueOf(sbp)) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "低压应小于高压");
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Fields are set in order. A missing key throws, is caught and printed, and stops the rest, so
	 * a record without "illnessDesc" still shows weight through the night-lying choice but leaves
	 * the title and later fields unchanged.
	 */
	protected void fillRecordDetail(String recordDetail) {
		try {
			JSONObject jsonObject = new JSONObject(recordDetail);
			String date = jsonObject.getString("addDate");

			weightEdit.setText(jsonObject.getString("weight"));
			dbpEdit.setText(jsonObject.getString("relaxation"));
			sbpEdit.setText(jsonObject.getString("constriction"));
			heightEdit.setText(jsonObject.getString("height"));

			// Level 3 is tracked outside the group's checked id, so both are cleared here. Without
			// this, a reload could leave an old level-3 tick beside a new group choice. An unknown
			// asthma level then leaves nothing checked.
			asthmaGroup.clearCheck();
			asthmaLevel3Button.setChecked(false);

			// The watchers on weight and height recompute BMI when those are set above; setting
			// BMI from "BIM" afterwards means the server's value is the one left showing.
			bmiText.setText(jsonObject.getString("BIM"));
			switch (jsonObject.getString("asthmaLevel")) {
				case "00":
					asthmaGroup.check(asthmaLevel0Button.getId());
					break;
				case "01":
					asthmaGroup.check(asthmaLevel1Button.getId());
					break;
				case "02":
					asthmaGroup.check(asthmaLevel2Button.getId());
					break;
				case "03":
					asthmaLevel3Button.setChecked(true);
					break;
				default:
					break;
			}
			// The edema group is not cleared first, so an unrecognised level keeps whatever was
			// checked before.
			switch (jsonObject.getString("edemaLevel")) {
				case "00":
					edemaGroup.check(edemaLevel0Button.getId());
					break;
				case "01":
					edemaGroup.check(edemaLevel1Button.getId());
					break;
				case "02":
					edemaGroup.check(edemaLevel2Button.getId());
					break;
				case "03":
					edemaGroup.check(edemaLevel3Button.getId());
					break;
				default:
					break;
			}
			// An unrecognised value leaves the previous yes/no choice in place.
			switch (jsonObject.getString("layDownNight")) {
				case "true":
					lieYesButton.setChecked(true);
					break;
				case "false":
					lieGroup.check(lieNoButton.getId());
					break;
				default:
					break;
			}
			lieContentEdit.setText(jsonObject.getString("illnessDesc"));
			pulseEdit.setText(jsonObject.getString("pulse"));
			urineVolumeEdit.setText(jsonObject.getString("urineVolume"));
			waterIntakeEdit.setText(jsonObject.getString("waterIntake"));
			String renewLiquidDate = jsonObject.getString("renewLiquidDate");
			timeText.setText(renewLiquidDate);
			dialyzateEdit.setText(jsonObject.getString("pdsConcentration"));
			irrigationEdit.setText(jsonObject.getString("irrigationVolume"));
			drainageEdit.setText(jsonObject.getString("drainage"));
			ultrafiltrationEdit.setText(jsonObject.getString("ultrafiltration"));

			titleText.setText(date);

			// The parenthesised date is only written when renewLiquidDate is non-empty, so an
			// empty value keeps the label's earlier text.
			if (!"".equals(renewLiquidDate) && renewLiquidDate != null) {
				dateText.setText("(" + renewLiquidDate + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties every text input and sets BMI to "0.0". Radio selections and editMode stay as they
	 * are, so the user remains in edit mode with the same choices.
	 */
	protected void clearInputs() {
		dbpEdit.setText("");
		sbpEdit.setText("");
		heightEdit.setText("");
		weightEdit.setText("");
		lieContentEdit.setText("");
		// Sets the placeholder shown in the now-empty description field.
		lieContentEdit.setHint("请描述你夜间平卧情况");
		bmiText.setText("0.0");

		pulseEdit.setText("");
		urineVolumeEdit.setText("");
		waterIntakeEdit.setText("");
		timeText.setText("");
		dialyzateEdit.setText("");

		irrigationEdit.setText("");
		drainageEdit.setText("");
		ultrafiltrationEdit.setText("");
	}

	/**
	 * Wires every interactive view. It runs after bindViews, whose load is still in flight, so the
	 * BMI watchers are attached by the time its response fills height and weight.
	 */
	public void bindListeners() {
		moreImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HealthRecordDetailsActivity.this, EdemaIntroduceActivity.class));
			}
		});
		moreText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HealthRecordDetailsActivity.this, EdemaIntroduceActivity.class));
			}
		});

		// Deletion runs only from the confirm button. The cancel handler does nothing itself.
		leftImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialogBuilder(HealthRecordDetailsActivity.this)//
						.build().setTitle("提示")//
						.setMessage("确认删除这条记录吗？")//
						.setPositiveButton("确认", new OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteRecord();
							}
						})//
						.setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						})//
						.show();
			}
		});

		// 0 → enter edit mode; 1 → clear the inputs. Leaving edit mode is not reachable from this
		// button.
		rightImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (editMode) {
					case 0:
						enableEditing();
						break;
					case 1:
						clearInputs();
						break;
					default:
						break;
				}
			}
		});

		// Same result code as the system back key.
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult(2);
			}
		});

		// Recomputes BMI as weight / height², formatted with "#.0": weight 70 and height 1.75 give
		// 70 / 3.0625 = 22.857, shown as "22.9". If either field is empty the label is left as it
		// was. Text that does not parse throws, is caught and printed, and also leaves the label
		// unchanged.
		heightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (TextUtils.isEmpty(weightEdit.getText().toString().trim()) || TextUtils.isEmpty(s.toString())) {

					} else {
						Double height = Double.valueOf(s.toString());
						Double weight = Double.valueOf(weightEdit.getText().toString().trim());
						Double bmiValue = weight / (height * height);
						DecimalFormat df = new DecimalFormat("#.0");
						String bmi = df.format(bmiValue);
						bmiText.setText(bmi);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Mirror of the height watcher, taking weight from the changed text and height from the
		// other field.
		weightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (TextUtils.isEmpty(heightEdit.getText().toString().trim()) || TextUtils.isEmpty(s.toString())) {

					} else {
						Double weight = Double.valueOf(s.toString());
						Double height = Double.valueOf(heightEdit.getText().toString().trim());
						Double bmiValue = weight / (height * height);
						DecimalFormat df = new DecimalFormat("#.0");
						String bmi = df.format(bmiValue);
						bmiText.setText(bmi);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Validation shows its own toast on the first failing field and stops there; saveRecord
		// runs only when every check passes.
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInputEmpty()) {
					ToastUtil.showShortToast(HealthRecordDetailsActivity.this, "信息不能为空");
					return;
				}
				if (!validateInputs()) {
					return;
				}
				saveRecord();

			}
		});

		// Opens a 24-hour picker preset to the current time. The chosen time is written as hour +
		// ":" + minute without zero padding, so 9:05 becomes "9:5", and that text is what
		// buildRecordParams sends.
		timeText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				new TimePickerDialog(HealthRecordDetailsActivity.this, new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						timeText.setText(hourOfDay + ":" + minute);
					}
				}, hour, minute, true).show();
			}
		});
		// Level 3's checked state is kept apart from the group, so exclusivity is kept by hand:
		// clicking levels 0 to 2 unchecks level 3, and clicking level 3 clears the group.
		asthmaLevel0Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				asthmaLevel3Button.setChecked(false);
			}
		});
		asthmaLevel1Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				asthmaLevel3Button.setChecked(false);
			}
		});
		asthmaLevel2Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				asthmaLevel3Button.setChecked(false);
			}
		});
		asthmaLevel3Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				asthmaGroup.clearCheck();
			}
		});
	}

	/**
	 * Reports result 2, the same as the header back button.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult(2);
		super.onBackPressed();
	}

	/**
	 * Order matters: the layout must be set before views are looked up, recordId must be read
	 * before bindViews starts the load, and the listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_record_details);

		readRecordId();
		resetEditMode();

		bindViews();
		bindListeners();
	}
}
