/*
 * Lets the user search foods on the server, pick one result, enter a net weight and submit it as a
 * nutrition record. Typing filters a search history that is kept in shared preferences as one
 * comma-joined string. An editor action runs the search, saves the keyword and reloads the history
 * adapter. A successful response replaces foodList and the result adapter, and tapping a row fills
 * the nutrient panel and stores that row's foodId. While the panel is open, the result list,
 * search field and back button stay disabled until close, back or a successful submit, which sends
 * two broadcasts and finishes.
 */
package com.telvolia.android.ihealth.activity.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.text.TextHolder;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.AutoCompleteAdapter;
import com.telvolia.android.ihealth.adapter.FoodListAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.FoodGroupsSearchEntity;
import com.telvolia.android.ihealth.entity.FoodGroupsSearchResult;
import com.telvolia.android.ihealth.entity.FoodList;
import com.telvolia.android.ihealth.entity.SearchHistoryEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.KeyboardHelper;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class FoodsSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private Button backButton;
	private EditText searchEdit;
	private ImageView deleteImage;
	private ImageView selectLeftImage;
	private ImageView submitImage;
	private ListView searchListView;
	private LoadingDialog loadingDialog;
	private FoodListAdapter foodListAdapter;
	private LinearLayout contentLayout;
	/**
	 * Rows of the last successful search; onItemClick reads it by position, so it is null until a
	 * search succeeds.
	 */
	private List<FoodList> foodList;
	private String searchKeyword;
	private List<SearchHistoryEntity> searchHistoryEntities = new ArrayList<SearchHistoryEntity>();
	/**
	 * Rebuilt by loadSearchHistory from preferences; here it is only checked for emptiness to
	 * decide whether loadAllText shows.
	 */
	private ArrayList<TextHolder> historyList;
	private AutoCompleteAdapter historyAdapter;
	private ListView historyListView;
	private LinearLayout historyLayout;
	/**
	 * Panel holding the nutrient values and the weight entry; its visibility decides what back
	 * does.
	 */
	private View keyboardLayout;
	private TextView foodTitleText;
	private TextView naText;
	private TextView kText;
	private TextView proteinText;
	private TextView waterText;
	private TextView phosphorusText;
	private TextView calciumText;
	private TextView calorieText;
	private TextView fatText;
	private TextView sugarText;
	private ImageView closeImage;
	private EditText weightEdit;
	private TextView loadAllText;
	/**
	 * Taken from the starting intent; addNutrition sends "0" in its place when it is null or
	 * empty.
	 */
	private String recordId;
	private String hemodialysisFlag;
	/**
	 * Set by onItemClick from the tapped row and sent by addNutrition.
	 */
	private int foodId;

	/* 初始化控件 */
	private void initViews() {
		historyAdapter = new AutoCompleteAdapter(this, -1, this);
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
		closeImage = (ImageView) findViewById(R.id.iv_element_close);
		submitImage = (ImageView) findViewById(R.id.iv_element_submit);
		weightEdit = (EditText) findViewById(R.id.et_element_weight);
		contentLayout = (LinearLayout) findViewById(R.id.linear_layout);
		selectLeftImage = (ImageView) findViewById(R.id.img_select_left);
		searchEdit = (EditText) findViewById(R.id.select);
		deleteImage = (ImageView) findViewById(R.id.img_delete);
		backButton = (Button) findViewById(R.id.bt_back);
		searchListView = (ListView) findViewById(R.id.list_view_search);
		historyListView = (ListView) findViewById(R.id.list_view_search_history);
		historyListView.setAdapter(historyAdapter);
		// Picking a history entry only copies its text into the search field; that fires
		// onTextChanged to refilter the history, but no search starts until an editor action.
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextHolder item = (TextHolder) historyAdapter.getItem(position);
				searchEdit.setText(item.getText());
			}
		});
		historyLayout = (LinearLayout) findViewById(R.id.linerar_history);
		loadAllText = (TextView) findViewById(R.id.tv_load_all);
		// Must run before the check below, because historyList stays null until loadSearchHistory
		// builds it.
		loadSearchHistory();
		if (searchEdit.getText().toString().equals("") && historyList.isEmpty()) {
			loadAllText.setVisibility(View.GONE);
		}
	}

	/***
	 * 绑定监听器
	 */
	private void bindListeners() {
		searchEdit.setCursorVisible(true);
		// initViews has to run first, because every view here is null until it is found there.
		searchEdit.setOnTouchListener(this);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(this);
		deleteImage.setOnClickListener(this);
		loadAllText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchListView.setOnItemClickListener(this);
		closeImage.setOnClickListener(this);
		submitImage.setOnClickListener(this);
	}

	/**
	 * 搜索食物
	 */
	private void searchFoods() {
		// A non-empty keyword goes first, escaped by JsonUtils.escapeUnicode, and the fixed "3"
		// follows, so an empty field sends a one-element list.
		List<String> list = new ArrayList<String>();
		searchKeyword = searchEdit.getText().toString();
		if (!searchKeyword.equals("")) {
			list.add(JsonUtils.escapeUnicode(searchKeyword));
		}
		list.add("3");
		String json = JsonUtils.buildRequest(list, "13", "model.capdpm.service.yhealth_nutrition_info_new.search_foodname_new");
		Log.i("json", json);
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", msg + "");
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				try {
					FoodGroupsSearchEntity entity = GsonUtils.fromJson(result, FoodGroupsSearchEntity.class);
					FoodGroupsSearchResult results = entity.getResult();
					// onItemClick indexes into foodList, so it takes a new list only with the rows
					// shown for it; a failed search keeps it and hides the old rows.
					if (results.getResultCode().equals("true")) {
						foodList = results.getFood();
						showSearchResults(foodList);
					} else {
						searchListView.setVisibility(View.GONE);
						ToastUtil.showShortToast(getApplicationContext(), "无此数据");
					}
				} catch (Exception e) {
					// A response that fails to parse is only printed; foodList and the shown rows
					// stay as they were.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 增加营养
	 */
	private void addNutrition() {
		// Parameter order is weight text as typed, foodId, recordId or "0", "3", then the flag;
		// e.g. weight "150", foodId 42 and no recordId give ["150", "42", "0", "3", flag].
		List<String> list = new ArrayList<String>();
		list.add(weightEdit.getText().toString());
		list.add("" + foodId);
		if (!TextUtils.isEmpty(recordId)) {
			list.add(recordId);
		} else {
			list.add("0");
		}
		list.add("3");
		list.add(hemodialysisFlag);
		String json = JsonUtils.buildRequest(list, "13", "model.capdpm.service.yhealth_nutrition_info_new.add_nutrition_new");
		Log.i("json", json);
		// The dialog is created before posting so that every callback branch has one to cancel.
		showLoadingDialog();
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", msg + "");
				loadingDialog.cancel();
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				Log.i("result", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject resultObject = jsonObject.getJSONObject("result");
					if (resultObject.getString("resultCode").equals("true")) {
						ToastUtil.showShortToast(getApplicationContext(), "增加成功");
						Intent back = new Intent();
						back.setAction("action_send_recordId_foodsearchactivity");
						// The server's recodeId value is passed on under the extra "recordId" to
						// any receiver of this action.
						back.putExtra("recordId", resultObject.getString("recodeId"));
						sendBroadcast(back, null);
						loadingDialog.cancel();
						// finish() only schedules the close, so the re-enabling and the second
						// broadcast below still run.
						finish();
						searchListView.setEnabled(true);
						searchEdit.setEnabled(true);
						backButton.setEnabled(true);
						Intent intent = new Intent();
						intent.setAction("action_finish_foodgroups_activity");
						sendBroadcast(intent, null);
					} else {
						// On a server refusal the panel stays open, so the weight can be changed
						// and submitted again.
						ToastUtil.showShortToast(getApplicationContext(), resultObject.getString("message"));
						loadingDialog.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.cancel();
				}
			}
		});
	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	/**
	 * 保存搜索内容到SP中
	 */
	private void saveSearchHistory() {
		// Input is trimmed, so whitespace-only text is never saved.
		String text = searchEdit.getText().toString().trim();

		if (text.length() >= 1) {
			SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
			String longhistory = sp.getString("search_history", "");
			String[] tmpHistory = longhistory.split(",");
			// Example: stored "a,b," splits to [a, b] because split drops trailing empty strings;
			// saving "b" removes index 1 and inserts it at 0, giving "b,a,". With nothing stored,
			// "x" is saved as "x,," and reloads as [x].
			List<String> search_history = new ArrayList<String>(Arrays.asList(tmpHistory));
			// 移除之前搜索过的那条记录
			if (search_history.size() > 0) {
				for (int i = 0; i < search_history.size(); i++) {
					if (text.equals(search_history.get(i))) {
						search_history.remove(i);
						// Stops at the first match, so at most one earlier copy is removed before
						// the keyword moves to the front.
						break;
					}
				}
				// 将最近的搜索内容放在第0位
				search_history.add(0, text);
			}

			if (search_history.size() > 0) {
				StringBuilder saveString = new StringBuilder();
				for (int i = 0; i < search_history.size(); i++) {
					saveString.append(search_history.get(i) + ",");
				}
				// 保存搜索内容到SP中
				sp.edit().putString("search_history", saveString.toString()).commit();

			} else {
				sp.edit().putString("search_history", text + ",").commit();
			}
		}

	}

	/**
	 * A new adapter is made for each result set, and the list is made visible again because failed
	 * searches and touches on the search field hide it.
	 */
	protected void showSearchResults(List<FoodList> foodList) {
		foodListAdapter = new FoodListAdapter(this, foodList);
		searchListView.setAdapter(foodListAdapter);
		searchListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/* 加载搜索历史 */
	public void loadSearchHistory() {
		// Reads the same preferences file and key that saveSearchHistory and the clear action
		// write.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
		String longhistory = sp.getString("search_history", "");
		String[] tmpHistory = longhistory.split(",");
		historyList = new ArrayList<TextHolder>();
		// An empty stored string splits to one empty string; this check keeps it from becoming a
		// blank history row.
		if (!tmpHistory[0].equals("")) {
			for (int i = 0; i < tmpHistory.length; i++) {
				historyList.add(new TextHolder().setText(tmpHistory[i]));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While the nutrient panel is open, back only closes it and re-enables the views that
		// onItemClick disabled.
		if (keyboardLayout.getVisibility() == View.VISIBLE) {
			keyboardLayout.setVisibility(View.GONE);
			searchListView.setEnabled(true);
			searchEdit.setEnabled(true);
			backButton.setEnabled(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_element_close:
			keyboardLayout.setVisibility(View.GONE);
			searchListView.setEnabled(true);
			searchEdit.setEnabled(true);
			backButton.setEnabled(true);
			break;
		case R.id.iv_element_submit:
			// Only the empty string and the exact strings "0", "00" and "000" are rejected; any
			// other text is submitted.
			if (weightEdit.getText().toString().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "食物净重量不能空");
			} else if (weightEdit.getText().toString().equals("0") || weightEdit.getText().toString().equals("00")
					|| weightEdit.getText().toString().equals("000")) {
				ToastUtil.showShortToast(getApplicationContext(), "食物净重量不能为0");
			} else {
				addNutrition();
			}

			break;
		case R.id.img_delete:
			// Clearing the text fires onTextChanged, which shows loadAllText again.
			searchEdit.setText("");
			deleteImage.setVisibility(View.GONE);
			break;
		case R.id.bt_back:
			this.finish();
			break;
		case R.id.tv_load_all:
			// Removes the stored history and installs a new history adapter; historyList itself is
			// rebuilt on the next touch of the search field.
			SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("search_history");
			editor.commit();
			historyAdapter = new AutoCompleteAdapter(this, -1, this);
			historyListView.setAdapter(historyAdapter);
			loadAllText.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search);
		// getStringExtra returns null when the caller did not set the extra.
		recordId = getIntent().getStringExtra("recordId");
		hemodialysisFlag = getIntent().getStringExtra("isHemodialysis");
		initViews();
		KeyboardHelper helper = new KeyboardHelper(this, getApplicationContext());
		helper.attachEditText(weightEdit);
		bindListeners();
		// An initial search runs only when the search field already holds text at creation.
		if (!TextUtils.isEmpty(searchEdit.getText())) {
			searchFoods();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 搜索
		searchFoods();
		saveSearchHistory();
		historyAdapter.loadHistory();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The previous weight is cleared, and the list, search field and back button are disabled
		// so the chosen position cannot change while the panel is open.
		keyboardLayout.setVisibility(View.VISIBLE);
		weightEdit.setText("");
		searchListView.setEnabled(false);
		searchEdit.setEnabled(false);
		backButton.setEnabled(false);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the tapped row's window token to close the soft keyboard.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		foodTitleText.setText(foodList.get(position).getFoodName());
		naText.setText(foodList.get(position).getNa());
		kText.setText(foodList.get(position).getK());
		proteinText.setText(foodList.get(position).getPro());
		phosphorusText.setText(foodList.get(position).getP());
		waterText.setText(foodList.get(position).getWater());
		calciumText.setText(foodList.get(position).getCa());
		calorieText.setText(foodList.get(position).getQ());
		fatText.setText(foodList.get(position).getFat());
		sugarText.setText(foodList.get(position).getSugar());
		foodId = foodList.get(position).getFoodId();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Unlike onTouch, this shows loadAllText on empty text without checking whether any
		// history exists.
		historyAdapter.filter(s);
		if (TextUtils.isEmpty(s)) {
			loadAllText.setVisibility(View.VISIBLE);
		} else {
			loadAllText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch on the search field swaps the results for the history; returning false lets
		// the field still handle the touch itself.
		searchListView.setVisibility(View.GONE);
		historyLayout.setVisibility(View.VISIBLE);
		loadSearchHistory();
		if (!historyList.isEmpty() && searchEdit.getText().toString().equals("")) {
			loadAllText.setVisibility(View.VISIBLE);
		} else {
			loadAllText.setVisibility(View.GONE);
		}
		return false;
	}

}
