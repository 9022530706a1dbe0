/*
 * Collects one health record over two pages and posts it to the server. onCreate inflates the
 * layout, initViews looks up every view and puts page one in its starting state, and bindListeners
 * wires the buttons. isFirstStep is the shared flag that tells the submit and reset handlers which
 * page is showing. The first valid submit click swaps to page two; the next one checks the
 * page-one vitals again and sends the JSON from buildSubmitParams through submitRecord. Height and
 * weight watchers keep the BMI text current, and that text is what gets sent; the activity ends
 * with a result extra of 2 on back or 400 after a successful save.
 */
package com.telvolia.android.ihealth.activity.person;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建健康记录的Activity
 */
@SuppressLint("SimpleDateFormat")
public class AddHealthRecordActivity extends BaseActivity {
    // 标题view
    private TextView titleText; 
    // 右侧按钮view
    private ImageView resetIcon; 
    // 返回按钮
    private LinearLayout backButton; 
    // 下一步,提交按钮
    private Button submitButton; 
    private ScrollView scrollView;
    
    /**
     * Holds the BMI that the height and weight watchers compute; buildSubmitParams sends this text
     * as shown rather than calculating it again.
     */
    private TextView bmiText;
    private EditText heightInput, weightInput, pulseInput, urineVolumeInput, waterIntakeInput, dialyzateInput, irrigationVolumeInput, drainageInput, ultrafiltrationInput, lieContentInput;
    private EditText diastolicInput,systolicInput;
    private RadioGroup edemaGroup,asthmaGroup;
    private RadioButton edemaRadio0,edemaRadio1,edemaRadio2,edemaRadio3,asthmaRadio0,asthmaRadio1,asthmaRadio2,asthmaRadio3,lieNoRadio,lieYesRadio;
    private TextView moreEdemaText;
    private ImageView moreEdemaIcon;
    // 记录日期
    private TextView dateText;

    // 换液时间
    private TextView renewDateText;

	private ImageView leftIcon;
	
	/**
	 * Page one holds the fields the reset button clears while isFirstStep is true, and page two
	 * holds the ones it clears afterwards; only one of the two is visible at a time.
	 */
	private View pageOneView,pageTwoView;
	/**
	 * True while page one is showing; the submit button sets it to false when it moves to page
	 * two, and it decides what both the submit and reset buttons do.
	 */
	private boolean isFirstStep;
	// 为空表示新增,否则为修改
	private String recordId;
    
