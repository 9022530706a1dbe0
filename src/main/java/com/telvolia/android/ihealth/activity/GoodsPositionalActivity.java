/*
 * Shows an order's reported position on an AMap 2D map. onCreate reads orderId, starts the
 * position request and then attaches the MapView to the lifecycle. A reply with resultCode "true"
 * supplies latitude and longitude strings, which become a LatLng and a camera at zoom 15 with no
 * bearing or tilt. The map is fetched lazily on the first success, then centered, cleared and
 * given a single marker. The right title button repeats the request, and MapView receives every
 * lifecycle callback it needs.
 */
package com.telvolia.android.ihealth.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsPositionalActivity extends BaseActivity implements
		AMap.OnMapTouchListener {
	// 高德地图
	private AMap aMap;
	private MapView mapView; 
	private UiSettings uiSettings;
	/**
	 * Written by each successful reply and read by moveCameraToPosition, so it must be set before
	 * that call.
	 */
	CameraPosition cameraPosition;
	private LatLng position;
	private String orderId;
	private LoadingDialog loadingDialog;
	private TitleView titleView;

	private void loadPosition(String orderId) {

		List<String> params = new ArrayList<String>();
		params.add(orderId);
		String jsonString = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.pds_order.get_geographical_position");
		// The dialog is shown before posting; every branch of onSuccess dismisses it.
		showLoadingDialog();
		ApiRequest.postJson(ServerConfig.baseUrl, jsonString,
				new ContextResponseCallback(this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);

						try {
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject resultJson = json.getJSONObject("result");
							if (resultJson.getString("resultCode").equals(
									"true")) {
								String latitude = resultJson
										.getString("latitude");
								String longitude = resultJson
										.getString("longitude");
								// Non-numeric coordinates throw NumberFormatException; the catch
								// closes the dialog and leaves the map unchanged.
								position = new LatLng(Double
										.valueOf(latitude), Double
										.valueOf(longitude));

								cameraPosition = new CameraPosition.Builder().target(
										position).zoom(15.0F).bearing(0.0F)
										.tilt(0.0F).build();
								// The request is posted before onCreate assigns mapView, but the
								// reply is handled later on the main thread, by which time mapView
								// exists.
								if (aMap == null) {
									aMap = mapView.getMap();
									aMap.setOnMapTouchListener(GoodsPositionalActivity.this);
								}
								moveCameraToPosition();
								loadingDialog.dismiss();
							} else {
								loadingDialog.dismiss();
								// On a code other than "true", the server's own message is shown.
								ToastUtil.showShortToast(getApplicationContext(),
										resultJson.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}
				});
	}

	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleName("实时位置");
		titleView.setTitleRightImage(R.drawable.health_detail_reset);
		titleView.setTitleClickListener(new TitleView.TitleClickListener() {

			@Override
			public void onTitleClick(int index) {
				switch (index) {
				case 0:
					// 返回
					finish();
					break;
				case 1:
					// 重新获取位置
					loadPosition(orderId);
					break;
				default:
					break;

				}
			}
		});
		titleView.setTitleLeftImage(R.drawable.titleview_left);
	}

	private void moveCameraToPosition() {
		uiSettings = aMap.getUiSettings();
		uiSettings.c(true);
		uiSettings.b(true);
		uiSettings.a(false);

		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
		// moveCamera jumps to the position without animation.
		aMap.moveCamera(cameraUpdate);
		// Clearing before adding means repeated refreshes leave exactly one marker.
		aMap.clear();
		aMap.addMarker(new MarkerOptions().position(position).icon(
				BitmapDescriptorFactory.defaultMarker(0.0F)));
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Touch events reach the listener, but every action is ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_OUTSIDE:

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_positional);
		orderId = getIntent().getStringExtra("orderId");
		loadPosition(orderId);
		mapView = (MapView) findViewById(R.id.iv_activity_goods_position_map);
		// MapView needs onCreate with the saved state before its map is used; the overrides below
		// forward destroy, pause, resume and state saving.
		mapView.onCreate(savedInstanceState);
		initTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

}
