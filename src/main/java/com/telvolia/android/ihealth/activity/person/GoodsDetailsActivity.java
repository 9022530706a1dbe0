/*
 * Shows one product fetched by id: a paged image banner with dots, its name, description and
 * price, and an introduction page loaded in a web view. onCreate reads goodsId from the launching
 * intent and calls loadGoodsDetail, and onNewIntent repeats that with the new intent, so a reused
 * screen shows the new product. A successful response stores the detail, images, phone and
 * introduction in fields, then wires the buy button and fills the views. Tapping buy needs a
 * logged-in user and a network, and opens a dialog whose OK button places a call to the product's
 * phone.
 */
package com.telvolia.android.ihealth.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.GoodsBannerPagerAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GetGoodsDetailsEntity;
import com.telvolia.android.ihealth.entity.GetGoodsDetailsEntity.GoodsDetailsResult;
import com.telvolia.android.ihealth.entity.GetGoodsDetailsEntity.GoodsDetailsResult.GoodsDetails.GoodsDetailsImage;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情界面
 *
 */
@SuppressWarnings("deprecation")
public class GoodsDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		TitleView.TitleClickListener {

	private TitleView titleView;
	private Dialog buyDialog;
	private GoodsBannerPagerAdapter imageAdapter;
	private RadioGroup pointGroup;
	private ViewPager viewPager;
	private TextView briefText;
	private boolean hasNetwork;
	private TextView buyButton,nameText,priceText;
	private String phone,introduce;
	private TextView phoneText;
	private Button okButton,cancelButton;
	private WebView webView;
	private int goodsId;
	private boolean isLoggedIn;
	private LoadingDialog loadingDialog;
	private GoodsDetailsResult.GoodsDetails goodsDetail;
	/**
	 * Starts empty and is replaced by the response's image list. onPageSelected divides by its
	 * size to pick a dot.
	 */
	private List<GoodsDetailsResult.GoodsDetails.GoodsDetailsImage> goodsImages = new ArrayList<GoodsDetailsResult.GoodsDetails.GoodsDetailsImage>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		initViews();
		// The network is checked only here. With none, no request is made and the buy button is
		// never wired, since bindListeners runs only after a successful load.
		hasNetwork = NetworkUtils.isNetworkAvailable(GoodsDetailsActivity.this);
		if (!hasNetwork) {
			ToastUtil.showShortToast(GoodsDetailsActivity.this, "无网络连接");
		} else {
			readGoodsId();
			loadGoodsDetail(String.valueOf(goodsId));
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存界面状态
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra gives -1, which is sent as the id "-1".
		goodsId = intent.getIntExtra("goodsId", -1);
		loadGoodsDetail(String.valueOf(goodsId));
	}

	private void showImages(List<GoodsDetailsImage> imageList) {
		imageAdapter = new GoodsBannerPagerAdapter(GoodsDetailsActivity.this, imageList);
		viewPager.setAdapter(imageAdapter);
		viewPager.setOnPageChangeListener(GoodsDetailsActivity.this);
		// An empty image list still gets an adapter but skips the dots.
		if (imageList.size() != 0) {
			initPoints(imageList.size());
		}
	}
	
