/*
 * Shows a pull-to-refresh, paged list of nutrition records and opens a record screen on tap. Pages
 * come from loadNutritionList. Start id "0" fetches the first page, and the response's minId is
 * kept as the start id for the next pull-up. minId == null marks that the next successful page
 * replaces the list instead of appending to it. Login and network are checked before each request,
 * and the fail view and list view are always toggled opposite each other. Returning from a record
 * screen with result 400 resets the paging and reloads.
 */
package com.telvolia.android.ihealth.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvolia.android.ihealth.activity.person.DietNutritionRecordActivity;
import com.telvolia.android.ihealth.adapter.HealthRecordNutritionAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.BaseOutInfo;
import com.telvolia.android.ihealth.entity.GetNutritionListEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.view.NoSlidingListview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentDietNutrition extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private NoSlidingListview listView;
	// 记录列表
	private List<GetNutritionListEntity.GetNutritionListResult.GetNutritionList> recordList = new ArrayList<GetNutritionListEntity.GetNutritionListResult.GetNutritionList>();
	private RelativeLayout failView;
	// 最小id
	private String minId = null;
	// 加载提示框
	private LoadingDialog loadingDialog;
	private PullToRefreshScrollView scrollView;
	// 是否第一次
	private boolean firstLoad = true;
	// 结果码
	private int lastResultCode = -1;
	private HealthRecordNutritionAdapter adapter;
	// 第一条记录的时间
	private String firstDate;
	private boolean networkConnected;
	private boolean loggedIn;
	/**
	 * Assigned only in updateVisibleToUser.
	 */
	private boolean visibleToUser;

	private View rootView;

	/**
	 * Rebuilds the adapter over the current recordList; it is needed whenever recordList is
	 * cleared or replaced.
	 */
	private void setupAdapter() {
		adapter = new HealthRecordNutritionAdapter(
				getActivity(), recordList, 0);
		listView.setAdapter(adapter);
	}

	private void updateVisibleToUser() {
		visibleToUser = getUserVisibleHint();
	}

	/** 加载提示框 */
	private void showLoadingDialog() {
		// Each call replaces the field with a new dialog before the shown check runs.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		if (!loadingDialog.shown) {
			loadingDialog.show();
		}
	}

	// 设置刷新和点击事件
	private void bindListeners() {
		scrollView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes recordList directly, which matches the adapter's rows while
				// both refer to the same list.
				GetNutritionListEntity.GetNutritionListResult.GetNutritionList record = recordList
						.get(position);
				String recordId = record.getRecordId();
				startRecordActivity(DietNutritionRecordActivity.class, recordId);
			}
		});
	}

	private void startRecordActivity(Class<?> cls, String recordId) {
		Intent intent = new Intent(getActivity(), cls);

		// With a null id the activity starts without either extra.
		if (recordId != null) {
			intent.putExtra("record_id", recordId);
			intent.putExtra("isHemodialysis", "00");
		}
		// Request code 400; onActivityResult ignores it and branches on the "result" extra.
		startActivityForResult(intent, 400);
	}

	/**
	 * 加载营养记录
	 * 
	 */
	private void loadNutritionList(final String startId) {
		try {

			// When not logged in, this closes the dialog, calls scrollView.onRefreshComplete() and
			// returns before any request is built.
			loggedIn = LoginChecker.isLoggedIn();
			if (!loggedIn) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				scrollView.onRefreshComplete();

				return;
			}

			// 判断是否有网络
			networkConnected = NetworkUtils.isNetworkAvailable(getActivity());
			if (!networkConnected) {
				ToastUtil.showShortToast(getActivity(), "无网络连接");
				scrollView.onRefreshComplete();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				return;
			}
			// 参数
			List<String> params = new ArrayList<String>();
			// "0" asks for the first page; any other value is the minId saved from the previous
			// response.
			params.add(startId);
			params.add("3");
			params.add("00");
			String requestJson = JsonUtils
					.buildRequest(params,
							"13",
							"model.capdpm.service.yhealth_nutrition_info.get_nutrition_list_new");
			// The callbacks run later; the final startId they capture tells the false branch
			// whether this was a first-page request.
			ApiRequest.postJson(ServerConfig.baseUrl,
					requestJson, new ContextResponseCallback(
							getActivity()) {
						@Override
						public void onFailure(HttpException exception, String msg) {
							super.onFailure(exception, msg);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							scrollView.onRefreshComplete();
							failView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}

						@Override
						@SuppressLint("SimpleDateFormat")
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							try {
								// The dialog and refresh indicator are cleared before parsing, so
								// they close even when parsing throws.
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								scrollView.onRefreshComplete();
								String jsonResult = responseInfo.result;

								// Parsed first as BaseOutInfo only to read the result code. The
								// full entity is parsed only when that code is not "false".
								BaseOutInfo result = GsonUtils.fromJson(
										jsonResult, BaseOutInfo.class);
								if (result.getResult().getResultCode()
										.equals("false")) {
									updateVisibleToUser();
									// A first-page request hides the list, shows the fail view and
									// rebinds an empty list. A later page with rows already shown
									// returns here, leaving those rows in place.
									if (startId.equals("0")) {
										failView.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
										recordList.clear();
										setupAdapter();
									} else if (recordList.size() != 0) {
										return;
									}
									if (visibleToUser) {

									}
								} else {

									GetNutritionListEntity.GetNutritionListResult listResult = GsonUtils
											.fromJson(jsonResult,
													GetNutritionListEntity.class)
											.getResult();
									failView.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// A null minId means a reset (initial state, pull-down or
									// result 400), so the response list replaces recordList. An
									// empty response list makes get(0) throw, and the catch below
									// then shows the fail view.
									if (minId == null) {
										recordList = listResult.getRecordList();
										firstDate = recordList.get(0)
												.getTime();
										// Written to the private preferences file "date"; commit
										// writes it synchronously.
										SharedPreferences preferences = getActivity()
												.getSharedPreferences(
														"date",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString(
												"getPeritonealDialysisFirstDate",
												firstDate);
										editor.commit();
										setupAdapter();

									} else {
										// Later pages are appended to the same list, so the
										// existing adapter only needs notifyDataSetChanged.
										recordList.addAll(listResult.getRecordList());
										adapter.notifyDataSetChanged();
									}
									// Example: a first page returns minId "A", and pull-up then
									// calls loadNutritionList("A"). That page is appended, and its
									// minId replaces "A".
									minId = listResult.getMinId();
								}
							} catch (Exception e) {
								// Any parse or binding failure here shows the fail view; the
								// dialog and indicator were already closed above.
								e.printStackTrace();
								failView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}

						}
					});
		} catch (Exception e) {
			// Catches only errors thrown while checking state or building and posting the request.
			// It does not catch those raised inside the callbacks, which run later.
			e.printStackTrace();
		}
	}

	private void initViews(View rootView) {
		failView = (RelativeLayout) rootView
				.findViewById(R.id.rl_load_fail);
		scrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.diet_nutrition_scroll_view);
		// Pull-down reloads the first page, pull-up loads the next.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = (NoSlidingListview) rootView
				.findViewById(R.id.activity_diet_nutrition_listview);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so container layout parameters are not applied to the root.
		rootView = inflater.inflate(R.layout.fragment_diet_nutrition, null);	
		initViews(rootView);
		// Must follow initViews, since it uses scrollView and listView.
		bindListeners();
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the returned "result" extra and ignores requestCode and resultCode. Only the value 400
		// clears the list and reloads from "0"; a screen closed with no result changes nothing.
		lastResultCode = data == null ? 0 : data.getIntExtra("result", 0);
		switch (lastResultCode) {
		case 400:
			recordList.clear();
			minId = null;
			loadNutritionList("0");
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down resets minId so the next successful page replaces recordList instead of
		// appending.
		showLoadingDialog();
		minId = null;
		loadNutritionList("0");
	}

	/**
	 * Starts the screen with only the "00" extra and no record id, using the same request code
	 * 400.
	 */
	public void startRecordActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);

		intent.putExtra("isHemodialysis", "00");
		startActivityForResult(intent, 400);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		showLoadingDialog();
		// Continues from the minId saved by the last successful page.
		loadNutritionList(minId);
	}
	
	// 生命周期回调: 未登录时显示失败视图, 否则首次加载记录
	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, not only the first.
		loggedIn = LoginChecker.isLoggedIn();
		if (!loggedIn) {
			firstLoad = true;
			listView.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
		} else {
			if (firstLoad) {
				firstLoad = false;
				recordList.clear();
				// Loads without opening the dialog; the login and network checks in
				// loadNutritionList still apply.
				loadNutritionList("0");
			}
		}
	}
}
