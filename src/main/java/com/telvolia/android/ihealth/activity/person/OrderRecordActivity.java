/*
 * Lists the user's orders page by page inside a pull-to-refresh scroll view. loadOrders posts a
 * cursor, "0" for the first page or else the last minId. The callback either replaces orderList
 * and builds a new adapter when minId is null, or appends to the list and notifies the existing
 * adapter. The returned minId becomes the next cursor and also turns pull-up on or off. Pull-down
 * resets minId and reloads from "0", and tapping a row opens OrderDetailsActivity with that
 * order's ERP number.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.OrderListAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GetUserOrdersList;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.view.NoSlidingListview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, TitleView.TitleClickListener {

	private NoSlidingListview listView;
	private OrderListAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Paging cursor taken from the last response. Null means the next successful load replaces the
	 * list instead of appending to it.
	 */
	private String minId = null;
	/**
	 * The first page replaces this list with the one from the response, and later pages are
	 * appended to that object.
	 */
	private List<GetUserOrdersList.GetUserOrdersListResult.OrdersList> orderList = new ArrayList<GetUserOrdersList.GetUserOrdersListResult.OrdersList>();
	private PullToRefreshScrollView refreshView;
	TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_record);
		initViews();
		loadOrders("0");
		setListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Each call shows a new loading dialog. Both callbacks hide it and end the pull animation
	 * through hideLoading.
	 */
	private void loadOrders(String maxId) {
		try {
			showLoadingDialog();
			List<String> params = new ArrayList<String>();
			params.add(maxId);
			String requestBody = JsonUtils.buildRequest(params, "13", "model.capdpm.service.pds_order.get_order_info");
			ApiRequest.postJson(ServerConfig.baseUrl, requestBody, new ContextResponseCallback(getApplicationContext()) {
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					hideLoading();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						hideLoading();
						GetUserOrdersList list = GsonUtils.fromJson(responseInfo.result, GetUserOrdersList.class);
						GetUserOrdersList.GetUserOrdersListResult result = list.getResult();
						// A null result, or a resultCode of exactly "false", leaves the list
						// unchanged; any other code counts as success.
						if (result != null && !result.getResultCode().equals("false")) {
							// no minId yet means a fresh first page, otherwise append the next page
							if (minId == null) {
								orderList = result.getOrderList();
								setupAdapter();
							} else {
								orderList.addAll(result.getOrderList());
								adapter.notifyDataSetChanged();
							}
							// Example: with minId null the first page replaces the list. If the
							// reply carries minId m, the mode becomes BOTH and the next pull-up
							// sends m. A reply with no minId sets the mode back to pull-down only.
							minId = result.getMinId();
							// pull-up stays on only while there is a next page
							refreshView.setMode(minId == null ? PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH : PullToRefreshBase.Mode.BOTH);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListeners() {
		listView.setOnItemClickListener(this);
		refreshView.setOnRefreshListener(this);
	}

	private void initViews() {
		refreshView = (PullToRefreshScrollView) findViewById(R.id.order_scroll_view);
		titleView = (TitleView) findViewById(R.id.activity_order_record_title_view);
		titleView.setTitleName("订单记录");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleClickListener(this);
		listView = (NoSlidingListview) findViewById(R.id.lv_order_record);
	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	/**
	 * Ends the pull animation and dismisses the most recent dialog. Both callbacks and the back
	 * key call it.
	 */
	private void hideLoading() {
		refreshView.onRefreshComplete();
		loadingDialog.dismiss();
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		boolean hasNetwork = NetworkUtils.isNetworkAvailable(OrderRecordActivity.this);
		if (hasNetwork == false) {
			// No request starts here, so the pull animation has to be ended directly.
			OrderRecordActivity.this.refreshView.onRefreshComplete();
			ToastUtil.showShortToast(OrderRecordActivity.this, "无网络连接");
		} else {
			// Clearing minId first makes the callback replace the list and rebuild the adapter
			// instead of appending.
			minId = null;
			loadOrders("0");
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		boolean hasNetwork = NetworkUtils.isNetworkAvailable(OrderRecordActivity.this);
		if (hasNetwork == false) {
			OrderRecordActivity.this.refreshView.onRefreshComplete();
			ToastUtil.showShortToast(OrderRecordActivity.this, "无网络连接");
		} else {
			// Pull-up is on (mode BOTH) only after a page that gave a minId, so that cursor is sent here.
			loadOrders(minId);
		}
	}

	/**
	 * The adapter holds the same list object that pages are later appended to, so
	 * notifyDataSetChanged is enough for them.
	 */
	protected void setupAdapter() {
		adapter = new OrderListAdapter(getApplicationContext(), orderList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes orderList directly, which is the list the current adapter was built on.
		Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
		intent.putExtra("orderId", orderList.get(position).getErp_order_num());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		//如果进度框正显示，则隐藏进度框，否则直接finish。
		if (loadingDialog.shown) {
			// Nothing here cancels the request, so its callback can still fill the list after the
			// dialog is gone.
			hideLoading();
		} else {
			finish();
		}
	}

}
