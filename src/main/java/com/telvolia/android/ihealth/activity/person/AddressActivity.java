/*
 * Edits the user's address. Tapping the address row shows a three-wheel province, city and
 * district picker, and the keep button sends the chosen region plus a typed street address to the
 * server. The state shared by these methods is currentProvince, currentCity and currentDistrict.
 * onProvinceSelected and onCitySelected write them as the wheels cascade, the district branch of
 * onChanged writes the district and its code, and updateRegionText copies them into three text
 * views. saveAddress reads those text views rather than the fields, so what is sent is what is
 * displayed.
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.BasessActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.view.widget.ArrayWheelAdapter;
import com.telvolia.android.ihealth.view.widget.OnWheelChangedListener;
import com.telvolia.android.ihealth.view.widget.WheelView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址activity
 * @ClassName: AddressActivity
 */
public class AddressActivity extends BasessActivity implements View.OnClickListener,TitleView.TitleClickListener,OnWheelChangedListener {

	private TitleView titleView;
	private EditText detailAddressEdit;
	private TextView provinceView;
	private TextView cityView;
	private TextView areaView;
	private TextView keepView;
	private LinearLayout addressLayout;
	private LinearLayout linkLayout;
	/**
	 * Set by the detail watcher. It only picks the keep button background and does not decide
	 * whether saving is allowed.
	 */
	private boolean hasText;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initViews();
		initTitle();
		bindListeners();
	}

	/**
	 * 保存地址信息到网络
	 */
	private void saveAddress(String detailAddress,String province,String city,String district) {
		//省市区与详细地址拼接
		StringBuffer area = new StringBuffer();
		// The four parts are joined with no separator: A, B, C and street D give ABCD. When
		// province equals city, the city view holds the district and the area view is empty, so X,
		// Y, an empty string and D give XYD.
		area.append(province).append(city).append(district).append(detailAddress);
		List<String> params = new ArrayList<>();
		// Only the joined text is escaped and wrapped as an "address" pair. After buildRequest,
		// the two replacements drop the quote directly before {" and the quote directly after the
		// closing }.
		String jElement = JsonUtils.toJsonPair("address", JsonUtils.escapeUnicode(area.toString()));
		params.add("01");
		params.add(jElement);
		params.add("3");

		String jReq = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.modify_user_detail_info");
		jReq = jReq.replace("\"{\"", "{\"");
		jReq = jReq.replace("\"}\"", "\"}");
		Log.i("json",jReq);
		ApiRequest.postJson(ServerConfig.baseUrl, jReq, new ContextResponseCallback(this) {
			@Override
			public void onFailure( HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb",""+ msg);

				// Every transport failure gets the same fixed toast, and the screen stays open so
				// the user can try again.
				ToastUtil.showShortToast(AddressActivity.this.getApplicationContext(), "服务器访问异常，请稍后再试");
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result).getJSONObject("result");

					// Only resultCode "true" closes the screen and shows the server's message.
					// Other codes do nothing, and malformed JSON is only printed.
					if (object.getString("resultCode").equals("true")) {
						AddressActivity.this.finish();
						ToastUtil.showShortToast(AddressActivity.this.getApplicationContext(), object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 添加各控件监听
	 */
	private void bindListeners() {
		titleView.setTitleClickListener(this);
		addressLayout.setOnClickListener(this);
		// All three wheels share onChanged, which tells them apart by reference.
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		keepView.setOnClickListener(this);
		detailAddressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					hasText = true;
				} else {
					hasText = false;
				}
				updateKeepBackground();
			}

			protected void updateKeepBackground() {
				if (hasText) {
					keepView.setBackgroundResource(R.drawable.personalinfo_button);
				} else {
					keepView.setBackgroundResource(R.drawable.password_button2);
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		linkLayout = (LinearLayout) findViewById(R.id.ll_address_link);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		titleView = (TitleView) findViewById(R.id.address_title);
		detailAddressEdit = (EditText) findViewById(R.id.detail_address_et);
		provinceView = (TextView) findViewById(R.id.pro);
		cityView = (TextView) findViewById(R.id.city);
		areaView = (TextView) findViewById(R.id.area);
		keepView = (TextView) findViewById(R.id.address_keep);
		provinceWheel = (WheelView) findViewById(R.id.id_province);
		cityWheel = (WheelView) findViewById(R.id.id_city);
		districtWheel = (WheelView) findViewById(R.id.id_district);
	}

	/**
	 * 初始化TitleView
	 */
	private void initTitle() {
		titleView.setTitleName("所在区域");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
	}

	/**
	 * 显示当前省市区信息
	 */
	private void updateRegionText() {
		// 省与市相同（直辖市）时，市一栏显示区
		if(!currentProvince.equals(currentCity)){
			provinceView.setText(currentProvince);
			cityView.setText(currentCity);
			areaView.setText(currentDistrict);
		} else if(currentProvince.equals(currentCity)){
			// Example: province and city both X with district Y shows X, Y and an empty area view.
			provinceView.setText(currentProvince);
			cityView.setText(currentDistrict);
			areaView.setText("");
		}
	}

	private void onCitySelected() {
		int cityIndex = cityWheel.getCurrentItem();
		// The city wheel index selects from the current province's city array; a province with no
		// city list has the one blank entry that onProvinceSelected put on the wheel.
		String[] cities = cityMap.get(currentProvince);
		currentCity = cities == null || cities.length == 0 ? "" : cities[cityIndex];
		String[] areas = districtMap.get(currentCity);

		if (areas == null || areas.length == 0) {
			areas = new String[]{""};
		}

		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// districtIndex is read back from the wheel after it was set to 0, and currentDistrict
		// takes that entry of areas, which is blank for a city with no list.
		districtWheel.setCurrentItem(0);

		int districtIndex = districtWheel.getCurrentItem();
		currentDistrict = areas[districtIndex];
	}


	private void onProvinceSelected() {
		int provinceIndex = provinceWheel.getCurrentItem();
		// The wheel index maps directly into provinceNames, the same array the province wheel
		// displays.
		currentProvince = provinceNames[provinceIndex];
		String[] cities = cityMap.get(currentProvince);

		// A province without a city list still gets a one-entry blank wheel, so these methods
		// never give the city wheel an empty adapter.
		if (cities == null || cities.length == 0) {
			cities = new String[]{""};
		}

		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		cityWheel.setCurrentItem(0);

		// Choosing a city cascades on to rebuild the district wheel.
		onCitySelected();
	}

	/**
	 * 初始化所有滚轮组件
	 */
	private void initWheels() {
		// Province data must be loaded before the province adapter is built from provinceNames.
		loadProvinceData();

		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
		// 设置可见条目数量
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);

		// Runs on every tap of the address row. The province follows whatever item the province
		// wheel reports, while city and district go back to their first entries.
		onProvinceSelected();
		onCitySelected();
	}


	@Override
	public void onTitleClick(int index) {
		// Index 0 closes the screen, and every other index is ignored.
		switch (index) {
		case 0:
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * 滚轮选择地址的监听事件
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			onProvinceSelected();
		} else if (wheel == cityWheel) {
			onCitySelected();
		} else if (wheel == districtWheel) {
			// newValue indexes the current city's district array, or the one blank entry of a city
			// with no district list. The district code is updated together with the name.
			String[] areas = districtMap.get(currentCity);
			currentDistrict = areas == null || areas.length == 0 ? "" : areas[newValue];
			// The code is looked up by the city and district names joined together; for example, B
			// and C give the key BC.
			currentDistrictCode = districtCodes.get(currentCity + currentDistrict);
		}

		// Runs after any wheel change, so the three text views show the latest cascade.
		updateRegionText();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:
			// The picker is shown and the wheels are rebuilt each time the row is tapped.
			linkLayout.setVisibility(View.VISIBLE);

			initWheels();
			updateRegionText();
			break;

		case R.id.address_keep:
			// The picker is hidden before the checks, so it closes even when saving is refused.
			linkLayout.setVisibility(View.GONE);

			// The detail check does not trim, so text of only spaces passes. The region check
			// blocks saving only while the province view still shows 省份 and the city view still
			// shows 市区.
			if (detailAddressEdit.getText().toString().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请填写具体地址");
			} else if (provinceView.getText().toString().equals("省份")
					&& cityView.getText().toString().equals("市区")){
				ToastUtil.showShortToast(getApplicationContext(), "请选择地址");
			} else {
				saveAddress(detailAddressEdit.getText().toString(),provinceView.getText().toString(),cityView.getText().toString(),areaView.getText().toString());
			}
			break;

		default:
			break;
		}

	}

}
