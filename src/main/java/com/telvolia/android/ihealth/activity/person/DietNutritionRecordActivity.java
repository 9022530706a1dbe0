/*
 * Shows one day's diet record as a list of eaten foods with nutrient totals, and lets the user
 * change a food's weight, delete it, or add foods through FoodGroupsActivity. Each server call
 * builds a positional parameter list with JsonUtils.buildRequest, posts it to ServerConfig.baseUrl
 * and parses the reply with GsonUtils. Any change is followed by loadDietRecords, which redraws
 * the totals and the list. The record id comes from the launching intent, from the add screen's
 * result, or from the broadcast handled by MyReceiver. Every load is preceded by showLoading,
 * whose dialog the callback dismisses, and resultCode is handed back to the caller on exit.
 */
package com.telvolia.android.ihealth.activity.person;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.DietRecordAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.DataListResult;
import com.telvolia.android.ihealth.entity.DietRecordEntity;
import com.telvolia.android.ihealth.entity.DietRecordResult;
import com.telvolia.android.ihealth.entity.FoodNutritionEntity;
import com.telvolia.android.ihealth.entity.FoodNutritionResult;
import com.telvolia.android.ihealth.entity.GetDataList;
import com.telvolia.android.ihealth.entity.GetDietRecordList;
import com.telvolia.android.ihealth.entity.GetFoodNutritionList;
import com.telvolia.android.ihealth.fragment.FragmentDietNutrition;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.KeyboardHelper;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 饮食记录
 */