	// 设置返回结果并关闭activity
    private void finishWithResult(int flag) {
        // The flag travels in the "result" extra while the result code is always RESULT_OK, so
        // callers must read the extra: 2 means the user backed out and 400 means a successful
        // save.
        Intent data = new Intent();
        data.putExtra("result", flag);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Must run after setContentView, because each lookup searches the inflated layout; it ends by
     * calling setupInitialState, which needs every one of these fields to be set.
     */
    private void initViews() {
        // 初始化标题
        titleText = (TextView) findViewById(R.id.tv_activity_health_record_details_title);
        // 初始化返回按钮
        backButton = (LinearLayout) findViewById(R.id.iv_activity_health_record_details_back);
        // 初始化重置按钮
        resetIcon = (ImageView) findViewById(R.id.iv_activity_health_record_details_right);
		leftIcon = (ImageView) findViewById(R.id.iv_activity_health_record_details_left);
        // 初始化日期
        dateText = (TextView) findViewById(R.id.tv_activity_health_record_details_date);

        scrollView = (ScrollView) findViewById(R.id.sv_activity_health_record_details_scroll);
        bmiText = (TextView) findViewById(R.id.tv_activity_health_record_details_bmi);
        heightInput = (EditText) findViewById(R.id.et_activity_health_record_details_height);
        weightInput = (EditText) findViewById(R.id.et_activity_health_record_details_weight);
        diastolicInput = (EditText) findViewById(R.id.et_activity_health_record_details_dbp);
        systolicInput = (EditText) findViewById(R.id.et_activity_health_record_details_sbp);

        edemaGroup = (RadioGroup) findViewById(R.id.rg_activity_health_record_details_edema);
        edemaRadio0 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_0);
        edemaRadio1 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_1);
        edemaRadio2 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_2);
        edemaRadio3 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_edema_3);
        moreEdemaText = (TextView) findViewById(R.id.tv_activity_health_record_details_more);
        moreEdemaIcon = (ImageView) findViewById(R.id.iv_activity_health_record_details_more);

        asthmaGroup = (RadioGroup) findViewById(R.id.rg_activity_health_record_details_asthma);
        asthmaRadio0 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_0);
        asthmaRadio1 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_1);
        asthmaRadio2 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_2);
        asthmaRadio3 = (RadioButton) findViewById(R.id.rb_activity_health_record_details_asthma_3);

        lieNoRadio = (RadioButton) findViewById(R.id.rb_activity_health_record_details_lie_no);
        lieYesRadio = (RadioButton) findViewById(R.id.rb_activity_health_record_details_lie_yes);
        lieContentInput = (EditText) findViewById(R.id.et_activity_health_record_details_lie_content);

        submitButton = (Button) findViewById(R.id.btn_activity_health_record_details_submit);
        
        pulseInput = (EditText) findViewById(R.id.et_add_health_record_pulse);
        urineVolumeInput = (EditText) findViewById(R.id.et_add_health_record_vol);
        waterIntakeInput = (EditText) findViewById(R.id.et_add_health_record_water_intake);

        renewDateText = (TextView) findViewById(R.id.tv_add_health_record_time);
        
        dialyzateInput = (EditText) findViewById(R.id.et_add_health_record_dialyzate);
        irrigationVolumeInput = (EditText) findViewById(R.id.et_add_health_record_quantity);
        drainageInput = (EditText) findViewById(R.id.et_add_health_record_drainage);
        ultrafiltrationInput = (EditText) findViewById(R.id.et_add_health_record_ultrafiltration);
        
        pageOneView = findViewById(R.id.in_activity_healty_record_details_page_one);
        pageTwoView = findViewById(R.id.in_activity_healty_record_details_page_two);

        setupInitialState();
    }

    /**
     * Puts the screen in its page-one state: isFirstStep true, the inputs enabled, today's date
     * shown, the button labelled "next" (下一步), the left icon hidden but still taking space, and
     * page two removed from the layout.
     */
    @SuppressLint("SimpleDateFormat")
    private void setupInitialState() {
    	isFirstStep = true;
        scrollView.setEnabled(true);
        diastolicInput.setEnabled(true);
        heightInput.setEnabled(true);
        lieContentInput.setEnabled(true);
        systolicInput.setEnabled(true);
        weightInput.setEnabled(true);
        asthmaRadio0.setEnabled(true);
        asthmaRadio2.setEnabled(true);
        asthmaRadio3.setEnabled(true);
        asthmaRadio1.setEnabled(true);
        edemaRadio0.setEnabled(true);
        edemaRadio1.setEnabled(true);
        edemaRadio2.setEnabled(true);
        edemaRadio3.setEnabled(true);
        lieNoRadio.setEnabled(true);
        lieYesRadio.setEnabled(true);

        // The date is for display only; buildSubmitParams does not send dateText.
        dateText.setText(currentDate());
        
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("下一步");
        leftIcon.setVisibility(View.INVISIBLE);
        
        resetIcon.setImageResource(R.drawable.health_detail_reset);
        
        pageOneView.setVisibility(View.VISIBLE);
        pageTwoView.setVisibility(View.GONE);
    }

    /**
     * Formats the current moment in the device's default time zone.
     */
    private String currentDate() {
        // 日期样式: yyyy-MM-dd
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }
    
    /**
     * Posts the record to ServerConfig.baseUrl under the add command; the callback runs when the
     * response arrives, so the activity stays open until then.
     */
    private void submitRecord() {
    	String cmd = "model.capdpm.service.yhealth_info.add_health_info";
    	String params = JsonUtils.buildRequest(buildSubmitParams(),MyApplication.userSession.getToken(),cmd);
    	// Where the request text has a quote right before { or right after }, the quote is
    	// removed, so a JSON object embedded as a quoted string becomes a nested object; each
    	// backslash directly before a u is also dropped, so two backslashes followed by u become
    	// one.
    	params = params.replace("\"{", "{").replace("}\"", "}").replace("\\u", "u");

        ApiRequest.postJson(ServerConfig.baseUrl,params, new ContextResponseCallback(this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String result = responseInfo.result;
                try {
                	// Expects the body to wrap its outcome in a "result" object with a string
                	// resultCode; only the exact text "true" counts as success.
                	JSONObject jo = new JSONObject(result).getJSONObject("result");
                	if (TextUtils.equals("true", jo.getString("resultCode"))){
            			ToastUtil.showShortToast(AddHealthRecordActivity.this, jo.getString("success"));
            			// The success text is shown first, then the activity finishes with flag
            			// 400.
            			finishWithResult(400);
                	} else {
                		ToastUtil.showShortToast(AddHealthRecordActivity.this, jo.getString("message"));
                	}
                } catch (Exception e){
                	// Any parse failure, such as a body without "result" or with a missing key,
                	// lands here; the message depends on whether recordId is empty (add) or set
                	// (modify).
                	if( TextUtils.isEmpty(recordId)){
                		ToastUtil.showShortToast(AddHealthRecordActivity.this, "添加失败");
                	} else {
                		ToastUtil.showShortToast(AddHealthRecordActivity.this, "修改失败");
                	}
                }
            }

        });
    }
    
    /**
     * Gathers every field into one JSON object whose values are all trimmed strings and returns it
     * as the first of two request parameters; the second is the fixed string "3". Empty fields are
     * sent as empty strings.
     */
    private List<String> buildSubmitParams() {
    	JsonObject jo = new JsonObject();
        
    	// BMI由身高体重计算得出
        jo.addProperty("bmi", bmiText.getText().toString().trim());
        // 收缩压
        jo.addProperty("constriction", systolicInput.getText().toString().trim());
        // 舒张压
        jo.addProperty("relaxation", diastolicInput.getText().toString().trim());
        jo.addProperty("weight", weightInput.getText().toString().trim());
        jo.addProperty("height", heightInput.getText().toString().trim());
        // Both levels are two-digit codes taken from the checked radio button, with "04" when none
        // is checked.
        jo.addProperty("edema_level", edemaLevel());
        jo.addProperty("asthma_level", asthmaLevel());
        // 夜间能否平卧
        jo.addProperty("lay_down_night", lieYesRadio.isChecked() ? "true" : "false");
        // 病情描述
        jo.addProperty("illness_desc", JsonUtils.escapeUnicode(lieContentInput.getText().toString().trim()));
        
        jo.addProperty("pulse", pulseInput.getText().toString().trim());
        jo.addProperty("urine_volume", urineVolumeInput.getText().toString().trim());
        jo.addProperty("water_intake", waterIntakeInput.getText().toString().trim());
        // Sent as the time picker wrote it, or as an empty string if no time was picked.
        jo.addProperty("renew_liquid_date", renewDateText.getText().toString().trim());
        jo.addProperty("pds_concentration", dialyzateInput.getText().toString().trim());
        jo.addProperty("irrigation_volume", irrigationVolumeInput.getText().toString().trim());
        // 引流液
        jo.addProperty("drainage", drainageInput.getText().toString().trim());
        jo.addProperty("ultrafiltration", ultrafiltrationInput.getText().toString().trim());

        List<String> paramList = new ArrayList<String>();
		paramList.add(jo.toString());
		paramList.add("3");

		return paramList;

    }
    
    /**
     * Maps the checked edema button to "00"–"03" in button order; with nothing checked,
     * getCheckedRadioButtonId returns -1 and the result stays "04".
     */
    private String edemaLevel() {
    	String level = "04";
    	switch (edemaGroup.getCheckedRadioButtonId()) {
    	case R.id.rb_activity_health_record_details_edema_0: level = "00"; break;
    	case R.id.rb_activity_health_record_details_edema_1: level = "01"; break;
    	case R.id.rb_activity_health_record_details_edema_2: level = "02"; break;
    	case R.id.rb_activity_health_record_details_edema_3: level = "03"; break;
		}
    	return level;
    }

    /**
     * Uses the group's checked id for buttons 0–2 only, with "04" when none of them is checked.
     */
    private String asthmaLevel() {
    	String level = "04";
    	switch (asthmaGroup.getCheckedRadioButtonId()) {
    	case R.id.rb_activity_health_record_details_asthma_0: level = "00"; break;
    	case R.id.rb_activity_health_record_details_asthma_1: level = "01"; break;
    	case R.id.rb_activity_health_record_details_asthma_2: level = "02"; break;
    	}
    	// Button 3 is read through isChecked instead of the group id and overrides whatever the
    	// switch chose; the asthma click listeners keep button 3 and the group from both being
    	// selected.
    	level = asthmaRadio3.isChecked()?"03":level;
    	return level;
    }

    /**
     * Checks only page-one fields, and an empty field is skipped, so blanks always pass. The rules
     * are: weight 30–150 with at most one decimal, height 1.4–2.3 (metres) with at most two,
     * systolic 60–300 and diastolic 30–150 with at most one each, and diastolic not above
     * systolic. For example, "70.25" has two digits after the dot and is rejected for weight. A lone
     * ".", the one text these decimal fields take that is no number, is out of range.
     */
    private boolean validateVitals() {
		// Each failing check shows its own toast and returns false at once, so only the first
		// problem is reported; reaching the end returns true.
		boolean flag = true;
	    if(!("".equals(weightInput.getText().toString().trim())||weightInput.getText().toString().trim() == null)){
	    	// indexOf + 1 > 0 means a dot is present, and the text after the first dot is then
	    	// measured: "65.5" leaves "5" (length 1) and passes this test.
	    	if((weightInput.getText().toString().trim().indexOf(".")+1 > 0) && weightInput.getText().toString().trim().substring(weightInput.getText().toString().trim().indexOf(".")+1, weightInput.getText().toString().trim().length()).length() > 1){
		  	    ToastUtil.showShortToast(this, "体重最多保留小数点后一位数字");
		        return false;
		    } else if(".".equals(weightInput.getText().toString().trim()) || Double.valueOf(weightInput.getText().toString().trim()) > 150 || Double.valueOf(weightInput.getText().toString().trim()) < 30){
		  	    ToastUtil.showShortToast(this, "请输入合理的体重范围");
		        return false;
		    }
		  }
	    if(!("".equals(heightInput.getText().toString().trim())||heightInput.getText().toString().trim() == null)){
	    	// The same decimal test with a limit of two: "1.755" leaves "755" and is rejected.
	    	if((heightInput.getText().toString().trim().indexOf(".")+1 > 0) && heightInput.getText().toString().trim().substring(heightInput.getText().toString().trim().indexOf(".")+1, heightInput.getText().toString().trim().length()).length() > 2){
		  	    ToastUtil.showShortToast(this, "身高最多保留小数点后两位数字");
		        return false;
		    } else if(".".equals(heightInput.getText().toString().trim()) || Double.valueOf(heightInput.getText().toString().trim()) > 2.3 || Double.valueOf(heightInput.getText().toString().trim()) < 1.4){
		  	    ToastUtil.showShortToast(this, "请输入合理的身高范围");
		        return false;
		    }
		  }
	    if(!("".equals(systolicInput.getText().toString().trim())||systolicInput.getText().toString().trim() == null)){
	    	if((systolicInput.getText().toString().trim().indexOf(".")+1 > 0) && systolicInput.getText().toString().trim().substring(systolicInput.getText().toString().trim().indexOf(".")+1, systolicInput.getText().toString().trim().length()).length() > 1){
		  	    ToastUtil.showShortToast(this, "高压最多保留小数点后一位数字");
		        return false;
		    } else if(".".equals(systolicInput.getText().toString().trim()) || Double.valueOf(systolicInput.getText().toString().trim()) > 300 || Double.valueOf(systolicInput.getText().toString().trim()) < 60){
		  	    ToastUtil.showShortToast(this, "请输入合理的高压范围");
		        return false;
		    }
		  }
	    if(!("".equals(diastolicInput.getText().toString().trim())||diastolicInput.getText().toString().trim() == null)){
	    	if((diastolicInput.getText().toString().trim().indexOf(".")+1 > 0) && diastolicInput.getText().toString().trim().substring(diastolicInput.getText().toString().trim().indexOf(".")+1, diastolicInput.getText().toString().trim().length()).length() > 1){
		  	    ToastUtil.showShortToast(this, "低压最多保留小数点后一位数字");
		        return false;
		    } else if(".".equals(diastolicInput.getText().toString().trim()) || Double.valueOf(diastolicInput.getText().toString().trim()) > 150 || Double.valueOf(diastolicInput.getText().toString().trim()) < 30){
		  	    ToastUtil.showShortToast(this, "请输入合理的低压范围");
		        return false;
		    }
		  }                                        
	    // The order check runs only when both pressures are filled in; both have already passed
	    // the parsing checks above. Only a strictly higher diastolic fails: 130 over 120 is
	    // rejected, while equal values pass.
	    if(!("".equals(diastolicInput.getText().toString().trim())||diastolicInput.getText().toString().trim() == null) && !("".equals(systolicInput.getText().toString().trim())||systolicInput.getText().toString().trim() == null)){
	    	if(Double.valueOf(diastolicInput.getText().toString().trim()) > Double.valueOf(systolicInput.getText().toString().trim())){
	    		ToastUtil.showShortToast(this, "低压应小于高压");
	  	    	return false;
	    	}
	    }
		return flag;
	}
    
    /**
     * Returns true without any checks, so on page two a click that passes validateVitals always
     * submits.
     */
    private boolean canSubmit() {
    	
    	return true;
    }
    
    // 目前不做空值校验
    private boolean isInputEmpty(){
    	boolean flag = false;
    	
    	return flag;
    }

    /**
     * Needs initViews to run first, because every listener is attached to a field set there.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button returns flag 2.
                finishWithResult(2);
            }
        });
        
        // Opens a 24-hour time picker preset to the current time; the chosen time is written
        // unpadded as hour:minute, so 9:05 becomes "9:5".
        renewDateText.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog tpDialog = new TimePickerDialog(AddHealthRecordActivity.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                int minute) {
                            renewDateText.setText(hourOfDay + ":" + minute);
                        }
                    }, mHour, mMinute, true);
                tpDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Every click runs validateVitals on the page-one fields, whichever page is
            	// showing.
            	if(isInputEmpty()){
            		ToastUtil.showShortToast(AddHealthRecordActivity.this, "信息不能为空");
            	} else if(validateVitals()){
                    // The first valid click only swaps pages and relabels the button "submit"
                    // (提交); the page-one values stay in their views and are checked again on each
                    // later click.
                    if (isFirstStep) {
                    	pageOneView.setVisibility(View.GONE);
                    	pageTwoView.setVisibility(View.VISIBLE);
                        submitButton.setText("提交");
        				isFirstStep = false;
                    } else {
                    	if(canSubmit()){
                    		submitRecord();
                    	}
                    }
            	}
            }

        });

        // The edema icon and the text beside it both open the same explanation screen.
        moreEdemaIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddHealthRecordActivity.this, EdemaIntroduceActivity.class));
            }
        });
        
        moreEdemaText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddHealthRecordActivity.this, EdemaIntroduceActivity.class));
            }
        });

        // Clears only the text fields of the page that is showing; the radio choices, the BMI text
        // and the record date are left as they are.
        resetIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(isFirstStep){
            		heightInput.setText("");
            		weightInput.setText("");
            		diastolicInput.setText("");
            		systolicInput.setText("");
                    lieContentInput.setText("");
            	} else {
                    pulseInput.setText("");
                    urineVolumeInput.setText("");
                    waterIntakeInput.setText("");
                    renewDateText.setText("");
                    dialyzateInput.setText("");
                    irrigationVolumeInput.setText("");
                    drainageInput.setText("");
                    ultrafiltrationInput.setText("");
            	}
            }
        });
        
        // Recomputes BMI as weight / height² whenever height changes and both fields have text,
        // formatted to one decimal: weight 70 and height 1.75 give 70 / 3.0625 = 22.857…, shown as
        // "22.9". Text that fails to parse throws inside the try and leaves the last BMI shown.
        heightInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// If either field is blank, the BMI text is not cleared and keeps its previous
					// value.
					if (!TextUtils.isEmpty(weightInput.getText().toString().trim()) && !TextUtils.isEmpty(s.toString())) {
						double heightDbl = Double.valueOf(s.toString());
						Double tempBMI = Double.valueOf(weightInput.getText().toString().trim()) / (heightDbl * heightDbl);
						DecimalFormat df = new DecimalFormat("#.0");
						String bmi = df.format(tempBMI);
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

        
        // Mirrors the height watcher, taking weight from the new text and height from its field.
        weightInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (!TextUtils.isEmpty(heightInput.getText().toString().trim()) && !TextUtils.isEmpty(s.toString())) {
						double weightDbl = Double.valueOf(s.toString());
						double heightDbl = Double.valueOf(heightInput.getText()
								.toString().trim());
						Double tempBMI = weightDbl / (heightDbl * heightDbl);
						DecimalFormat df = new DecimalFormat("#.0");
						String bmi = df.format(tempBMI);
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
        
        // Buttons 0–2 uncheck button 3 when clicked, and clicking button 3 clears the group's
        // selection; asthmaLevel reads button 3 separately for this reason.
        asthmaRadio0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				asthmaRadio3.setChecked(false);
			}
		});
        asthmaRadio1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				asthmaRadio3.setChecked(false);
			}
		});
        asthmaRadio2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				asthmaRadio3.setChecked(false);
			}
		});
        
        asthmaRadio3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				asthmaGroup.clearCheck();
			}
		});

    }
    
	/**
	 * Records flag 2, the same as the header back button, before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult(2);
		super.onBackPressed();
	}

	/**
	 * The layout must be set before initViews looks up views, and initViews must run before
	 * bindListeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_health_record);
		initViews();
		bindListeners();
	}

}
