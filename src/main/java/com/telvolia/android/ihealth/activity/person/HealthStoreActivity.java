/*
 * Runs the store's front page: a banner of slide pictures that advances one page every three
 * seconds, and a grid of goods fetched one page at a time. onCreate starts both loads and the
 * banner timer. Pull-down clears minId and reloads the slides and the first page, while pull-up
 * asks for the page after minId. Each goods response either replaces or extends goodsList,
 * depending on whether minId was null, then sets minId from the response, which also decides
 * whether pull-up stays enabled. Tapping a grid item opens GoodsDetailsActivity with that item's
 * goodsId.
 */
package com.telvolia.android.ihealth.activity.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.BannerPagerAdapter;
import com.telvolia.android.ihealth.adapter.GoodsListAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GetHealthStoreGoodsList;
import com.telvolia.android.ihealth.entity.GetHealthStoreGoodsList.GetHealthStoreGoodsListResult;
import com.telvolia.android.ihealth.entity.GetStoreSlidePictures;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.view.NoSlidingGridview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康商城
 */
@SuppressLint("InflateParams") @SuppressWarnings("unused")
public class HealthStoreActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener,PullToRefreshBase.OnRefreshListener2<ScrollView>,TitleView.TitleClickListener{

	/**
	 * Paging cursor from the last goods response. Null means the next result replaces the list;
	 * non-null means the result is appended, and the value is the id sent for the next page.
	 */
	private String minId;
	private LoadingDialog loadingDialog;
	private ViewPager viewPager;
	private RadioGroup pointGroup;
	private NoSlidingGridview goodsGrid;
	private BannerPagerAdapter slideAdapter;
	private GoodsListAdapter goodsAdapter;
	private PullToRefreshScrollView refreshView;
	private TitleView titleView;
	private TextView emptyView;
	/**
	 * Replaced wholesale on a first-page result and appended to on later pages; item clicks index
	 * into it.
	 */
	private List<GetHealthStoreGoodsListResult.GetGoodsList> goodsList = new ArrayList<GetHealthStoreGoodsListResult.GetGoodsList>();
	/**
	 * Replaced by each slide response that holds pictures, as the banner is. Its size drives the dot
	 * count and the modulo in onPageSelected.
	 */
	List<GetStoreSlidePictures.PicurlResult.Picurl> slidePictures = new ArrayList<GetStoreSlidePictures.PicurlResult.Picurl>();
	//定时轮播
		@SuppressLint("HandlerLeak")
		private Handler autoScrollHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Moves one page forward per tick; onPageSelected wraps the position onto the
				// dots.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				// Each message schedules the next one 3000 ms later. One send starts a 3-second
				// cycle that runs until onDestroy removes its message.
				autoScrollHandler.sendEmptyMessageDelayed(0, 3000L);
			};
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_store);
		initViews();
		loadSlides();
		// This single send starts the loop before any slide has loaded.
		autoScrollHandler.sendEmptyMessageDelayed(0, 3000L);
		// "0" is the id used for a fresh first page, the same value pull-down sends.
		loadGoods("0");
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		// Passing null to removeCallbacksAndMessages drops every pending message, ending the
		// self-rescheduling banner loop.
		super.onDestroy();
		// 停止定时轮播
		autoScrollHandler.removeCallbacksAndMessages(null);
	}

	private void openGoodsDetail(Class<?> clazz, int position) {
		Intent intent = new Intent(HealthStoreActivity.this, clazz);
		// -1 opens the detail screen without a goodsId extra; grid clicks pass their own position.
		if (position != -1) {
			intent.putExtra("goodsId", goodsList.get(position).getGoodsId());
		}
		startActivity(intent);
	}
	
	private void showGoods(List<GetHealthStoreGoodsListResult.GetGoodsList> goodsList) {
		goodsGrid.setVisibility(View.VISIBLE);
		// A new adapter is built over the given list each time. Later pages append to goodsList
		// and call notifyDataSetChanged on this adapter.
		goodsAdapter = new GoodsListAdapter(goodsList, HealthStoreActivity.this, R.layout.item_store_goods);
		goodsGrid.setAdapter(goodsAdapter);
	}
	
	private void loadGoods(String id) {
		try {
			showLoading();
			List<String> params = new ArrayList<String>();
			params.add(id);
			String json = JsonUtils.buildRequest(params, "1", "model.capdpm.model.goods.get_index_newly_goods");
			ApiRequest.postJson(ServerConfig.baseUrl, json,
					new ContextResponseCallback(HealthStoreActivity.this) {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							try {
								String result = responseInfo.result;
								
								// Closes the dialog and ends the pull indicator before parsing, so
								// both finish even when parsing throws.
								hideLoading();
								GetHealthStoreGoodsList bean = GsonUtils
										.fromJson(result, GetHealthStoreGoodsList.class);
								if (bean != null) {
									GetHealthStoreGoodsListResult goodsInfoResult = bean
											.getResult();
									String resultCode = goodsInfoResult
											.getResultCode();
									if (resultCode.equals("false")) {//查询无数据
										ToastUtil.showShortToast(getApplicationContext(), "查询无数据");
										// No more data disables pull-up, leaving only pull-down.
										refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
										// The empty view appears only when nothing has been
										// loaded, so a later page that finds nothing keeps the
										// goods already shown.
										if (goodsList == null || goodsList.size() == 0) {
											goodsGrid.setVisibility(View.GONE);
											emptyView.setVisibility(View.VISIBLE);
										}
										// For a first-page request the list is also cleared and
										// the grid reset, so a refresh that finds nothing removes
										// the old goods.
										if (id=="0") {
											goodsList.clear();
											showGoods(goodsList);
											goodsGrid.setVisibility(View.GONE);
											emptyView.setVisibility(View.VISIBLE);
										}
									} else {//查询有数据
										// A null minId means a first page: the response list
										// replaces goodsList and a new adapter is built over it.
										if (minId == null) {	
											goodsList = goodsInfoResult.getList();
											showGoods(goodsList);
										} else {//上拉加载更多
											goodsList.addAll(goodsInfoResult.getList());
											goodsAdapter.notifyDataSetChanged();
											goodsGrid.setVisibility(View.VISIBLE);
										}
										// Visibility is settled again after either branch, so an
										// empty first page shows the empty view.
										if (goodsList == null || goodsList.size() == 0) {
											goodsGrid.setVisibility(View.GONE);
											emptyView.setVisibility(View.VISIBLE);
										} else {
											goodsGrid.setVisibility(View.VISIBLE);
											emptyView.setVisibility(View.GONE);
										}
										
										// The response's minId is the cursor for the next pull-up.
										// A null value leaves only pull-down, so a last page
										// without a minId stops further loading.
										minId = goodsInfoResult.getMinId();
										if (minId == null) {
											refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
										} else {
											refreshView.setMode(PullToRefreshBase.Mode.BOTH);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							hideLoading();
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
		if (count != 1) {
			pointGroup.removeAllViews();
			for (int i = 0; i <count ; i++) {
				RadioButton point = (RadioButton) View.inflate(this, R.layout.main_page_point_imagview, null);
				point.setEnabled(false);
				pointGroup.addView(point);
			}
			
			((RadioButton) pointGroup.getChildAt(0)).toggle();
		}
		
	}
	private void bindListeners() {
		titleView.setTitleClickListener(this);
		refreshView.setOnRefreshListener(this);
		goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGoodsDetail(GoodsDetailsActivity.class, position);
			}
		});
	}
	
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.activity_health_store_title_view);
		titleView.setTitleName("商品展示");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		pointGroup=(RadioGroup) findViewById(R.id.ll);
		goodsGrid = (NoSlidingGridview) findViewById(R.id.gv_goods_show);
		goodsGrid.setFocusable(false);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.sc_designated_area_goods_list);
		emptyView = (TextView) findViewById(R.id.tv_expect);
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
	 * 取消显示等待条
	 */
	private void hideLoading() {
		// Ends the pull indicator as well, so every response path that calls this also finishes a
		// refresh.
		refreshView.onRefreshComplete();
		// Dismisses whichever dialog the latest showLoading created.
		loadingDialog.dismiss();
	}
	/**
	 * 显示轮播图界面
	 */
	private void showSlides() {
		// An empty or null picture list leaves the current adapter and dots untouched.
		if (slidePictures!=null && slidePictures.size()!=0) {
			slideAdapter = new BannerPagerAdapter(HealthStoreActivity.this, slidePictures);
			viewPager.setAdapter(slideAdapter);
			viewPager.setOnPageChangeListener(HealthStoreActivity.this);
			if (slidePictures.size() != 0) {
				initPoints(slidePictures.size());
			}
		}
	}
	/**
	 * 加载轮播图数据
	 */
	private void loadSlides() {
		try {
			// No parameter list is sent, only the type code and the service name.
			String json = JsonUtils.buildRequest(null, "13", "model.capdpm.service.ad.get_home_page_slide_pictures");
			ApiRequest.postJson(ServerConfig.baseUrl, json,
					new ContextResponseCallback(HealthStoreActivity.this) {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							try {
								String result = responseInfo.result;

								// The slide response also ends the refresh and closes the latest
								// loading dialog, though loadSlides never opens one. Slide
								// requests have no failure handler, so a failed slide load leaves
								// the banner as it was.
								hideLoading();
								GetStoreSlidePictures bean = GsonUtils
										.fromJson(result, GetStoreSlidePictures.class);
								if (bean != null) {
									GetStoreSlidePictures.PicurlResult slideInfoResult = bean.getResult();	
									// An empty or missing list keeps the banner shown and the list it pages through
									if (slideInfoResult.getList()!=null && slideInfoResult.getList().size()!=0) {
										slidePictures = slideInfoResult.getList();
										showSlides();
									}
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

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Wraps the pager position onto the dots; for example, position 6 with 4 slides checks dot 2.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) pointGroup.getChildAt(position % slidePictures.size())).setChecked(true);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Without a network the pull indicator is stopped at once and nothing reloads.
		if (!NetworkUtils.isNetworkAvailable(HealthStoreActivity.this)) {
			this.refreshView.onRefreshComplete();
			ToastUtil.showShortToast(HealthStoreActivity.this, "无网络连接");
		} else {
			// Clearing minId first makes the goods response replace the list instead of appending
			// to it.
			minId = null;
			loadSlides();
			loadGoods("0");
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!NetworkUtils.isNetworkAvailable(HealthStoreActivity.this)) {
			this.refreshView.onRefreshComplete();
			ToastUtil.showShortToast(HealthStoreActivity.this, "无网络连接");
		}else {
			// The stored cursor is sent as the id, and minId stays set so the response is
			// appended.
			loadGoods(minId);
		}
		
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
}
