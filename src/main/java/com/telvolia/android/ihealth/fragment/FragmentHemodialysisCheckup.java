/*
 * Shows a pull-to-refresh list of hemodialysis records fetched by posting a JSON request built by
 * JsonUtils to ServerConfig.baseUrl. loadRecords is the single loading path: onResume, pull-down,
 * deletes and returned results all call it with a cursor. Its callback either replaces the records
 * field and rebuilds the adapter, or swaps the list for the failure layout. The click, long-click
 * and delete paths read the shared records field at event time, so they see whichever list the
 * last successful load installed. bindViews must run before bindListeners and before any load,
 * because both use the views it looks up.
 */
package com.telvolia.android.ihealth.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.telvolia.android.ihealth.adapter.HemodialysisListAdapter;
import com.telvolia.android.ihealth.activity.HemodialysisDetailsActivity;
import com.telvolia.android.ihealth.activity.person.HealthRecordDetailsActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GetHemodialysisListEntity;
import com.telvolia.android.ihealth.entity.GetHemodialysisListEntity.GetHemodialysisListResult;
import com.telvolia.android.ihealth.entity.GetHemodialysisListEntity.GetHemodialysisListResult.HemodialysisList;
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

import org.json.JSONObject;

/**
 * Lists hemodialysis records in a pull-to-refresh scroll view. The list reloads from the first
 * page ("0") on the first logged-in call to onResume(), after a delete, or when a launched screen returns
 * result 400.
 */
public class FragmentHemodialysisCheckup extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, HealthRecordNutritionAdapter.RecordSelectedListener {

	private PullToRefreshScrollView refreshLayout;
	private NoSlidingListview listView;
	/**
	 * Cursor sent by onPullUpToRefresh; onPullDownToRefresh resets it to null and loads page "0"
	 * instead.
	 */
	private String pageCursor = null;
	private HemodialysisListAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * True until a logged-in onResume starts the first load; onResume sets it back to true while
	 * logged out, so the next logged-in resume reloads.
	 */
	private boolean firstLoad = true;
	/**
	 * Last "result" extra seen in onActivityResult, or 0 when the screen returned no Intent.
	 */
	private int lastResultCode = -1;
	/**
	 * Backing list of the current adapter; a successful load replaces the reference and
	 * refreshAdapter rebinds, so the adapter and the click handlers stay on the same list.
	 */
	private List<HemodialysisList> records = new ArrayList<HemodialysisList>();
	private boolean networkAvailable,visibleToUser;
	private boolean loggedIn;
	/**
	 * Sent as the "flag" extra; set to "0" before each detail launch.
	 */
	private String detailFlag;

	private RelativeLayout failLayout;

	private View rootView;

