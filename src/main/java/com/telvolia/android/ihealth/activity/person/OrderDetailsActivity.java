/*
 * Shows one order, named by the "orderId" extra, by firing two independent requests from onCreate.
 * One fetches the order detail (recipient, order number, state and goods), the other fetches its
 * action history for the waybill list. The callbacks can finish in either order and fill separate
 * views. The last action's is_show flag decides whether the location image is enabled, and onClick
 * checks that flag again before opening the goods position screen with the same orderId. Only the
 * detail request shows the loading dialog.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.OrderGoodsAdapter;
import com.telvolia.android.ihealth.adapter.WaybillAdapter;
import com.telvolia.android.ihealth.activity.GoodsPositionalActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GoodsList;
import com.telvolia.android.ihealth.entity.OrderDetails;
import com.telvolia.android.ihealth.entity.OrderDetailsListEntity;
import com.telvolia.android.ihealth.entity.OrderDetailsResult;
import com.telvolia.android.ihealth.entity.OrderWaybillListEntity;
import com.telvolia.android.ihealth.entity.OrderWaybillResult;
import com.telvolia.android.ihealth.entity.OrderWaybills;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.view.NoSlidingListview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, TitleView.TitleClickListener {

	private TitleView titleView;
	private NoSlidingListview goodsList;
	private NoSlidingListview waybillList;
	private LoadingDialog loadingDialog;
	private TextView addressView;
	private TextView nameView;
	private TextView numberView;
	private TextView phoneView;
	private TextView waybillNumberView;
	private ImageView locationButton;
	private String orderId;
	/**
	 * Null until the action request returns "true"; then it holds the action list, which onClick
	 * reads again.
	 */
	private List<OrderWaybills> waybills;
	private TextView stateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		orderId = getIntent().getStringExtra("orderId");
		initViews();
		loadOrderDetail(orderId);
		// Both requests run at once and neither waits for the other, so the waybill list can fill
		// before or after the header views.
		loadOrderActions(orderId);
	}

	/**
	 * Posts the order id to the action service. On a "true" result it keeps the action list, sets
	 * the location image from the last entry and fills the waybill list.
	 */
	private void loadOrderActions(String orderId) {
		List<String> params = new ArrayList<String>();
		params.add(orderId);

		String requestBody = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.pds_order.get_order_action");
		ApiRequest.postJson(ServerConfig.baseUrl, requestBody, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", msg + "");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String response = responseInfo.result;
				OrderWaybillListEntity entity;
				try {
					entity = GsonUtils.fromJson(response, OrderWaybillListEntity.class);
					OrderWaybillResult result = entity.getResult();
					String resultCode = result.getResultCode();
					// An empty action list throws on the last-element lookup and is swallowed by
					// the empty catch, so the waybill list stays blank and the image stays
					// disabled.
					if (resultCode.equals("true")) {
						waybills = result.getActionList();
						// 根据最后一条状态设置button点击与否
						if (waybills.get(waybills.size() - 1).getIs_show().equals("0")) {
							locationButton.setEnabled(false);
							locationButton.setImageResource(R.drawable.map_false);
						} else if (waybills.get(waybills.size() - 1).getIs_show().equals("1")) {
							locationButton.setEnabled(true);
							locationButton.setImageResource(R.drawable.location_order);
						}
						showWaybills(waybills);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Shows the loading dialog first, then posts the order id to the detail service.
	 */
	private void loadOrderDetail(String orderId) {
		showLoadingDialog();
		List<String> params = new ArrayList<String>();
		params.add(orderId);

		String requestBody = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.pds_order.get_order_detail");
		ApiRequest.postJson(ServerConfig.baseUrl, requestBody, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", msg + "");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String response = responseInfo.result;
				OrderDetailsListEntity entity;
				try {
					entity = GsonUtils.fromJson(response, OrderDetailsListEntity.class);
					OrderDetailsResult result = entity.getResult();
					String resultCode = result.getResultCode();
					if (resultCode.equals("true")) {
						// Only the first orderDetail entry is shown. An empty list throws and is
						// caught below, where the dialog is cancelled.
						OrderDetails orderDetails = result.getOrderDetail().get(0);
						String receiveName = orderDetails.getErp_consignee_name();
						String receivePhone = orderDetails.getErp_consignee_tel();
						String sendDate = orderDetails.getErp_confirm_date();
						String receiveAddress = orderDetails.getErp_consignee_address();
						String waybillNumber = orderDetails.getErp_order_num();
						String orderState = orderDetails.getOrder_state();

						// The send date is read but not passed on; the ERP order number serves as
						// the waybill number.
						showOrderInfo(receiveName, receivePhone, receiveAddress,waybillNumber, orderState);

						// The goods list comes from the same first detail entry and feeds its own
						// list view.
						List<GoodsList> goods = orderDetails.getOrder_goods();
						showGoods(goods);
						// The dialog is cancelled here when resultCode is "true" and below on a bad
						// response. On failure it stays up until the user cancels it, which
						// setDismissable(true) allows.
						loadingDialog.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.cancel();
				}
			}
		});
	}

	private void initViews() {
		goodsList = (NoSlidingListview) findViewById(R.id.lv_goods);
		waybillList = (NoSlidingListview) findViewById(R.id.lv_waybill);
		addressView = (TextView) findViewById(R.id.order_details_address);
		nameView = (TextView) findViewById(R.id.order_details_name);
		numberView = (TextView) findViewById(R.id.order_details_number);
		phoneView = (TextView) findViewById(R.id.order_details_phone);
		waybillNumberView = (TextView) findViewById(R.id.waybill_number_tv2);
		stateView = (TextView) findViewById(R.id.orderState);
		locationButton = (ImageView) findViewById(R.id.order_iv);
		// Stays disabled until an action response's last entry has is_show "1".
		locationButton.setEnabled(false);
		titleView = (TitleView) findViewById(R.id.activity_goods_details_title_view);
		titleView.setTitleName("订单详情");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleClickListener(this);
		// The location image is the only view that uses the activity as its click listener.
		locationButton.setOnClickListener(this);
	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	/**
	 * Writes the detail fields into the header views. waybillNumber fills both numberView and
	 * waybillNumberView.
	 */
	protected void showOrderInfo(String name, String phone, String address, String waybillNumber, String orderState) {
		addressView.setText(address);
		nameView.setText(name);
		numberView.setText(waybillNumber);
		phoneView.setText(phone);
		waybillNumberView.setText(waybillNumber);
		stateView.setText(orderState);

	}

	/**
	 * Builds a new adapter with the application context on every call; the list view shows every
	 * action entry.
	 */
	protected void showWaybills(List<OrderWaybills> waybills) {
		WaybillAdapter waybillAdapter = new WaybillAdapter(getApplicationContext(), waybills);
		waybillList.setAdapter(waybillAdapter);

	}

	/**
	 * Like showWaybills, each call replaces the adapter rather than updating the old one.
	 */
	protected void showGoods(List<GoodsList> goods) {
		OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(getApplicationContext(), goods);
		goodsList.setAdapter(goodsAdapter);

	}

	@Override
	public void onTitleClick(int index) {
		// Index 0 closes the screen; any other index does nothing.
		switch (index) {
		case 0:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the last action's is_show before starting GoodsPositionalActivity with the same
	 * orderId. waybills is set only after the action request succeeds.
	 */
	@Override
	public void onClick(View view) {
		if (waybills.get(waybills.size() - 1).getIs_show().equals("1")) { // 判断最后一条状态是否可查看物流
			Intent intent = new Intent(OrderDetailsActivity.this, GoodsPositionalActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}
	}
}
