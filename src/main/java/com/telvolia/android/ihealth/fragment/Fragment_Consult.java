/*
 * Shows the user's online consultations in a list, with a two-page appointment pager below it. The
 * list is fetched again through loadConsults on every onResume, and also when the question screen
 * started from the quiz button returns RESULT_OK. Guests see only the login hint. Each successful
 * fetch replaces consults and installs a new adapter over it, so a tapped row's position always
 * indexes the list that built it. That row's id and status are passed to DetailActivity.
 */
package com.telvolia.android.ihealth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.telvolia.android.ihealth.activity.DetailActivity;
import com.telvolia.android.ihealth.activity.QueryActivity;
import com.telvolia.android.ihealth.adapter.FragmentTabAdapter;
import com.telvolia.android.ihealth.adapter.OnLineConsultAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.GetOnLineConsultList;
import com.telvolia.android.ihealth.entity.OnLineConsultEntity;
import com.telvolia.android.ihealth.entity.OnLineConsultResult;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页"咨询"页：我的在线咨询（提问、查看详情），以及预约的两页（可预约时段、我的预约）
 */
public class Fragment_Consult extends Fragment {
	private TextView loginHint;
	private ListView consultList;
	/**
	 * Starts empty, so the list has no rows before the first reply. Each successful fetch replaces
	 * the whole list and never appends to it.
	 */
	private List<OnLineConsultEntity> consults = new ArrayList<OnLineConsultEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_consult, container, false);
		loginHint = (TextView) rootView.findViewById(R.id.fragment_consult_login_hint);
		consultList = (ListView) rootView.findViewById(R.id.fragment_consult_lv);
		rootView.findViewById(R.id.fragment_consult_quiz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is not checked on return: onActivityResult reloads on any
				// RESULT_OK.
				startActivityForResult(new Intent(getActivity(), QueryActivity.class), 1);
			}
		});
		consultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("detailId", consults.get(position).getId());
				intent.putExtra("status", consults.get(position).getStatus());
				startActivity(intent);
			}
		});
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new AppointmentLeftFragment());
		pages.add(new AppointmentRightFragment());
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.fragment_consult_vp);
		// The child fragment manager is used because both pages are nested inside this fragment,
		// so their lifecycle follows this one.
		pager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), pages));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadConsults();
	}

	/** 提问成功返回后刷新列表 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			loadConsults();
		}
	}

	/** 已登录时加载我的咨询，未登录时只显示登录提示 */
	private void loadConsults() {
		boolean loggedIn = LoginChecker.isLoggedIn();
		// The hint and the list are toggled together, so exactly one of them is visible.
		loginHint.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		consultList.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		if (!loggedIn) {
			return;
		}
		// The parameter list is empty: the request carries no arguments, and the caller is
		// identified by the token cookie that ApiRequest attaches when a token exists.
		String json = JsonUtils.buildRequest(new ArrayList<String>(), "1",
				"model.capdpm.service.online_consultant.get_my_consultant");
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(getActivity()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OnLineConsultResult result = GsonUtils.fromJson(responseInfo.result, GetOnLineConsultList.class).getResult();
				// The reply arrives on the main thread some time after the request, so it is
				// dropped if the fragment is no longer attached. A missing result or a code other
				// than "true" leaves the previous list in place.
				if (result != null && "true".equals(result.getResultCode()) && getActivity() != null) {
					consults = result.getList();
					consultList.setAdapter(new OnLineConsultAdapter(getActivity(), consults));
				}
			}
		});
	}
}