	/**
	 * Builds a new dialog on every call and overwrites loadingDialog, so later dismiss calls reach
	 * only the most recent one.
	 */
	private void showLoading() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		if (!loadingDialog.shown) {
			loadingDialog.show();
		}
	}

	private void updateVisibleToUser() {
		visibleToUser = getUserVisibleHint();
	}

	// 刷新适配器
	private void refreshAdapter() {
		// A fresh adapter is needed after records is reassigned, because the old adapter still
		// holds the previous list object.
		adapter = new HemodialysisListAdapter(getActivity(), records);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(this);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// The id is captured at long-press time, so the delete targets that row even if
				// records changes before the menu entry is tapped.
				final String recordId = records.get(position).getId();
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The menu has a single entry, so which is always 0 and is ignored.
						deleteRecord(recordId);
					}
				});
				dialog.show();
				return true;
			}
		});

		// item点击跳转详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				detailFlag = "0";
				String recordIdStr = records.get(position).getId();
				// Started with startActivity rather than for a result, so returning from the
				// detail screen never reaches onActivityResult and does not reload the list.
				Intent intent = new Intent(getActivity(),
						HemodialysisDetailsActivity.class);
				intent.putExtra("recordId", recordIdStr);
				intent.putExtra("flag", detailFlag);
				intent.putExtra("style",records.get(position).getType());
				FragmentHemodialysisCheckup.this.startActivity(intent);
			}
		});
	}

	// 初始化view
	private void bindViews(View view) {
		refreshLayout = (PullToRefreshScrollView) view
				.findViewById(R.id.hemodialysis_checkup_scroll_view);
		// Only pull-down gestures trigger a refresh.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		failLayout = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		listView = (NoSlidingListview) view
				.findViewById(R.id.fragment_hemodialysis_history_listview);
	}
	
	//删除记录
	private void deleteRecord(String id) {
		// The request payload carries just the one record id.
		List<String> list = new ArrayList<String>();
		list.add(id);
		String request_data = JsonUtils.buildRequest(list, "13",
				"model.capdpm.service.yhealth_info.delete_hemodialysis");
		ApiRequest.postJson(ServerConfig.baseUrl, request_data,
				new ContextResponseCallback(getActivity()) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject job = new JSONObject(responseInfo.result);
							JSONObject result = job.getJSONObject("result");
							String resultCode = result.getString("resultCode");
							// Only "true" reloads from page "0" and shows the toast; any other
							// code, or a body that fails to parse, leaves the list unchanged with
							// no message.
							if (resultCode.equals("true")) {
								loadRecords("0");
								ToastUtil.showShortToast(getActivity(), "删除成功");
							}
						} catch (Exception e) {
							
						}
					}
				});
	}

	// 加载记录
	private void loadRecords(final String cursor) {
		try {
			loggedIn = LoginChecker.isLoggedIn();
			if (!loggedIn) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Stops the pull-to-refresh spinner even though nothing was requested.
				refreshLayout.onRefreshComplete();
			} else {
				showLoading();
				networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
				if (!networkAvailable) {
					ToastUtil.showShortToast(getActivity(), "无网络连接");
					refreshLayout.onRefreshComplete();
					loadingDialog.dismiss();
				}
				List<String> list = new ArrayList<String>();
				// The cursor is the only parameter; "0" requests the first page.
				list.add(cursor);
				String request_data = JsonUtils.buildRequest(list,
						"13", "model.capdpm.service.yhealth_info.get_hemodialysis_list");
				ApiRequest.postJson(ServerConfig.baseUrl, request_data,
						new ContextResponseCallback(getActivity()) {
							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								// A network failure hides the list entirely instead of keeping the
								// previous records visible.
								refreshLayout.onRefreshComplete();
								loadingDialog.dismiss();
								failLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);

								try {
									refreshLayout.onRefreshComplete();
									loadingDialog.dismiss();
									GetHemodialysisListEntity entity = GsonUtils
											.fromJson(responseInfo.result,
													GetHemodialysisListEntity.class);
									GetHemodialysisListResult result = entity
											.getResult();
									String resultCode = result.getResultCode();
									if (resultCode.equals("true")) {
										failLayout.setVisibility(View.GONE);
										refreshLayout
												.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										// clear() empties the old list object before the field is
										// pointed at the list from the response.
										records.clear();
										records = result.getMessage();
										refreshAdapter();
									} else {
										updateVisibleToUser();
										// For the first page, a non-"true" result empties the list
										// and shows the failure layout; for a later cursor, the
										// current records stay as they are.
										if (cursor.equals("0")) {
											failLayout
													.setVisibility(View.VISIBLE);
											listView.setVisibility(View.GONE);
											records.clear();
											refreshAdapter();
										} else if (records.size() != 0) {
										}
									}
								} catch (Exception e) {
									// Parse errors, a missing result object or a null cursor all
									// end here and show the failure layout.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_hemodialysis_checkup,
				null);
		bindViews(rootView);
		bindListeners();
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Whether to reload depends on the "result" extra in the returned data, not on
		// requestCode; a screen closed with no result changes nothing.
		lastResultCode = data == null ? 0 : data.getIntExtra("result", 0);

		// Example: a screen that finishes with an Intent holding result=400 clears the list and
		// notifies the adapter so the rows disappear at once, then page "0" is reloaded; result 0
		// or no Intent does nothing.
		switch (lastResultCode) {
		case 400:
			records.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			loadRecords("0");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		pageCursor = null;
		loadRecords("0");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadRecords(pageCursor);
	}

	@Override
	public void onRecordSelected(String recordId) {
		Intent intent = new Intent(getActivity(),
				HealthRecordDetailsActivity.class);
		intent.putExtra("record_id", recordId);
		// Request code 400 alone does not trigger the reload; the returned screen must also put
		// result=400 in its Intent.
		startActivityForResult(intent, 400);
	}

	public void startForResult(Intent intent) {
		// Uses the same request code as onRecordSelected, so callers get the same result handling.
		startActivityForResult(intent, 400);
	}

	@Override
	public void onResume(){
		super.onResume();
		loggedIn = LoginChecker.isLoggedIn();
		// While logged out, the failure layout replaces the list and firstLoad is re-armed.
		if (!loggedIn) {
			failLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			firstLoad=true;
		} else if(firstLoad){
			firstLoad=false;
			records.clear();
			loadRecords("0");
		}
	}
}
