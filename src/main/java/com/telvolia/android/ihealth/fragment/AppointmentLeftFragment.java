/*
 * Shows the nurse-side appointment list. onCreateView inflates the layout, binds the list view,
 * opens a loading dialog and posts a JSON request. On success the parsed list goes to
 * showAppointments, which builds a fresh adapter. onResume posts the same request again, so the
 * list is fetched anew each time the fragment comes back to the foreground. The one loadingDialog
 * field is dismissed by whichever response arrives first.
 */
package com.telvolia.android.ihealth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvolia.android.ihealth.adapter.AppointmentListAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.LeftAppointList;
import com.telvolia.android.ihealth.entity.LeftAppointmentEntity;
import com.telvolia.android.ihealth.entity.LeftFragmentResult;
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
 * Description: <护士端界面的左半部分><br>
 */
public class AppointmentLeftFragment extends Fragment {

	/**
	 * Bound in initViews; showAppointments replaces its adapter on each successful load.
	 */
	private ListView listView;
	
	private ImageView imageView;
	
	private View rootView;

	/**
	 * 加载对话框
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * 初始化相关控件
	 */
	private void initViews() {
		listView = (ListView) rootView
				.findViewById(R.id.fragment_appoint_left_lv);
		this.imageView = (ImageView) rootView.findViewById(R.id.fragment_appoint_left_Image);
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog() {
		// Each call replaces the field with a new dialog, and the callbacks dismiss whatever
		// instance the field holds when the response arrives.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();

	}

	/**
	 * 获取护士端的预约信息
	 */
	private void loadAppointments() {
		// The request is built from the single parameter "1", the code "13" and the service name,
		// with the same values on every call.
		List<String> params = new ArrayList<String>();
		params.add("1");
		String requestJson = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.appointment_info.get_appointment_for_nurse");

		Log.i("json", requestJson);
		
		ApiRequest.postJson(ServerConfig.baseUrl,
				requestJson, new ContextResponseCallback(getActivity()) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String jsonResult = responseInfo.result;
						try {
							// The result object carries both the result code and the list; a parse
							// failure or a missing field throws into the catch below, which only
							// prints the trace.
							LeftFragmentResult result = GsonUtils.fromJson(
									jsonResult, LeftAppointmentEntity.class)
									.getResult();
							List<LeftAppointList> appointList = result.getList();
							// Only the string "true" counts as success. Any other code just closes
							// the dialog and leaves the current adapter untouched, so the previous
							// rows stay on screen.
							if (result.getResultCode().equals("true")) {
								showAppointments(appointList);
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						Log.i("bbbbb", "" + msg);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// The dialog is closed before the toast so the message is not hidden
						// behind it.
						ToastUtil.showShortToast(getActivity(), "服务器访问异常，请稍后再试");
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		rootView = inflater.inflate(R.layout.fragment_appointment_left, null);
		initViews();
		// The dialog is created before the request so the callbacks find a non-null field to
		// dismiss.
		showLoadingDialog();
		loadAppointments();

		return rootView;
	}

	/** 
	 * 展示预约信息列表
	 * @param list <获取到的预约信息>
	 */
	protected void showAppointments(List<LeftAppointList> list) {
		// A new adapter is built per load rather than updating the old one, so each result fully
		// replaces the displayed rows.
		AppointmentListAdapter adapter = new AppointmentListAdapter(
				getActivity(), list);
		listView.setAdapter(adapter);
	}
	   
	// 生命周期回调: 重新加载预约信息
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreateView on first display, so that display posts this
		// request as well as the one there. This call does not reopen the dialog.
		loadAppointments();
	}
}