@SuppressLint("SimpleDateFormat")
public class DietNutritionRecordActivity extends BaseActivity implements
		View.OnClickListener, DietRecordAdapter.DietRecordListener, TitleView.TitleClickListener {

	private TitleView titleView;

	/**
	 * Null means no record exists yet, so nothing is fetched. It is first read from the
	 * "record_id" extra and later replaced by the "recordId" value from the add screen or the
	 * broadcast.
	 */
	private String recordId;// “饮食记录”ID

	/**
	 * Holds the last successful server reply. dietRecords is its item list, which backs the
	 * adapter, and the positions passed to onEdit and onDelete index into it.
	 */
	private DietRecordResult dietRecordResult;
	private List<DietRecordEntity> dietRecords;

	/**
	 * These views show the day totals. showDietRecords fills them with server strings, and an
	 * empty reply resets each one to "0".
	 */
	private TextView waterView;
	private TextView naView;
	private TextView kView;
	private TextView pView;
	private TextView proView;
	private TextView kcalView;
	private TextView fatView;
	private TextView sugarView;
	private TextView caView;

	private ListView listView;
	private View addButton;
	private DietRecordAdapter adapter;

	// ----------------元素及其修改-------------------
	private View keyboardLayout;
	/**
	 * Edit panel: it shows one food's nutrient values and the weight being changed, and stays
	 * hidden until onEdit opens it.
	 */
	private ImageView closeButton;
	private ImageView submitButton;
	private TextView foodNameText;
	private EditText weightEdit;
	private TextView waterElementText;
	private TextView naElementText;
	private TextView kElementText;
	private TextView pElementText;
	private TextView proteinElementText;
	private TextView calorieElementText;
	private TextView fatElementText;
	private TextView sugarElementText;
	private TextView caElementText;

	/**
	 * Row being edited; onEdit sets it and the submit button sends it to updateRecordWeight.
	 */
	private int selectedPosition;

	private KeyboardHelper keyboardHelper;

	private LoadingDialog loadingDialog;
	private MyReceiver receiver;
	private String isHemodialysis;

	/**
	 * Becomes true after the first load finishes, or at once when there is no record id. From then
	 * on every reload switches resultCode to 400.
	 */
	private boolean loaded;
	/**
	 * Sampled only once, in initViews. Each request method checks this flag rather than the live
	 * network state.
	 */
	private boolean networkAvailable;

	/**
	 * 520 matches the FoodGroupsActivity result in onActivityResult. resultCode starts at 2 and is
	 * what finishWithResult returns.
	 */
	private int requestCode = 520;
	private int resultCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_nutrition_record);

		// Passed unchanged into every request and to FoodGroupsActivity.
		isHemodialysis = getIntent().getStringExtra("isHemodialysis");
		// initViews must run first: initTitle uses titleView and networkAvailable, which are set
		// there.
		initViews();
		initTitle();
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// MyReceiver reloads the screen with the "recordId" carried by this broadcast.
		intentFilter.addAction("action_send_recordId_foodsearchactivity");
		// Unregistered when the screen is destroyed, however it is left.
		registerReceiver(receiver, intentFilter);
		// Attached to weightEdit in onEdit and when the field is tapped.
		keyboardHelper = new KeyboardHelper(this, getApplicationContext());
	}

	private void initTitle() {
		recordId = getIntent().getStringExtra("record_id");
		// No record yet: the title becomes today's date as yyyy-MM-dd with "(今天)" appended, and
		// nothing is fetched. Marking loaded means the first record added later already returns
		// 400.
		if (null == recordId) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdf.format(new Date()) + "(今天)";
			titleView.setTitleName(dateStr);
			loaded = true;
		} else if (!networkAvailable) {
			ToastUtil.showShortToast(this, "无网络数据");
		} else {
			showLoading();
			loadDietRecords();
		}
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title_view_diet_nutrition);
		titleView.setTitleClickListener(this);
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleRightImage(R.drawable.icon_nutrition_add);

		naView = (TextView) findViewById(R.id.diet_nutrition_record_na);
		kView = (TextView) findViewById(R.id.diet_nutrition_record_k);
		caView = (TextView) findViewById(R.id.diet_nutrition_record_ca);
		pView = (TextView) findViewById(R.id.diet_nutrition_record_p);
		sugarView = (TextView) findViewById(R.id.diet_nutrition_record_sugar);
		proView = (TextView) findViewById(R.id.diet_nutrition_record_pro);
		fatView = (TextView) findViewById(R.id.diet_nutrition_record_fat);
		waterView = (TextView) findViewById(R.id.diet_nutrition_record_water);
		kcalView = (TextView) findViewById(R.id.diet_nutrition_record_kcal);
		listView = (ListView) findViewById(R.id.diet_nutrition_record_list_view);
		addButton = findViewById(R.id.diet_nutrition_record_add_button);
		// ----------------keyboard-----------------------
		keyboardLayout = findViewById(R.id.ll_element_keyboard);
		closeButton = (ImageView) findViewById(R.id.iv_element_close);
		submitButton = (ImageView) findViewById(R.id.iv_element_submit);
		foodNameText = (TextView) findViewById(R.id.tv_foods_nutrient_food_title);
		weightEdit = (EditText) findViewById(R.id.et_element_weight);
		naElementText = (TextView) findViewById(R.id.tv_element_na);
		kElementText = (TextView) findViewById(R.id.tv_element_k);
		pElementText = (TextView) findViewById(R.id.tv_element_p);
		proteinElementText = (TextView) findViewById(R.id.tv_element_protein);
		waterElementText = (TextView) findViewById(R.id.tv_element_water);
		caElementText = (TextView) findViewById(R.id.tv_element_ca);
		fatElementText = (TextView) findViewById(R.id.tv_element_fat);
		calorieElementText = (TextView) findViewById(R.id.tv_element_calorie);
		sugarElementText = (TextView) findViewById(R.id.tv_element_sugar);

		addButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		weightEdit.setOnClickListener(this);

		networkAvailable = NetworkUtils.isNetworkAvailable(this);
	}

	/**
	 * 食物营养记录
	 */
	private void loadDietRecords() {
		// Example: the screen opens with an id, so loaded is false and the first load keeps 2 and
		// then sets loaded. After a food is added, the next call sets 400, which finishWithResult
		// reports.
		if (loaded) {
			resultCode = 400;
		}
		try {
			// Server reads by position: record id, the constant "3", then the dialysis flag.
			List<String> params = new ArrayList<String>();
			params.add(recordId);
			params.add("3");
			params.add(isHemodialysis);

			String bodyJSON = JsonUtils.buildRequest(params, "1",
					"model.capdpm.service.yhealth_nutrition_info.nutrition_detail_new");
			ApiRequest.postJson(ServerConfig.baseUrl, bodyJSON,
					new ContextResponseCallback(this) {
						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							// Depends on showLoading having created loadingDialog before this
							// request.
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							String json = responseInfo.result;
							Log.i("tianfu", "getDietNutritionRecordList==" + json);

							GetDietRecordList getDietRecordList = GsonUtils
									.fromJson(json, GetDietRecordList.class);
							dietRecordResult = getDietRecordList.getResult();
							// Any reply counts as success unless the result is null or its
							// resultCode is the exact string "false".
							if (dietRecordResult != null
									&& !"false".equals(dietRecordResult
											.getResultCode())) {
								dietRecords = dietRecordResult.getList();
								showDietRecords();
								loaded = true;
								loadingDialog.dismiss();
							} else {
								// With no data the list is cleared, the totals are zeroed and the
								// adapter is refreshed. If no list was ever loaded, the screen is
								// left as it is.
								if (dietRecords != null) {
									dietRecords.clear();
									waterView.setText("0");
									naView.setText("0");
									kView.setText("0");
									pView.setText("0");
									proView.setText("0");
									kcalView.setText("0");
									sugarView.setText("0");
									caView.setText("0");
									fatView.setText("0");
									adapter.notifyDataSetChanged();
								}
								// Set on the empty path too, so later reloads still report 400.
								loaded = true;
								loadingDialog.dismiss();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示记录
	 */
	private void showDietRecords() {
		// setTitleName
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(new Date());
		// The title gets the "(今天)" suffix only when the server's time string equals today in
		// yyyy-MM-dd form exactly.
		if (dateStr.equals(dietRecordResult.getTime())) {
			titleView.setTitleName(dietRecordResult.getTime() + "(今天)");
		} else {
			titleView.setTitleName(dietRecordResult.getTime());
		}
		waterView.setText(dietRecordResult.getWater());
		naView.setText(dietRecordResult.getNa());
		kView.setText(dietRecordResult.getK());
		pView.setText(dietRecordResult.getP());
		proView.setText(dietRecordResult.getPro());
		sugarView.setText(dietRecordResult.getSugar());
		kcalView.setText(dietRecordResult.getKcal());
		fatView.setText(dietRecordResult.getFat());
		caView.setText(dietRecordResult.getCa());

		// A new adapter is built on each successful load. Setting its listener again is what
		// routes row edit and delete taps to onEdit and onDelete.
		adapter = new DietRecordAdapter(this, dietRecords);
		adapter.setListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 显示加载框
	 */
	private void showLoading() {
		// Each call makes a new dialog and overwrites the field, so callbacks dismiss the most
		// recently shown one.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	@Override
	public void onTitleClick(int index) {
		// Index 0 is the left back image. Index 1 is the right add icon, which does the same as
		// addButton.
		switch (index) {
		case 0:
			finishWithResult(resultCode);
			break;
		case 1:
			Intent intent = new Intent(this, FoodGroupsActivity.class);
			intent.putExtra("recordId", recordId);
			intent.putExtra("isHemodialysis", isHemodialysis);
			startActivityForResult(intent, requestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 调到往上一页面
	 * 
	 * @param result
	 */
	private void finishWithResult(int result) {
		// The caller reads the int under "result". RESULT_OK is always sent, and the 2 or 400
		// value carries the meaning.
		Intent intent = new Intent(this, FragmentDietNutrition.class);
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onEdit(int position) {
		// Stored for the submit button. The panel is shown right away, and the server reply fills
		// its fields later.
		selectedPosition = position;
		loadFoodNutrition(position);
		keyboardLayout.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.GONE);
		keyboardHelper.attachEditText(weightEdit);
	}

	@Override
	public void onDelete(int position) {
		deleteRecord(position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the add screen counts. Its "recordId" replaces the current one,
		// so a record created there becomes this screen's record before the reload.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			recordId = data.getStringExtra("recordId");
			showLoading();
			loadDietRecords();
		}
	}

	/**
	 * 键盘输入
	 * 
	 * @param position
	 */
	private void loadFoodNutrition(final int position) {
		// With no network the panel opened by onEdit still appears, but its fields are not
		// refreshed.
		if (!networkAvailable) {
			ToastUtil.showShortToast(DietNutritionRecordActivity.this, "无网络数据");
		} else {
			showLoading();
			try {
				List<String> params = new ArrayList<String>();
				// Sends the row's food id, and the reply describes that food's nutrients.
				params.add(dietRecords.get(position).getfoodId());
				params.add(isHemodialysis);

				String bodyJSON = JsonUtils.buildRequest(params, "1",
						"model.capdpm.service.yhealth_nutrition_info.query_nutrition_info_new");

				ApiRequest.postJson(ServerConfig.baseUrl, bodyJSON,
						new ContextResponseCallback(this) {

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								loadingDialog.dismiss();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								String json = responseInfo.result;
								Log.i("tianfu", "getFoodNutritionList==" + json);
								GetFoodNutritionList getFoodNutritionList = GsonUtils
										.fromJson(json,
												GetFoodNutritionList.class);
								FoodNutritionResult foodNutritionResult = getFoodNutritionList
										.getResult();
								if (foodNutritionResult != null
										&& !"false".equals(foodNutritionResult
												.getResultCode())) {
									List<FoodNutritionEntity> foodNutritionList = foodNutritionResult
											.getList();
									// Only the first entry of the returned list is shown.
									waterElementText.setText(foodNutritionList
											.get(0).getWater());
									kElementText.setText(foodNutritionList.get(
											0).getK());
									pElementText.setText(foodNutritionList.get(
											0).getP());
									proteinElementText
											.setText(foodNutritionList.get(
													0)
													.getPro());
									naElementText.setText(foodNutritionList
											.get(0).getNa());
									caElementText.setText(foodNutritionList
											.get(0).getCa());
									calorieElementText
											.setText(foodNutritionList.get(
													0).getQ());
									fatElementText.setText(foodNutritionList
											.get(0).getFat());
									sugarElementText.setText(foodNutritionList
											.get(0).getSugar());
									foodNameText.setText(foodNutritionList.get(
											0).getFoodName());
									// The weight comes from the local row, not from the server
									// reply.
									weightEdit.setText(dietRecords
											.get(position).getWeight());
									loadingDialog.dismiss();
								} else {
									loadingDialog.dismiss();
								}

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 删除记录
	 * 
	 * @param position
	 */
	private void deleteRecord(int position) {

		if (!networkAvailable) {
			ToastUtil.showShortToast(DietNutritionRecordActivity.this, "无网络数据");
		} else {

			showLoading();
			try {
				List<String> params = new ArrayList<String>();
				// Uses the row's own id from getRecodeId, not this screen's recordId, followed by
				// "3" and the flag.
				params.add(dietRecords.get(position).getRecodeId());
				params.add("3");
				params.add(isHemodialysis);// 血透、腹透的区别字段
				
				
				String bodyJSON = JsonUtils.buildRequest(params, "1",
						"model.capdpm.service.yhealth_nutrition_info.delete_nutrition");
			

				ApiRequest.postJson(ServerConfig.baseUrl, bodyJSON,
						new ContextResponseCallback(this) {

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								loadingDialog.dismiss();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								String json = responseInfo.result;
								Log.i("tianfu", "deletegetFoodNutritionRecord==" + json);
								GetDataList getDataList = GsonUtils.fromJson(
										json, GetDataList.class);
								DataListResult dataListResult = getDataList
										.getResult();
								// The server message is toasted and the list reloaded. The dialog
								// opened above stays up until the reload's callback dismisses it.
								if (null != dataListResult) {
									Toast.makeText(
											DietNutritionRecordActivity.this,
											dataListResult.getSuccess(),
											Toast.LENGTH_SHORT).show();

									loadDietRecords();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 
	 * 修改重量
	 * 
	 * @param position
	 */
	private void updateRecordWeight(int position) {

		if (!networkAvailable) {
			ToastUtil.showShortToast(DietNutritionRecordActivity.this, "无网络数据");
		} else {

			showLoading();
			try {
				List<String> params = new ArrayList<String>();
				// Positional order: row id, trimmed weight text, food id, "3", dialysis flag.
				params.add(dietRecords.get(position).getRecodeId());
				params.add(weightEdit.getText().toString().trim());
				params.add(dietRecords.get(position).getfoodId());
				params.add("3");
				params.add(isHemodialysis);// 血透、腹透的区别字段
				
				

				String bodyJSON = JsonUtils.buildRequest(params, "1",
						"model.capdpm.service.yhealth_nutrition_info.modify_nutrition_new");

				ApiRequest.postJson(ServerConfig.baseUrl, bodyJSON,
						new ContextResponseCallback(this) {

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								loadingDialog.dismiss();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								String json = responseInfo.result;
								Log.i("tianfu", "deletegetFoodNutritionRecord==" + json);
								GetDataList getDataList = GsonUtils.fromJson(
										json, GetDataList.class);
								DataListResult dataListResult = getDataList
										.getResult();
								// On success the panel closes and the record reloads, and that
								// reload dismisses the dialog.
								if (null != dataListResult
										&& !"false".equals(dataListResult
												.getResultCode())) {
									keyboardLayout.setVisibility(View.GONE);
									addButton.setVisibility(View.VISIBLE);
									loadDietRecords();
									Toast.makeText(
											DietNutritionRecordActivity.this,
											dataListResult.getSuccess(),
											Toast.LENGTH_SHORT).show();
								} else if (null != dataListResult) {
									loadingDialog.dismiss();
									Toast.makeText(
											DietNutritionRecordActivity.this,
											dataListResult.getSuccess(),
											Toast.LENGTH_SHORT).show();
								} else {
									loadingDialog.dismiss();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open edit panel; only a press with the panel hidden
		// leaves the screen with resultCode.
		if (keyboardLayout.getVisibility() == View.VISIBLE) {
			keyboardLayout.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
		} else {
			finishWithResult(resultCode);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same action as title index 1: opens the add screen for this record id.
		case R.id.diet_nutrition_record_add_button:

			Intent intent = new Intent(this, FoodGroupsActivity.class);
			intent.putExtra("recordId", recordId);
			intent.putExtra("isHemodialysis", isHemodialysis);
			startActivityForResult(intent, requestCode);

			break;
		case R.id.iv_element_close:
			keyboardLayout.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_element_submit:
			// Exact-text check: an empty field and "0", "00" and "000" are refused. Any other
			// text, such as "0.0", is sent to updateRecordWeight.
			if (weightEdit.getText().toString().equals("")
					|| weightEdit.getText().toString().equals("0")
					|| weightEdit.getText().toString().equals("00")
					|| weightEdit.getText().toString().equals("000")) {
				ToastUtil.showShortToast(getApplicationContext(), "食物净重量不能为0或空");
			} else {
				updateRecordWeight(selectedPosition);
			}

			// Runs after both branches, so a refused submit is debounced as well.
			NetworkUtils.debounceClick(submitButton, this);
			break;
		case R.id.et_element_weight:
			// Tapping the field attaches the helper again after the panel was shown.
			keyboardHelper.attachEditText(weightEdit);
			break;
		default:
			break;
		}
	}

	/**
	 * Declared as an inner class so it can set recordId and start a reload. It is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			recordId = intent.getStringExtra("recordId");
			showLoading();
			loadDietRecords();
		}

	}
}
