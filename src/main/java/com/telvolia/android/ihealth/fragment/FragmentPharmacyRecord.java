/*
 * Keeps one records list that the adapter reads, so every load edits it in place and then notifies
 * the adapter. Every path into loadRecords (pull-down, the first resume after login, a returning
 * screen, pull-up) goes through minId, and each successful reply replaces minId with the reply's
 * own value. Subclasses change only drugsType, which every request and every opened screen
 * carries.
 */
package com.telvolia.android.ihealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvolia.android.ihealth.activity.PharmacyListActivity;
import com.telvolia.android.ihealth.adapter.MedicationRecordAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.GetMedicationRecordListEntity;
import com.telvolia.android.ihealth.entity.GetMedicationRecordListEntity.GetMedicationRecordListResult;
import com.telvolia.android.ihealth.entity.GetMedicationRecordListEntity.GetMedicationRecordListResult.GetMedicationRecordList;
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

/**
 * 腹透用药记录：按日期分组列出用药记录。下拉从第一页重新加载，上拉加载 minId 之后的一页；
 * 点击记录打开 PharmacyListActivity 查看。
 */
public class FragmentPharmacyRecord extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>,
		MedicationRecordAdapter.RecordClickListener {

	// 药品类型：腹透 "00"，血透 "01"
	protected String drugsType = "00";
	private PullToRefreshScrollView scrollView;
	private NoSlidingListview listView;
	private RelativeLayout failView;
	private List<GetMedicationRecordList> records = new ArrayList<GetMedicationRecordList>();
	private MedicationRecordAdapter adapter;
	// 最小id：为 null 时下一次加载替换列表，否则追加
	private String minId;
	/**
	 * Reset to true on every logged-out resume, so each return to a logged-in state loads once
	 * more.
	 */
	private boolean firstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pharmacy_record, null);
		failView = (RelativeLayout) rootView.findViewById(R.id.rl_load_fail);
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pharmacy_record_scroll_view);
		// BOTH enables pull-down and pull-up, each routed to its own callback below.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(this);
		listView = (NoSlidingListview) rootView.findViewById(R.id.fragment_pharmacy_record_listview);
		adapter = new MedicationRecordAdapter(getActivity(), records);
		adapter.setRecordListener(this);
		listView.setAdapter(adapter);
		return rootView;
	}

	// 未登录时显示失败视图，登录后首次显示时加载
	@Override
	public void onResume() {
		super.onResume();
		if (!LoginChecker.isLoggedIn()) {
			firstLoad = true;
			listView.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
		} else if (firstLoad) {
			firstLoad = false;
			// minId is cleared before the first-page request so that the reply replaces anything
			// already shown.
			minId = null;
			loadRecords("0");
		}
	}

	/**
	 * 加载用药记录
	 */
	private void loadRecords(final String startId) {
		// Without a network no request is sent; onRefreshComplete still runs so that a pull
		// gesture's indicator ends.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), "无网络连接");
			scrollView.onRefreshComplete();
			return;
		}
		List<String> params = new ArrayList<String>();
		params.add(startId);
		params.add(drugsType);
		String requestJson = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.medication_records.get_medication_record_list");
		ApiRequest.postJson(ServerConfig.baseUrl, requestJson, new ContextResponseCallback(getActivity()) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				scrollView.onRefreshComplete();
				// Any failure, even on a later page, hides the list behind the fail view.
				failView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				scrollView.onRefreshComplete();
				GetMedicationRecordListEntity entity = GsonUtils.fromJson(responseInfo.result,
						GetMedicationRecordListEntity.class);
				// Guards against a reply that parsed to null or had no result object.
				GetMedicationRecordListResult result = entity == null ? null : entity.getResult();
				// Only a "true" reply touches records or minId. A "false" reply for a later page
				// leaves both, so the next pull-up repeats the same startId.
				if (result != null && "true".equals(result.getResultCode())) {
					// Example: pull-down clears minId and loads "0"; a reply with minId "57"
					// replaces the list and stores "57". The next pull-up sends "57", appends its
					// rows and stores the new minId.
					if (minId == null) {
						records.clear();
					}
					records.addAll(result.getList());
					minId = result.getMinId();
					failView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else if (startId.equals("0")) {
					// 第一页没有记录：清空列表并显示失败视图；之后的页没有记录时保留已显示的
					records.clear();
					adapter.notifyDataSetChanged();
					failView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onRecordClick(String recordId, String time, String selectedTime) {
		Intent intent = new Intent(getActivity(), PharmacyListActivity.class);
		intent.putExtra("drugstype", drugsType);
		intent.putExtra("record_id", recordId);
		intent.putExtra("titleDate", time);
		intent.putExtra("titleTime", selectedTime);
		// Reloading on return depends only on the returned "result" extra; the request code 400 is
		// not checked there.
		startActivityForResult(intent, 400);
	}

	// 健康记录页的添加按钮：新建用药记录
	public void startRecordActivity(Class<?> cls) {
		// Opens cls with only drugsType and no record_id, and uses the same return handling as an
		// opened record.
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("drugstype", drugsType);
		startActivityForResult(intent, 400);
	}

	// 返回的 "result" 为 400 时记录有改动，从第一页重新加载
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not read, so any returning screen can trigger this; null
		// data does nothing.
		if (data != null && data.getIntExtra("result", 0) == 400) {
			minId = null;
			loadRecords("0");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		minId = null;
		loadRecords("0");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Falls back to "0" while minId is null, so a pull-up before any successful load fetches
		// the first page and replaces the list with it.
		loadRecords(minId == null ? "0" : minId);
	}
}
