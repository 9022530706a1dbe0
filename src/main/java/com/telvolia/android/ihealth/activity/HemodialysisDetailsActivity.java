/*
 * Shows, edits and creates one hemodialysis record, choosing the form by a type code: "03" uses
 * the short layout (weight, two pressures, urine volume), and any other code uses the long layout
 * with two weights, two pairs of pressures, dry weight and ultrafiltration volume. onCreate reads
 * the "flag" extra: "0" loads an existing record through fetchRecord, which stores the response in
 * string fields and then calls fillViews, and "1" opens an empty form dated today. When the save
 * button's listener runs, it checks that every field of the visible layout is filled. A collect
 * method then fills the shared keys and values lists, which writeRecord or saveNewRecord turn into
 * a request. Both requests end the screen through finishWithResult with code 400 on success.
 */
package com.telvolia.android.ihealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HemodialysisDetailsActivity extends BaseActivity{
	/**
	 * EditTexts of the long layout; the Later fields hold the second set of readings, sent under
	 * the keys ending in 1.
	 */
	private EditText weightEt,lowPressureEt,pressureEt,dryWeightEt,weightLaterEt,ufvLaterEt,pressureLaterEt,lowPressureLaterEt;
	/**
	 * EditTexts of the short layout used for type "03"; they map to the keys weight1, h_pressure1,
	 * s_pressure1 and urine_volume.
	 */
	private EditText weightMineEt,pressureMineEt,lowPressureMineEt,urineMineEt;
	private LinearLayout longLayout,shortLayout,saveLayout,backLayout;
	private TextView keepButton,dateView,timeText;
	/**
	 * Filled by fetchRecord from the server response and copied into the views by fillViews; for
	 * type "03" only the second readings, urine volume and date are set, and the rest stay null.
	 */
	private String weight,highPressure,dryWeight,weightLater,ultrafiltrationVolume;
	private String lowPressure,lowPressureLater,highPressureLater,urineVolume,date;
	/**
	 * Parallel lists rebuilt by each collect method: the key at index i names the value at index
	 * i, and both lists go to JsonUtils.toJsonObject in the write and save requests.
	 */
	private ArrayList<String> values,keys;
	private ImageView pressureImage,weightImage,weightLaterImage,pressureLaterImage;   //长
	private ImageView pressureMineImage,weightMineImage,urineMineImage;//短
	/**
	 * Copy of the "flag" extra; only "0" and "1" lead to any setup in onCreate.
	 */
	private String mode;
	/**
	 * style is the type of a viewed record and drives its layout and save; newStyle is the type of
	 * a new record; recordId is read only in view mode and sent with the fetch and write requests.
	 */
	private String style,newStyle,recordId;
	/**
	 * Applied to every EditText by setEditable; it stays false until the edit button is tapped.
	 */
	private boolean editable=false;
	
	/**
	 * Looks up every view of activity_hemodialysis_detail and wires the back control, so it must
	 * run after setContentView and before onCreate touches any view field.
	 */
	private void bindViews(){
		weightEt=(EditText) findViewById(R.id.hemodialysis_weight_et);
		pressureEt=(EditText) findViewById(R.id.hemodialysis_pressure_et);
		lowPressureEt=(EditText) findViewById(R.id.hemodialysis_low_pressure_et);
		dryWeightEt=(EditText) findViewById(R.id.hemodialysis_dryweight_et);
		weightLaterEt=(EditText) findViewById(R.id.hemodialysis_weight_et_later);
		ufvLaterEt=(EditText) findViewById(R.id.hemodialysis_ufv_et_later);
		pressureLaterEt=(EditText) findViewById(R.id.hemodialysis_pressure_et_later);
		lowPressureLaterEt=(EditText) findViewById(R.id.hemodialysis_low_pressure_et_later);
		weightMineEt=(EditText) findViewById(R.id.hemodialysis_weight_et_mine);
		pressureMineEt=(EditText) findViewById(R.id.hemodialysis_pressure_et_mine);
		lowPressureMineEt=(EditText) findViewById(R.id.hemodialysis_low_pressure_et_mine);
		urineMineEt=(EditText) findViewById(R.id.hemodialysis_urine_et_mine);
		longLayout=(LinearLayout) findViewById(R.id.ll_hemodialysis_long);
		shortLayout=(LinearLayout) findViewById(R.id.ll_hemodialysis_short);
		keepButton=(TextView) findViewById(R.id.hemodialysis_keep);
		dateView=(TextView) findViewById(R.id.tv_activity_hemodialysis_details_date);
		timeText=(TextView) findViewById(R.id.tv_activity_hemodialysis_details_time);
		
		weightImage=(ImageView) findViewById(R.id.hemodialysis_weight_image);
		pressureImage=(ImageView) findViewById(R.id.hemodialysis_pressure_image);
		weightLaterImage=(ImageView) findViewById(R.id.hemodialysis_weight_image_later);
		pressureLaterImage=(ImageView) findViewById(R.id.hemodialysis_pressure_image_later);
		
		pressureMineImage=(ImageView) findViewById(R.id.hemodialysis_pressure_image_mine);
		weightMineImage=(ImageView) findViewById(R.id.hemodialysis_weight_image_mine);
		urineMineImage=(ImageView) findViewById(R.id.hemodialysis_urine_image_mine);
		saveLayout=(LinearLayout) findViewById(R.id.ll_hemodialysis_save);
		backLayout=(LinearLayout) findViewById(R.id.iv_activity_hemodialysis_details_back); 
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_CANCELED travels as the int extra, not as the activity result.
				finishWithResult(Activity.RESULT_CANCELED);
			}
		});
	}
	/*
	 * 展示血透的请求
	 */
	private void fetchRecord(String recordId,final String style) {
		// Parameters are positional: the record id first, then the type code.
		List<String> values = new ArrayList<String>();
		values.add(recordId);
		values.add(style);
		String jsonParams = JsonUtils.buildRequest(values,
				"13",
				"model.capdpm.service.yhealth_info.get_hemodialysis");
		ApiRequest.postJson(ServerConfig.baseUrl, jsonParams,
				new ContextResponseCallback(getApplicationContext()) {
					// Holds the message array of the last successful response; only its first
					// element is read.
					private JSONArray message;
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// 获取反馈的数据
							String str = responseInfo.result;
							Log.i("str", str);
							JSONObject json=new JSONObject(str);
							// The response must hold a result object whose resultCode is the
							// string "true"; any other code leaves the form empty with no message.
							JSONObject resultJson=json.getJSONObject("result");
							//成功的请求
							if(resultJson.getString("resultCode").equals("true")){
								message=resultJson.getJSONArray("message");
								JSONObject obj=message.getJSONObject(0);
								// Type "03" records carry only the second readings and urine
								// volume, so the first-reading fields are left unset.
								if (style.equals("03")) {
									urineVolume=obj.getString("urine_volume");
									lowPressureLater=obj.getString("s_pressure1");
									highPressureLater=obj.getString("h_pressure1");
									weightLater=obj.getString("weight1");
								}else {
									weight=obj.getString("weight");
									highPressure=obj.getString("h_pressure");
									dryWeight=obj.getString("g_weight");
									lowPressure=obj.getString("s_pressure");
									ultrafiltrationVolume=obj.getString("ufv");
									lowPressureLater=obj.getString("s_pressure1");
									highPressureLater=obj.getString("h_pressure1");
									weightLater=obj.getString("weight1");
								}
								// If any expected key is missing, getString throws, the exception
								// is caught and ignored, and fillViews is never reached.
								date=obj.getString("date");
								fillViews(style);
							}
						} catch (Exception e) {
						}
					}
				});

	}
	/*
	 * 填充所有数据
	 * 
	 */
	protected void fillViews(String style) {
		// Writes the short-layout fields for "03" and the long-layout fields otherwise, the same
		// branch fetchRecord used to set them.
		if (style.equals("03")) {
			weightMineEt.setText(weightLater);
			pressureMineEt.setText(highPressureLater);
			lowPressureMineEt.setText(lowPressureLater);
			urineMineEt.setText(urineVolume);
		}else {
			weightEt.setText(weight);
			pressureEt.setText(highPressure);
			lowPressureEt.setText(lowPressure);
			dryWeightEt.setText(dryWeight);
			weightLaterEt.setText(weightLater);
			ufvLaterEt.setText(ultrafiltrationVolume);
			pressureLaterEt.setText(highPressureLater);
			lowPressureLaterEt.setText(lowPressureLater);
		}
		timeText.setText(date);//填充时间
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		String today = simpleDateFormat.format(new Date());
		// The label reads 今天 only when the server date text equals today's date formatted as
		// yyyy-MM-dd exactly; any other day, or the same day in another format such as with a time
		// part, hides the label.
		if (today.equals(date)) {
			dateView.setText("今天");
		}else {
			dateView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() {
	// finishWithResult sets the result and finishes before the default back handling runs.
	finishWithResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	/**
	 * The activity result is always RESULT_OK; callers tell outcomes apart by the int extra
	 * "result", which is RESULT_CANCELED for back and 400 after a successful save or edit.
	 */
	private void finishWithResult(int result){
		Intent intent = new Intent();
		intent.putExtra("result", result);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemodialysis_detail);
		bindViews();
		mode = getIntent().getStringExtra("flag");//"0"：查看记录，"1"：新建记录
		style=getIntent().getStringExtra("style");			//需要点击查看血透记录详情的类型
		newStyle=getIntent().getStringExtra("newStyle");    //需要录入当前血透记录的类型
		//展示数据
		if (mode.equals("0")) {
			saveLayout.setVisibility(View.VISIBLE);					//显示编辑按钮
			saveLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editable=true;									//设置为能编辑状态
					setEditable();
					// Moves the cursor to the end of the first weight field, so typing appends to
					// the loaded value.
					weightEt.setSelection(weightEt.getText().toString().length());
					keepButton.setVisibility(View.VISIBLE);
				}
			});
			//编辑状态后如果体重改变将改变超滤量
			if (keepButton.getVisibility()==View.VISIBLE) {
				// This branch is decided once during onCreate, from the keep button's state as
				// inflated, because the edit-button listener that makes it visible only runs
				// later, on a tap.
				weightLaterEt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if (!weightLaterEt.getText().toString().equals("")&&!weightEt.getText().toString().equals("")) {
							// Ultrafiltration volume is the absolute difference of the two
							// weights, e.g. 62 and 60 give 2, 62.5 and 60 give 2.5. Only edits to
							// the after-dialysis weight recompute it, not edits to the first weight.
							ufvLaterEt.setText(new BigDecimal(weightLaterEt.getText().toString()).subtract(new BigDecimal(weightEt.getText().toString())).abs().toPlainString());
						}
					}
				});
				//保存当前的编辑
				keepButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//保存修改后的结果
						if (style.equals("03")) {
							// Type "03" needs all four short-layout fields; if any is empty, a
							// toast is shown instead of sending.
							if (!weightMineEt.getText().toString().equals("")&&!pressureMineEt.getText().toString().equals("")&&!lowPressureMineEt.getText().toString().equals("")&&!urineMineEt.getText().toString().equals("")) {
								writeRecord();
							}else {
								ToastUtil.showShortToast(getApplicationContext(), "写填写完整");
							}
						}else {
							// Other types need all eight long-layout fields, including the
							// computed ultrafiltration volume.
							if (!weightEt.getText().toString().equals("")&&!lowPressureEt.getText().toString().equals("")&&!pressureEt.getText().toString().equals("")
									&&!dryWeightEt.getText().toString().equals("")&&
									!weightLaterEt.getText().toString().equals("")&&!ufvLaterEt.getText().toString().equals("")&&
									!pressureLaterEt.getText().toString().equals("")&&!lowPressureLaterEt.getText().toString().equals("")) {
								writeRecord();
							}else {
								ToastUtil.showShortToast(getApplicationContext(), "写填写完整");
							}
						}
					}
				});
			}
			// The screen starts read-only: the save button is hidden, and setEditable disables
			// every field because editable is still false.
			keepButton.setVisibility(View.GONE);			//不能编辑
			recordId = getIntent().getStringExtra("recordId");//获取血透记录Id
			setEditable();
			// Each branch sets the detail icons of its visible layout and hides the other layout
			// before fetching, so the response fills only fields that are shown.
			if (style.equals("03")) {
				pressureMineImage.setImageResource(R.drawable.hemodialysis_high_pressure_details);
				weightMineImage.setImageResource(R.drawable.hemodialysis_weight_details);
				urineMineImage.setImageResource(R.drawable.hemodialysis_urine_volume_details);
				longLayout.setVisibility(View.GONE);
				fetchRecord(recordId,style);				//查看血透记录详情
			}else {
				weightImage.setImageResource(R.drawable.hemodialysis_weight_details);
				pressureImage.setImageResource(R.drawable.hemodialysis_high_pressure_details);
				weightLaterImage.setImageResource(R.drawable.hemodialysis_weight_details);
				pressureLaterImage.setImageResource(R.drawable.hemodialysis_high_pressure_details);
				shortLayout.setVisibility(View.GONE);
				fetchRecord(recordId,style);			   //查看血透记录详情
			}
		}else if (mode.equals("1")) {
			// A new record is dated today in the same yyyy-MM-dd form that fillViews compares
			// against.
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
			timeText.setText(simpleDateFormat.format(new Date()));
			dateView.setText("今天");
			// setEditable is not called in this mode, so the fields keep the enabled state set by
			// the layout.
			keepButton.setVisibility(View.VISIBLE);
			if (newStyle.equals("03")) {
				longLayout.setVisibility(View.GONE);
			}else {
				shortLayout.setVisibility(View.GONE);
				// Only the long layout has two weights, so only it gets the watcher that keeps
				// ultrafiltration volume in step with the second weight.
				weightLaterEt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if (!weightLaterEt.getText().toString().equals("")&&!weightEt.getText().toString().equals("")) {
							// The decimal scale is kept in the result: "62.0" and "60" give "2.0",
							// and toPlainString never uses exponent form.
							ufvLaterEt.setText(new BigDecimal(weightLaterEt.getText().toString()).subtract(new BigDecimal(weightEt.getText().toString())).abs().toPlainString());
						}
					}
				});
			}
			//新建当前血透记录
			keepButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// Same completeness check as in edit mode, but keyed on newStyle and ending in
				// saveNewRecord.
				if (newStyle.equals("03")) {
						if (!weightMineEt.getText().toString().equals("")&&!pressureMineEt.getText().toString().equals("")&&!lowPressureMineEt.getText().toString().equals("")&&!urineMineEt.getText().toString().equals("")) {
							saveNewRecord();
						}else {
							ToastUtil.showShortToast(getApplicationContext(), "写填写完整");
						}
					}else {
						if (!weightEt.getText().toString().equals("")&&!lowPressureEt.getText().toString().equals("")&&!pressureEt.getText().toString().equals("")
								&&!dryWeightEt.getText().toString().equals("")&&
								!weightLaterEt.getText().toString().equals("")&&!ufvLaterEt.getText().toString().equals("")&&
								!pressureLaterEt.getText().toString().equals("")&&!lowPressureLaterEt.getText().toString().equals("")) {
							saveNewRecord();
						}else {
							ToastUtil.showShortToast(getApplicationContext(), "写填写完整");
						}
					}
					}
			});
		}
		
	}
	/*
	 * 用户新增一条血透记录时
	 */
	protected void saveNewRecord() {
		// Rebuilds keys and values from the current fields of the newStyle layout.
		collectValuesByNewStyle();
		// The whole record becomes one JSON string, which is the single positional parameter of
		// create_hemodialysis.
		String jsonParams = JsonUtils.toJsonObject(keys, values);
		List<String> paramsValues = new ArrayList<String>();
		paramsValues.add(jsonParams);
		String params = JsonUtils.buildRequest(paramsValues,
				"13",
				"model.capdpm.service.yhealth_info.create_hemodialysis");//请求类型
		params = params.replace("\"{", "{").replace("}\"", "}").replace(
				"\\u", "u");//过滤转义字符
		ApiRequest.postJson(ServerConfig.baseUrl,
				params, new ContextResponseCallback(getApplicationContext()) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							String str = responseInfo.result;
							Log.i("str", str);
							JSONObject json=new JSONObject(str);
							JSONObject jsonObject=json.getJSONObject("result");
							// The server's message text is shown on both outcomes; only resultCode
							// "true" ends the screen with 400.
							if (jsonObject.getString("resultCode").equals("true")) {
								ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("message"));
								finishWithResult(400);
								
							}else {
								ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("message"));
								}
						} catch (Exception e) {
							
						}
					}
				});
	}
	
	/**
	 * Updates the viewed record with the same steps as saveNewRecord, but the fields are chosen by
	 * style, the record id goes first and the service is write_hemodialysis.
	 */
	protected void writeRecord() {
		collectValuesByStyle();
		String jsonParams = JsonUtils.toJsonObject(keys, values);
		List<String> paramsValues = new ArrayList<String>();
		paramsValues.add(recordId);
		paramsValues.add(jsonParams);
		String params = JsonUtils.buildRequest(paramsValues,
				"13",
				"model.capdpm.service.yhealth_info.write_hemodialysis");
		params = params.replace("\"{", "{").replace("}\"", "}").replace(
				"\\u", "u");
		ApiRequest.postJson(ServerConfig.baseUrl,
				params, new ContextResponseCallback(getApplicationContext()) {
					@Override
					public void onFailure(HttpException error, final String msg) {
						super.onFailure(error, msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							String str = responseInfo.result;
							Log.i("str", str);
							JSONObject json=new JSONObject(str);
							JSONObject jsonObject=json.getJSONObject("result");
							if (jsonObject.getString("resultCode").equals("true")) {
								ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("message"));
								finishWithResult(400);
							}else {
								ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("message"));
							}
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * Builds the two lists in lockstep, so each added value needs a key at the same index; "03"
	 * yields five pairs and other types nine, with type_ carrying the style code.
	 */
	private void collectValuesByStyle(){
		values = new ArrayList<String>();
		keys = new ArrayList<String>();
		if (style.equals("03")) {
			values.add(pressureMineEt.getText().toString());
			values.add(lowPressureMineEt.getText().toString());
			values.add(style);
			values.add(urineMineEt.getText().toString());
			values.add(weightMineEt.getText().toString());
			// These are the names fetchRecord reads, so a written record loads back into the same
			// fields.
			keys.add("h_pressure1");
			keys.add("s_pressure1");
			keys.add("type_");
			keys.add("urine_volume");
			keys.add("weight1");
		}else {
			values.add(style);
			values.add(weightEt.getText().toString());
			values.add(pressureEt.getText().toString());
			values.add(lowPressureEt.getText().toString());
			values.add(dryWeightEt.getText().toString());
			values.add(weightLaterEt.getText().toString());			//体重
			values.add(ufvLaterEt.getText().toString());				//超滤量
			values.add(pressureLaterEt.getText().toString());		//高压
			values.add(lowPressureLaterEt.getText().toString());		//低压
			keys.add("type_");
			keys.add("weight");
			keys.add("h_pressure");
			keys.add("s_pressure");
			keys.add("g_weight");
			keys.add("weight1");			//体重
			keys.add("ufv");						//超滤量
			keys.add("h_pressure1");					//高压
			keys.add("s_pressure1");					//低压
		}
	}
	/**
	 * Same pairs as collectValuesByStyle, but newStyle supplies the type, so the layout chosen at
	 * creation decides which fields are sent.
	 */
	private void collectValuesByNewStyle(){
		values = new ArrayList<String>();
		keys = new ArrayList<String>();
		if (newStyle.equals("03")) {
			values.add(pressureMineEt.getText().toString());
			values.add(lowPressureMineEt.getText().toString());
			values.add(newStyle);
			values.add(urineMineEt.getText().toString());
			values.add(weightMineEt.getText().toString());
			keys.add("h_pressure1");
			keys.add("s_pressure1");
			keys.add("type_");
			keys.add("urine_volume");
			keys.add("weight1");
		}else {
			values.add(newStyle);
			values.add(weightEt.getText().toString());
			values.add(pressureEt.getText().toString());
			values.add(lowPressureEt.getText().toString());
			values.add(dryWeightEt.getText().toString());
			values.add(weightLaterEt.getText().toString());			//体重
			values.add(ufvLaterEt.getText().toString());				//超滤量
			values.add(pressureLaterEt.getText().toString());		//高压
			values.add(lowPressureLaterEt.getText().toString());		//低压
			keys.add("type_");
			keys.add("weight");
			keys.add("h_pressure");
			keys.add("s_pressure");
			keys.add("g_weight");
			keys.add("weight1");			//体重
			keys.add("ufv");						//超滤量
			keys.add("h_pressure1");					//高压
			keys.add("s_pressure1");					//低压
		}
	}
	/**
	 * Sets all twelve EditTexts in both layouts, hidden ones included, to the current editable
	 * flag.
	 */
	private void setEditable(){
		weightEt.setEnabled(editable);
		pressureEt.setEnabled(editable);
		lowPressureEt.setEnabled(editable);
		dryWeightEt.setEnabled(editable);
		weightLaterEt.setEnabled(editable);
		ufvLaterEt.setEnabled(editable);
		pressureLaterEt.setEnabled(editable);
		lowPressureLaterEt.setEnabled(editable);
		
		weightMineEt.setEnabled(editable);
		pressureMineEt.setEnabled(editable);
		lowPressureMineEt.setEnabled(editable);
		urineMineEt.setEnabled(editable);
	}
}
