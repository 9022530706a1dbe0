/*
 * Shows messages in a pull-to-refresh list, loaded page by page with a message id as the cursor.
 * Each resume and each pull-down resets the cursor to "0" and rebuilds the list with a new
 * adapter; a pull-up moves the cursor to the last reply's minId and appends that page. Tapping a
 * row opens MessageContentActivity with the row's id. The loading dialog opened in onCreate is
 * dismissed by the first page, an unusable or failed reply, or the offline path.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.MessageListAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GetMessageListResult;
import com.telvolia.android.ihealth.entity.MessageListEntity;
import com.telvolia.android.ihealth.entity.MessageRecordEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		TitleView.TitleClickListener {

	private PullToRefreshListView messageListView;

	/**
	 * Holds the result of the latest reply that had one, which may carry a "false" code; pull-up
	 * reads its minId as the next cursor.
	 */
	private MessageListEntity messageList;

	/**
	 * Backs the adapter: a first-page reply replaces it and later pages extend it in place, so
	 * notifyDataSetChanged is enough after an append.
	 */
	private List<MessageRecordEntity> messageRecords;

	private MessageListAdapter messageAdapter;

	private LoadingDialog loadingDialog;

	private boolean hasNetwork;

	/**
	 * The cursor, sent as the only request param. "0" asks for the first page and tells the reply
	 * handler to replace rather than append.
	 */
	private String lastMessageId = "0";

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	private void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleName(R.string.title_activity_questionnaire_message);
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleClickListener(this);
		messageListView = (PullToRefreshListView) findViewById(R.id.activity_questionnaire_message_center);
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		messageListView.setOnRefreshListener(this);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(MessageCenterActivity.this,
						MessageContentActivity.class);
				// The refresh header takes list position 0, so rows are offset by one: tapping the
				// first message gives position 1 and record 0.
				intent.putExtra("id", messageRecords.get(position - 1).getId()
						+ "");

				startActivity(intent);
			}
		});
	}

	/**
	 * 请求消息数据
	 */
	private void requestMessages() {

		List<String> params = new ArrayList<String>();
		params.add(lastMessageId + "");
		// The cursor is the single entry of params; buildRequest wraps it with "13" and the method
		// name.
		String requestBody = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.yhealth_nutrition_info.get_docrot_push");
		try {
			ApiRequest.postJson(ServerConfig.baseUrl, requestBody,
					new ContextResponseCallback(MessageCenterActivity.this) {

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							messageListView.onRefreshComplete();
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							String result = responseInfo.result;
							Log.i("jdoe", "result:" + result);
							GetMessageListResult requestResult = GsonUtils
									.fromJson(result,
											GetMessageListResult.class);
							messageList = requestResult == null ? null : requestResult.getResult();
							// An unreadable reply, a null result or a "false" code ends the refresh
							// and leaves the list and cursor unchanged.
							if (messageList == null
									|| "false".equals(messageList
											.getResultCode())) {
								messageListView.onRefreshComplete();
								loadingDialog.dismiss();
								return;
							} else {
								// Comparing against "0" makes the first page replace the records
								// and build a new adapter, which also dismisses the dialog; later
								// pages are appended.
								if ("0".equals(lastMessageId)) {
									messageRecords = messageList.getRecord();
									setupAdapter();
								} else {
									List<MessageRecordEntity> list = messageList.getRecord();
									for (int i = 0; i < list.size(); i++) {
										messageRecords.add(list.get(i));
									}
									messageAdapter.notifyDataSetChanged();
								}

								// Ends the refresh spinner on both the replace and the append
								// path.
								messageListView.onRefreshComplete();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupAdapter() {
		messageAdapter = new MessageListAdapter(messageRecords,
				getApplicationContext());
		messageListView.setAdapter(messageAdapter);
		loadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTitleClick(int index) {
		// Title index 0 finishes the screen; other indexes are ignored.
		switch (index) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire_message_center);

		initViews();
		hasNetwork = NetworkUtils.isNetworkAvailable(this);

		// The dialog must exist before onResume, which always follows onCreate and dismisses it
		// either on its offline branch or through the request.
		showLoadingDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hasNetwork = NetworkUtils.isNetworkAvailable(this);
		// Every resume reloads the first page, so a return from a message shows no rows twice.
		if (hasNetwork) {
			lastMessageId = "0";
			requestMessages();
		} else {
			messageListView.onRefreshComplete();
			loadingDialog.dismiss();
			ToastUtil.showShortToast(this, getString(R.string.network_state));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasNetwork = NetworkUtils.isNetworkAvailable(this);
		if (hasNetwork) {
			lastMessageId = "0";
			requestMessages();
		} else {
			loadingDialog.dismiss();
			ToastUtil.showShortToast(this, getString(R.string.network_state));
			messageListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasNetwork = NetworkUtils.isNetworkAvailable(this);
		if (hasNetwork) {
			// Without a reply or its minId, no request is made and the pull just ends. With minId
			// "57", the next request sends "57" and appends what it returns.
			if (messageList == null || messageList.getMinId() == null) {
				messageListView.onRefreshComplete();
				return;
			}
			lastMessageId = messageList.getMinId();
			requestMessages();
		} else {
			loadingDialog.dismiss();
			ToastUtil.showShortToast(this, getString(R.string.network_state));
			messageListView.onRefreshComplete();
		}
	}
}
