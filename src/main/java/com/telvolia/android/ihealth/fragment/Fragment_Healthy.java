/*
 * Builds a row of news category tabs from the server, then shows a paged hospital news list for
 * the selected tab. loadClassify runs once per view creation and selects the first tab, which
 * resets paging and calls loadNews. Paging state is classifyId plus minId. A minId of "0" asks for
 * the first page and makes the reply replace the list; any other value appends the next page. The
 * minId returned by the server is stored for the next pull-up. Pull-down always restarts at "0",
 * and rows open their news URL in NewsActivity.
 */
package com.telvolia.android.ihealth.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.telvolia.android.ihealth.activity.NewsActivity;
import com.telvolia.android.ihealth.activity.NewsSearchActivity;
import com.telvolia.android.ihealth.adapter.NewsListAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GetHospitalNewsList;
import com.telvolia.android.ihealth.entity.GetNewsTitleList;
import com.telvolia.android.ihealth.entity.HospitalNewsResult;
import com.telvolia.android.ihealth.entity.NewsEntity;
import com.telvolia.android.ihealth.entity.NewsTitleEntity;
import com.telvolia.android.ihealth.entity.NewsTitleResult;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页资讯：新闻分类，所选分类的医院新闻（下拉刷新第一页，上拉按minId加载下一页），公告搜索入口
 */
public class Fragment_Healthy extends Fragment implements View.OnClickListener,
		NewsListAdapter.OnNewsClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout classifyLayout;
	private PullToRefreshListView newsListView;
	private List<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private NewsListAdapter newsAdapter;
	private LoadingDialog loadingDialog;
	/** 所选分类 */
	private String classifyId;
	/** 下一页从此id往前取，"0"为第一页，null为没有更多 */
	private String minId = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_healthy, container, false);
		rootView.findViewById(R.id.tv_news_search).setOnClickListener(this);
		classifyLayout = (LinearLayout) rootView.findViewById(R.id.ll_news_classify);
		newsListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_news);
		// BOTH enables pull-down to refresh and pull-up to load the next page; both gestures
		// arrive in the OnRefreshListener2 methods below.
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
		newsListView.setOnRefreshListener(this);
		// The adapter wraps newsList itself, so loadNews only changes that list and notifies,
		// instead of setting a new adapter.
		newsAdapter = new NewsListAdapter(getActivity(), newsList);
		newsAdapter.setOnNewsClickListener(this);
		newsListView.setAdapter(newsAdapter);
		loadClassify();
		return rootView;
	}

	/**
	 * 获取新闻分类，选中第一个
	 */
	private void loadClassify() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), getString(R.string.network_state));
			return;
		}
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
		ApiRequest.postJson(ServerConfig.baseUrl, JsonUtils.buildRequest(null, "13",
				"model.capdpm.service.news_info.get_news_title_list"), new ContextResponseCallback(getActivity()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismiss();
				NewsTitleResult result = GsonUtils.fromJson(responseInfo.result, GetNewsTitleList.class).getResult();
				if (result == null || !"true".equals(result.getResultCode())) {
					return;
				}
				// Each tab carries its category id as its tag. This fragment is the click listener
				// for every tab, and onClick treats any view other than the search box as a tab.
				for (NewsTitleEntity classify : result.getClassify()) {
					TextView tab = new TextView(getActivity());
					tab.setText(classify.getNewsClassify());
					tab.setTag(classify.getClassifyId());
					tab.setGravity(Gravity.CENTER);
					// Padding is given in raw pixels, not dp.
					tab.setPadding(32, 0, 32, 0);
					tab.setOnClickListener(Fragment_Healthy.this);
					classifyLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
				}
				// With no categories no tab is selected, classifyId stays null, and both pull
				// gestures end at once.
				if (classifyLayout.getChildCount() > 0) {
					selectClassify(classifyLayout.getChildAt(0));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				loadingDialog.dismiss();
			}
		});
	}

	private void selectClassify(View tab) {
		// Every tab is reset to grey before the chosen one is highlighted, so exactly one tab is
		// coloured.
		for (int i = 0; i < classifyLayout.getChildCount(); i++) {
			((TextView) classifyLayout.getChildAt(i)).setTextColor(Color.parseColor("#727272"));
		}
		((TextView) tab).setTextColor(Color.parseColor("#3cc5a0"));
		classifyId = (String) tab.getTag();
		// A new category restarts paging, so the reply replaces the previous category's news
		// instead of appending to it.
		minId = "0";
		loadNews();
	}

	/**
	 * 获取所选分类的一页新闻：第一页替换列表，其后的页追加
	 */
	private void loadNews() {
		// Captured before the request because minId is overwritten when the reply arrives. For
		// example, a pull-up with minId "57" appends, while a tab selection that set minId to "0"
		// clears the list first.
		final boolean firstPage = "0".equals(minId);
		List<String> params = new ArrayList<String>();
		params.add(classifyId);
		params.add(minId);
		ApiRequest.postJson(ServerConfig.baseUrl, JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.news_info.get_hospital_news_list"), new ContextResponseCallback(getActivity()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Ends the refresh spinner whether or not the result code is accepted.
				newsListView.onRefreshComplete();
				HospitalNewsResult result = GsonUtils.fromJson(responseInfo.result, GetHospitalNewsList.class).getResult();
				if (result == null || !"true".equals(result.getResultCode())) {
					return;
				}
				if (firstPage) {
					newsList.clear();
				}
				newsList.addAll(result.getNewsList());
				newsAdapter.notifyDataSetChanged();
				// Stored only on success. A null here makes later pull-ups stop without sending a
				// request.
				minId = result.getMinId();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				newsListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_news_search) {
			startActivity(new Intent(getActivity(), NewsSearchActivity.class));
		} else {
			selectClassify(v);
		}
	}

	@Override
	public void onNewsClick(int position) {
		Intent intent = new Intent(getActivity(), NewsActivity.class);
		// Passes the entry's content field under the key "Url".
		intent.putExtra("Url", newsList.get(position).getNewsContent());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Every early exit must call onRefreshComplete, otherwise the refresh indicator keeps
		// showing.
		if (classifyId == null || !NetworkUtils.isNetworkAvailable(getActivity())) {
			newsListView.onRefreshComplete();
			return;
		}
		minId = "0";
		loadNews();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 没有更多
		if (minId == null || classifyId == null || !NetworkUtils.isNetworkAvailable(getActivity())) {
			newsListView.onRefreshComplete();
			return;
		}
		loadNews();
	}
}