	private void loadGoodsDetail(String goodsId) {
		try {
			// Each load creates a new dialog and overwrites the field, so later dismiss calls act
			// on the newest one.
			showLoading();
			List<String> params = new ArrayList<String>();
			params.add(goodsId);
			String json = JsonUtils.buildRequest(params, "1", "model.capdpm.model.goods.get_goods_detail");
			ApiRequest.postJson(ServerConfig.baseUrl, json,
					new ContextResponseCallback(GoodsDetailsActivity.this) {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							try {
								String result = responseInfo.result;
								GetGoodsDetailsEntity bean = GsonUtils.fromJson(result, GetGoodsDetailsEntity.class);
								GoodsDetailsResult goodsDetailsResult = bean.getResult();
								String resultCode = goodsDetailsResult.getresultCode();
								// Only "false" is treated as no data and just dismisses the
								// dialog; any other code goes down the success branch.
								if (resultCode.equals("false")) {
									loadingDialog.dismiss();
								} else {
									goodsDetail = goodsDetailsResult.getGoodsDetail();
									goodsImages = goodsDetail.getGoodsImg();
									phone = goodsDetail.getPhone();
									introduce = goodsDetail.getGoodsIntroduce();
									// Listeners are bound here rather than in onCreate, so the buy
									// button does nothing until a detail has loaded.
									bindListeners();
									bindGoodsData();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 初始化导航点
	 */
	private void initPoints(int count) {
		// A single image gets no dots. Otherwise the group is cleared first so a reload does not
		// pile up dots; for example, count 3 gives three dots with the first checked.
		if (count != 1) {
			pointGroup.removeAllViews();
			for (int i = 0; i <count ; i++) {
				RadioButton point = (RadioButton) View.inflate(this, R.layout.main_page_point_imagview, null);
				// Dots are disabled so taps cannot check them; only onPageSelected moves the
				// selection.
				point.setEnabled(false);
				pointGroup.addView(point);
			}
			
			((RadioButton) pointGroup.getChildAt(0)).toggle();
		}
	}
	/**
	 * 显示等待条
	 */
	private void showLoading() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}
	
	/**
	 * 获取商品ID
	 */
	private void readGoodsId() {
		Intent intent = getIntent();
		goodsId=intent.getIntExtra("goodsId", -1);

	}

	/**
	 * 绑定商品数据
	 */
	private void bindGoodsData() {
		showImages(goodsImages);
		nameText.setText(goodsDetail.getGoodsName());
		briefText.setText(goodsDetail.getGoodsDesc());
		// A price that prints as "-1.0" means none and shows 暂无. Anything else is prefixed with ￥,
		// so 25.5 shows ￥25.5.
		if (String.valueOf(goodsDetail.getGoodsPrice()).equals("-1.0")) {
			priceText.setText("暂无");
		}else {
			priceText.setText("￥"+goodsDetail.getGoodsPrice());
		}
		priceText.setTextColor(Color.parseColor("#888888"));
		//载入web页面
		if (!TextUtils.isEmpty(introduce)) {
			// Reached only with a non-empty introduction; otherwise the web view stays blank.
			webView.loadUrl(introduce);
		}
		// The dialog is dismissed only after every view has been filled.
		loadingDialog.dismiss();
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		buyButton.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		pointGroup = (RadioGroup) findViewById(R.id.ll);
		viewPager = (ViewPager) findViewById(R.id.goods_show_vp);
		titleView = (TitleView) findViewById(R.id.activity_goods_details_title_view);
		titleView.setTitleName("商品详情");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleClickListener(this);
		
		nameText = (TextView) findViewById(R.id.tv_goods_name);
		briefText = (TextView) findViewById(R.id.tv_goods_brief);
		priceText = (TextView) findViewById(R.id.tv_goods_shop_price);
		buyButton = (TextView) findViewById(R.id.activity_goods_details_tvBuy);
		webView = (WebView) findViewById(R.id.webview_goods_details);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Maps the page position to a dot with modulo; for example, position 4 with 3 images checks
	 * dot 1.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) pointGroup.getChildAt(position	% goodsImages.size())).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	/**
	 * 显示拨打电话dialog
	 */
	private void showBuyDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup layoutView = (ViewGroup) inflater.inflate(R.layout.dialog_call_phone, null);
		layoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layoutView.setBackgroundResource(R.drawable.dialog_call_phone_shape);
		buyDialog = new Dialog(this);
		okButton = (Button) layoutView.findViewById(R.id.activity_shopping_cart_dialog_ok);
		cancelButton = (Button) layoutView.findViewById(R.id.activity_shopping_cart_dialog_cancel);
		phoneText = (TextView) layoutView.findViewById(R.id.activity_shopping_cart_dialog_text);
		// Without a phone the dialog keeps the layout's default text, yet OK still builds a call
		// intent from the field.
		if (!TextUtils.isEmpty(phone)) {
			phoneText.setText(phone);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buyDialog != null) {
					buyDialog.dismiss();
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyDialog.dismiss();
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		WindowManager.LayoutParams layoutParams = buyDialog.getWindow().getAttributes();
		// Android requires requestWindowFeature before setContentView, so this request must stay
		// ahead of the setContentView call below.
		buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		buyDialog.setContentView(layoutView);
		buyDialog.getWindow().setGravity(Gravity.CENTER);
		buyDialog.show();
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
	public void onClick(View v) {
		// Network and login are read fresh on each click. The login check wraps the id switch, so
		// a logged-out user gets 用户未登录 for any clicked view before the network is considered.
		hasNetwork = NetworkUtils.isNetworkAvailable(this);
		isLoggedIn = LoginChecker.isLoggedIn();
		if (isLoggedIn) {
			switch (v.getId()) {
		   case R.id.activity_goods_details_tvBuy:
				if (!hasNetwork) {
					ToastUtil.showShortToast(GoodsDetailsActivity.this, "无网络连接");
				} else {
					showBuyDialog();
				}
			   break;
		   default:
			break;
		    }
		} else {
			ToastUtil.showLong(getApplicationContext(), "用户未登录");
		}

	}

}
