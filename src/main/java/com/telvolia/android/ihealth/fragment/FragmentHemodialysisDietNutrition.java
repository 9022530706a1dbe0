/*
 * Shows the hemodialysis diet-nutrition records in a list that pages in both directions: pull-down
 * reloads from cursor "0", and pull-up asks for the page after minId. loadRecords posts the
 * request, and its callback either installs the first page, appends a later page, or shows the
 * failure layout. A null minId tells the callback to replace rather than append, so the callers
 * that reload from "0" reset it first. Detail and record screens are opened for a result with
 * request code 400, and a returned result extra of 400 clears the list and reloads it. A
 * successful first page also saves the time of its first record to SharedPreferences.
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
import com.telvolia.android.ihealth.adapter.HealthRecordNutritionAdapter;
import com.telvolia.android.ihealth.activity.person.DietNutritionRecordActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.BaseOutInfo;
import com.telvolia.android.ihealth.entity.GetNutritionListEntity;
import com.telvolia.android.ihealth.entity.GetNutritionListEntity.GetNutritionListResult;
import com.telvolia.android.ihealth.entity.GetNutritionListEntity.GetNutritionListResult.GetNutritionList;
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

public class FragmentHemodialysisDietNutrition extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	
	private PullToRefreshScrollView refreshLayout;
	private NoSlidingListview listView;
	private HealthRecordNutritionAdapter adapter;
	private boolean visibleToUser;
	/**
	 * Time of the first record on the latest first page, also stored under
	 * "getHemodialysisFirstDate".
	 */
	private String firstDate;
	private LoadingDialog loadingDialog;
	private boolean loggedIn;
	private RelativeLayout failLayout;
	private boolean networkAvailable;
	private List<GetNutritionList> records=new ArrayList<GetNutritionList>();
	/**
	 * Paging cursor from the last successful response; while it is null, the next success replaces
	 * records instead of appending to them.
	 */
	private String minId = null;
	/**
	 * Re-armed whenever onResume finds the user logged out.
	 */
	private boolean firstLoad=true;
	private int lastResultCode=-1;
	private View rootView;
	
	// 创建适配器
		private void createAdapter() {
			// Rebuilt whenever records is reassigned, because the previous adapter still holds the
			// old list.
			adapter = new HealthRecordNutritionAdapter(getActivity(), records,0);
			listView.setAdapter(adapter);
		}

		private void updateVisibleToUser() {
			visibleToUser = getUserVisibleHint();
		}
	
		// 显示加载框
		private void showLoading() {
			// A new dialog replaces loadingDialog on each call, so only the latest one is
			// dismissed later.
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
			loadingDialog.setDismissable(true);
			if (!loadingDialog.shown) {
				loadingDialog.show();
			}
		}
		
		private void bindListeners() {
			refreshLayout.setOnRefreshListener(this);
			
			//item点击跳转详情
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String recordId = records.get(position).getRecordId();
					openRecordDetail(DietNutritionRecordActivity.class, recordId);
				}
			});
		}
		
		// 打开记录详情
		private void openRecordDetail(Class<?> cls, String record_id) {
			Intent intent = new Intent(getActivity(),cls);
			// Without an id, neither extra is added.
			if (record_id != null) {
				intent.putExtra("record_id", record_id);
				intent.putExtra("isHemodialysis", "01");
			}
			// Whether the list reloads depends on the returned result extra being 400, not on this
			// request code.
			startActivityForResult(intent, 400);
		}
		
		// 加载记录
		private void loadRecords(final String cursor) {
			try {
				loggedIn = LoginChecker.isLoggedIn();
				if(!loggedIn) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					refreshLayout.onRefreshComplete();
				}else {
					networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
					if(!networkAvailable) {
						ToastUtil.showShortToast(getActivity(), "无网络连接");
						refreshLayout.onRefreshComplete();
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// Returning here skips the request, so minId and records keep their values
						// for the next attempt.
						return;
					}
					List<String> list = new ArrayList<String>();
					list.add(cursor);
					// The cursor goes first; the two fixed values after it are sent unchanged with
					// every page.
					list.add("3");
					list.add("01"); //血透		
					String request_data = JsonUtils.buildRequest(list, "13", "model.capdpm.service.yhealth_nutrition_info.get_nutrition_list_new");
					ApiRequest.postJson(ServerConfig.baseUrl, request_data, new ContextResponseCallback(getActivity()) {
						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							refreshLayout.onRefreshComplete();							
							failLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}

						@Override
						@SuppressLint("SimpleDateFormat")
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);

							try {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								refreshLayout.onRefreshComplete();
								String json = responseInfo.result;
								//判断返回数据
								BaseOutInfo baseOut = GsonUtils.fromJson(json, BaseOutInfo.class);
								// Only the shared result wrapper is read here, so a "false" reply
								// is handled before the full list entity is parsed.
								String resultCode = baseOut.getResult().getResultCode();
								if (resultCode.equals("false")) {
									updateVisibleToUser();
									// For the first page, a failure empties the list and shows the
									// failure layout; for a later page with records already shown,
									// the callback returns and keeps them.
									if (cursor.equals("0")) {
										failLayout.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
										records.clear();
										createAdapter();
									} else {
										if (records.size() != 0) {
											return;
										}
									}
									if (visibleToUser) {

									}
								} else {
									GetNutritionListEntity entity = GsonUtils.fromJson(json,
													GetNutritionListEntity.class);
									GetNutritionListResult result = entity.getResult();
									failLayout.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// Example: pull-down sets minId to null and sends "0", so this
									// branch replaces records; if the reply carries minId "m1",
									// the next pull-up sends "m1", takes the else branch and
									// appends.
									if (minId == null) {
										records = result.getRecordList();
										// An empty first page makes get(0) throw, and the catch
										// below then shows the failure layout.
										firstDate=records.get(0).getTime();
										SharedPreferences sp =getActivity().getSharedPreferences("date", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor=sp.edit();
										editor.putString("getHemodialysisFirstDate", firstDate);
										// commit() writes synchronously, before the adapter is
										// rebuilt.
										editor.commit();
										createAdapter();
									} else {
										records.addAll(result.getRecordList());
										adapter.notifyDataSetChanged();
									}
									// Stored after both branches, so the next pull-up continues
									// from the last page received.
									minId = result.getMinId();

								}
							} catch (Exception e) {
								e.printStackTrace();
								failLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}

					});
				}	
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
		
		// 初始化view
		private void bindViews(View view) {
			failLayout = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
			refreshLayout = (PullToRefreshScrollView) view
					.findViewById(R.id.diet_nutrition_scroll_view);
			// Both directions are enabled: pull-down reloads, and pull-up fetches the next page.
			refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
			listView=(NoSlidingListview) view.findViewById(R.id.activity_diet_nutrition_listview);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_diet_nutrition, null);
			bindViews(rootView);
			bindListeners();
			return rootView;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, final Intent data) {
			lastResultCode = data == null ? 0 : data.getIntExtra("result", 0);
			
			switch (lastResultCode) {
			case 400:
				records.clear();
				// Resetting minId makes the reload replace the list instead of appending to the
				// cleared one.
				minId =null;
				loadRecords("0");
				break;
			default:
				break;
			}
		}
		
		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Only the pull handlers show the loading dialog; loads started from onResume and
			// onActivityResult run without it.
			showLoading();
			minId = null;
			loadRecords("0");
		}
		
		// 打开指定页面
		public void startRecordActivity(Class<?> cls) {
			Intent intent = new Intent(getActivity(), cls);
			// Unlike openRecordDetail, no record id is sent; the request code 400 still lets a
			// returned result of 400 trigger a reload.
			intent.putExtra("isHemodialysis", "01");
			startActivityForResult(intent, 400);
		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			showLoading();
			// Sends the cursor taken from the last successful page.
			loadRecords(minId);
		}

		@Override
		public void onResume(){
			super.onResume();
			loggedIn = LoginChecker.isLoggedIn();
			if (!loggedIn) {
				failLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				firstLoad=true;
			}else if(firstLoad){
				firstLoad=false;
				records.clear();
				loadRecords("0");
			}
		}
}
