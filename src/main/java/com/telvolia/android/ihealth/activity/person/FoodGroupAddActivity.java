/*
 * Form for adding a user-defined food: a name and nine nutrient amounts typed as text. The button
 * handler checks the fields for emptiness in a fixed order and stops at the first empty one. Once
 * every field is filled, submitFood posts them in a fixed positional order to the server. A
 * resultCode of "true" closes the screen and toasts the server's message; no activity result is
 * set in either case.
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodGroupAddActivity extends BaseActivity implements
        View.OnClickListener, TitleView.TitleClickListener {
    
    private TitleView titleView;
    
    /**
     * Values are read as raw text and never parsed here, so the server receives exactly what was
     * typed.
     */
    private EditText foodNameEdit;
    private EditText waterEdit;
    private EditText proteinEdit;
    private EditText sugarEdit;
    private EditText naEdit;
    private EditText caEdit;
    private EditText kEdit;
    private EditText pEdit;
    private EditText calorieEdit;
    private EditText fatEdit;
    
    private TextView addButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_group_add);
        
        initViews();
        // Must follow initViews, which assigns addButton.
        bindListeners();
    }
    
    private void bindListeners() {
        addButton.setOnClickListener(this);
    }
    
    private void initViews() {
        titleView = (TitleView) findViewById(R.id.food_groups__add_title);
        titleView.setTitleName("食物种类");
        titleView.setTitleClickListener(this);
        titleView.setTitleLeftImage(R.drawable.titleview_left);
        
        addButton = (TextView) findViewById(R.id.food_group_add_bt);
        
        naEdit = (EditText) findViewById(R.id.food_na_et);
        kEdit = (EditText) findViewById(R.id.food_k_et);
        pEdit = (EditText) findViewById(R.id.food_p_et);
        proteinEdit = (EditText) findViewById(R.id.food_pro_et);
        waterEdit = (EditText) findViewById(R.id.food_h2o_et);
        foodNameEdit = (EditText) findViewById(R.id.food_name);
        caEdit = (EditText) findViewById(R.id.food_ca_et);
        fatEdit = (EditText) findViewById(R.id.food_fat_et);
        calorieEdit = (EditText) findViewById(R.id.food_kcal_et);
        sugarEdit = (EditText) findViewById(R.id.food_sugar_et);
        
    }
    
    @Override
    public void onTitleClick(int index) {
        switch (index) {
            case 0:
                // Index 0 is the left title button; this screen returns no result.
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.food_group_add_bt:

                // Order checked: name, Na, K, P, protein, water, calorie, fat, sugar, Ca. Only the
                // first empty field is reported. Emptiness means zero length, so whitespace counts
                // as filled.
                if (TextUtils.isEmpty(foodNameEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "食物名称不能为空");
                } else if (TextUtils.isEmpty(naEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "钠含量不能为空");
                } else if (TextUtils.isEmpty(kEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "钾含量不能为空");
                } else if (TextUtils.isEmpty(pEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "磷含量不能为空");
                } else if (TextUtils.isEmpty(proteinEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "蛋白质含量不能为空");
                } else if (TextUtils.isEmpty(waterEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "水含量不能为空");
                } else if (TextUtils.isEmpty(calorieEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "卡路里含量不能为空");
                } else if (TextUtils.isEmpty(fatEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "脂肪含量不能为空");
                } else if (TextUtils.isEmpty(sugarEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "糖含量不能为空");
                } else if (TextUtils.isEmpty(caEdit.getText())) {
                    ToastUtil.showShortToast(getApplicationContext(), "钙含量不能为空");


                } else {

                    submitFood();

                }


                break;

            default:
                break;
        }
    }
    
    private void submitFood() {
        List<String> params = new ArrayList<String>();
        // Only the name goes through JsonUtils.escapeUnicode; the amounts go as typed. The server
        // reads by position (name, water, protein, Na, P, K, calorie, fat, sugar, Ca, "3"), so
        // reordering these lines would change which nutrient each value is stored as.
        params.add(JsonUtils.escapeUnicode(foodNameEdit.getText().toString()));
        params.add(waterEdit.getText().toString());
        params.add(proteinEdit.getText().toString());
        params.add(naEdit.getText().toString());
        params.add(pEdit.getText().toString());
        params.add(kEdit.getText().toString());
        params.add(calorieEdit.getText().toString());
        params.add(fatEdit.getText().toString());
        params.add(sugarEdit.getText().toString());
        params.add(caEdit.getText().toString());
        params.add("3");
     
		// Passes "13" where the diet record screen's requests pass "1".
		String bodyJSON = JsonUtils.buildRequest(params, "13",
		        "model.capdpm.service.yhealth_nutrition_info_new.add_custom_nutrition_new");
	
		Log.i("json", bodyJSON);
		
		ApiRequest.postJson(ServerConfig.baseUrl, bodyJSON, new ContextResponseCallback(this){
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", ""+msg);
				
				// On failure a generic toast appears and the form stays filled, so the user can
				// resubmit.
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");

			}
			
			@Override
			public void onSuccess(
			        ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String jsonString = responseInfo.result;
				JSONObject jsonObject;
                try {
                    // Parsed with org.json. A missing "result" or "resultCode" key throws
                    // JSONException, which is caught below without any message to the user.
                    jsonObject = new JSONObject(jsonString);
                    JSONObject result = jsonObject.getJSONObject("result");
                    String resultCode = result.getString("resultCode");
                    
                    // Only the exact string "true" closes the screen; any other code leaves the
                    // form open without feedback.
                    if (resultCode.equals("true")) {

                        // The toast uses the application context, so it still shows after finish
                        // has been called on this activity.
                        finish();
                        
                        String success = result.getString("success");
                        
                        ToastUtil.showShortToast(getApplicationContext(), success);
                        
                    }


				} catch (JSONException e) {

					e.printStackTrace();

				}
			}
		});

    }
    
}
