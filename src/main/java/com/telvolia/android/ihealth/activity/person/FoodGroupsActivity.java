/*
 * Loads a default and a custom food list from the server on every resume and shows them in two
 * list views. Tapping a food fills a bottom panel with its nutrients and stores it in
 * selectedFood. The panel's submit checks the typed weight and sends one add request with recordId
 * and isHemodialysis, then returns the new record id and closes. The search and add-food screens
 * are opened from here, and a broadcast receiver registered for the screen's lifetime can close it
 * from outside.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.CustomFoodListAdapter;
import com.telvolia.android.ihealth.adapter.DefaultFoodListAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.FoodGroupsResult;
import com.telvolia.android.ihealth.entity.FoodList;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.KeyboardHelper;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.view.NoSlidingListview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 食物种类：常用食物和自定义食物。点击食物填写重量后加入当天的饮食记录，并把记录id返回给
 * DietNutritionRecordActivity；搜索打开 FoodsSearchActivity，标题右侧打开 FoodGroupAddActivity。
 * 搜索加入食物后发出 action_finish_foodgroups_activity，本页随之关闭。
 */
public class FoodGroupsActivity extends BaseActivity implements View.OnClickListener, TitleView.TitleClickListener {
	private NoSlidingListview defaultListView;
	private NoSlidingListview customListView;
	private FoodGroupsResult foodGroups;
	private View keyboardLayout;
	private TextView foodTitleText, naText, kText, proteinText, phosphorusText, waterText, calciumText, calorieText,
			fatText, sugarText;
	private EditText weightEdit;
	private KeyboardHelper keyboardHelper;
	private LoadingDialog loadingDialog;
	/**
	 * Null or empty when the caller has no record yet; addNutrition then sends "0".
	 */
	private String recordId;
	/**
	 * Passed through unchanged to the add request and to the search screen.
	 */
	private String isHemodialysis;
	// 重量面板所示的食物
	private FoodList selectedFood;

