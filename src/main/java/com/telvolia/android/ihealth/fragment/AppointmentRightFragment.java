/*
 * Shows the patient-side appointment list and reloads it on demand. onCreateView and onStart both
 * call reload, which posts a JSON request. On any parsed response, reload rebuilds the adapter and
 * shows or hides the flag text according to the result code. The fragment hands itself to
 * RightAppointAdapter as a ReloadCallback. One loadingDialog field is opened in onCreateView and
 * dismissed on the success, parse-failure and network-failure paths.
 */
package com.telvolia.android.ihealth.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.android.ihealth.adapter.RightAppointAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.RightAppointList;
import com.telvolia.android.ihealth.entity.RightAppointmentEntity;
import com.telvolia.android.ihealth.entity.RightFragmentResult;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <护士端界面的右半部分><br>
 */
@SuppressLint("InflateParams") public class AppointmentRightFragment extends Fragment implements ReloadCallback {

	private ListView listView;
	
	/**
	 * Holds the list from the last response; it can be null when the response has none, which
	 * showAppointments turns into an empty list.
	 */
	private List<RightAppointList> appointmentList;
	
	/**
	 * Rebuilt on every call to showAppointments.
	 */
	private RightAppointAdapter adapter;
	
	/**
	 * 加载对话框
	 */
	private LoadingDialog loadingDialog;

	/**有预约信息时显示的标记*/
	private TextView flagText;
	
	private View rootView;

	/**
	 * 初始化相关控件
	 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.fragment_appoint_right_lv);
		this.flagText = (TextView) rootView.findViewById(R.id.flag);
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog() {
		// Each call replaces the field with a new dialog instance.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_appointment_right, null);
		initViews();
		showLoadingDialog();
		// onStart follows onCreateView, so the first display also triggers reload from there.
		reload();

		return rootView;
	}
	@Override
	public void reload() {
		// 获取患者的预约信息
		List<String> params = new ArrayList<String>();
		// The request is built from the parameter "1", the code "13" and the service name, the
		// same on every call.
		params.add("1");
		String requestJson = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.appointment_info.get_appointment_for_patient");
		ApiRequest.postJson(ServerConfig.baseUrl,
				requestJson, new ContextResponseCallback(getActivity()) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String jsonResult = responseInfo.result;
						try {
							RightFragmentResult result = GsonUtils.fromJson(
									jsonResult, RightAppointmentEntity.class)
									.getResult();
							// Read before the result code is checked so the else branch can still
							// pass it to showAppointments.
							appointmentList = result.getMyself_list();
							// Only the string "true" makes the flag text visible.
							if (result.getResultCode().equals("true")) {
								showAppointments(appointmentList);
								flagText.setVisibility(View.VISIBLE);
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							} else {
								// 没有预约信息时仍显示列表, 但隐藏标记
								flagText.setVisibility(View.GONE);
								showAppointments(appointmentList);
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}
						} catch (Exception e) {
							// On a parse failure only the dialog is closed; the adapter and flag
							// keep their previous state.
							e.printStackTrace();
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						Log.i("bbbbb", "" + msg);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtil.showShortToast(getActivity(), "服务器访问异常，请稍后再试");
					}
				});
	}



	/**
	 * 展示患者预约信息
	 * @param list <获取到的患者预约信息>
	 */
	protected void showAppointments(List<RightAppointList> list) {
		// A null list becomes an empty one so the adapter always gets a list; an empty list clears
		// the rows.
		if(list == null) {
			list = new ArrayList<RightAppointList>();
		}
		// The fragment itself is passed as the ReloadCallback.
		adapter = new RightAppointAdapter( getActivity(), list, this);
		listView.setAdapter(adapter);
	}
	
	// 生命周期回调: 重新加载预约信息
	@Override
	public void onStart() {
		super.onStart();
		// onStart also runs when returning from another activity, so the list is fetched again
		// then, without reopening the dialog.
		reload();
	}
	 
}