	/**
	 * Closes this screen whenever the finish action is broadcast, for as long as the registration
	 * made in onCreate lasts.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_groups);
		recordId = getIntent().getStringExtra("recordId");
		isHemodialysis = getIntent().getStringExtra("isHemodialysis");
		TitleView titleView = (TitleView) findViewById(R.id.food_groups_title);
		titleView.setTitleName("食物种类");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleRightImage(R.drawable.icon_nutrition_add);
		titleView.setTitleClickListener(this);
		findViewById(R.id.food_groups_search).setOnClickListener(this);
		defaultListView = (NoSlidingListview) findViewById(R.id.food_groups_default_list);
		customListView = (NoSlidingListview) findViewById(R.id.food_groups_custom_list);
		defaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes into the same FoodGroupsResult whose lists fed the adapters, so
				// positions match; before the first successful load there is no adapter and so no
				// row to tap.
				showFood(foodGroups.getDefaultList().get(position));
			}
		});
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFood(foodGroups.getCustomList().get(position));
			}
		});
		keyboardLayout = findViewById(R.id.ll_element_keyboard);
		foodTitleText = (TextView) findViewById(R.id.tv_foods_nutrient_food_title);
		naText = (TextView) findViewById(R.id.tv_element_na);
		kText = (TextView) findViewById(R.id.tv_element_k);
		proteinText = (TextView) findViewById(R.id.tv_element_protein);
		phosphorusText = (TextView) findViewById(R.id.tv_element_p);
		waterText = (TextView) findViewById(R.id.tv_element_water);
		calciumText = (TextView) findViewById(R.id.tv_element_ca);
		calorieText = (TextView) findViewById(R.id.tv_element_calorie);
		fatText = (TextView) findViewById(R.id.tv_element_fat);
		sugarText = (TextView) findViewById(R.id.tv_element_sugar);
		weightEdit = (EditText) findViewById(R.id.et_element_weight);
		findViewById(R.id.iv_element_close).setOnClickListener(this);
		findViewById(R.id.iv_element_submit).setOnClickListener(this);
		keyboardHelper = new KeyboardHelper(this, getApplicationContext());
		// Paired with unregisterReceiver in onDestroy; without that call the registration would
		// outlive the activity.
		registerReceiver(finishReceiver, new IntentFilter("action_finish_foodgroups_activity"));
	}

	// 每次回到本页都重新加载，新加的自定义食物随之显示
	@Override
	protected void onResume() {
		super.onResume();
		loadFoodGroups();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	/**
	 * 加载常用食物和自定义食物
	 */
	private void loadFoodGroups() {
		// Sends a single positional parameter, "3", the same value addNutrition sends as its
		// fourth parameter.
		List<String> params = new ArrayList<String>();
		params.add("3");
		String json = JsonUtils.buildRequest(params, "13", "model.capdpm.service.yhealth_nutrition_info_new.get_food_groups_new");
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only a toast is shown; the lists and foodGroups keep their previous
				// contents.
				super.onFailure(error, msg);
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// Parses only the inner "result" object; any parse error is printed and the
					// screen stays as it was.
					FoodGroupsResult result = GsonUtils.fromJson(
							new JSONObject(responseInfo.result).getJSONObject("result").toString(), FoodGroupsResult.class);
					// foodGroups and both adapters change together, and only on "true", so clicks
					// and rows always refer to the same lists.
					if ("true".equals(result.getResultCode())) {
						foodGroups = result;
						defaultListView.setAdapter(new DefaultFoodListAdapter(FoodGroupsActivity.this, result.getDefaultList()));
						customListView.setAdapter(new CustomFoodListAdapter(FoodGroupsActivity.this, result.getCustomList()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 打开重量面板，显示食物每100克的营养
	 */
	private void showFood(FoodList food) {
		// Kept for addNutrition, which reads its food id on submit.
		selectedFood = food;
		keyboardLayout.setVisibility(View.VISIBLE);
		// Clears the previous weight so it is not submitted for the newly shown food.
		weightEdit.setText("");
		foodTitleText.setText(food.getFoodName());
		naText.setText(food.getNa());
		kText.setText(food.getK());
		proteinText.setText(food.getPro());
		phosphorusText.setText(food.getP());
		waterText.setText(food.getWater());
		calciumText.setText(food.getCa());
		calorieText.setText(food.getQ());
		fatText.setText(food.getFat());
		sugarText.setText(food.getSugar());
		keyboardHelper.attachEditText(weightEdit);
	}

	/**
	 * 把食物加入当天的记录（没有记录id时由服务器取当天的记录或新建）
	 */
	private void addNutrition() {
		List<String> params = new ArrayList<String>();
		// Parameters are positional: weight, food id, record id or "0", "3", then isHemodialysis;
		// the order of this list is the order of the request.
		params.add(weightEdit.getText().toString());
		// The empty-string prefix turns the int food id into text.
		params.add("" + selectedFood.getFoodId());
		params.add(TextUtils.isEmpty(recordId) ? "0" : recordId);
		params.add("3");
		params.add(isHemodialysis);
		String json = JsonUtils.buildRequest(params, "13", "model.capdpm.service.yhealth_nutrition_info_new.add_nutrition_new");
		// A new dialog is made for each submit, and both callbacks cancel it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				loadingDialog.cancel();
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				loadingDialog.cancel();
				try {
					// The new record's id comes back under the key "recodeId" and is handed to the
					// caller under "recordId".
					JSONObject result = new JSONObject(responseInfo.result).getJSONObject("result");
					if (result.getString("resultCode").equals("true")) {
						ToastUtil.showShortToast(getApplicationContext(), "增加成功");
						Intent data = new Intent();
						data.putExtra("recordId", result.getString("recodeId"));
						setResult(RESULT_OK, data);
						finish();
					} else {
						// On "false" the server's message is shown, and the panel stays open for
						// another try.
						ToastUtil.showShortToast(getApplicationContext(), result.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.food_groups_search:
			// Forwards the same recordId and isHemodialysis this screen received.
			Intent intent = new Intent(this, FoodsSearchActivity.class);
			intent.putExtra("recordId", recordId);
			intent.putExtra("isHemodialysis", isHemodialysis);
			startActivity(intent);
			break;
		case R.id.iv_element_close:
			// Hides the panel but keeps selectedFood; the next tap on a food replaces it.
			keyboardLayout.setVisibility(View.GONE);
			break;
		case R.id.iv_element_submit:
			// 与食物搜索相同：重量不能为空或0
			String weight = weightEdit.getText().toString();
			// An empty field is refused first, then any text made only of 0s and dots, such as
			// "0", "00" or "0.0"; "0.5" passes because it contains a 5.
			if (weight.equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "食物净重量不能空");
			} else if (weight.matches("[0.]+")) {
				ToastUtil.showShortToast(getApplicationContext(), "食物净重量不能为0");
			} else {
				addNutrition();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleClick(int index) {
		// Index 0 is the left back image; any other index, the right add image, opens the add-food
		// screen.
		if (index == 0) {
			finish();
		} else {
			startActivity(new Intent(this, FoodGroupAddActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open weight panel; only a second press leaves the screen.
		if (keyboardLayout.getVisibility() == View.VISIBLE) {
			keyboardLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
