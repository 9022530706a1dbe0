/*
 * Shows the signed-in user's health checkup records as a list inside a pull-to-refresh scroll
 * view, fetched page by page from the server. loadRecords() posts one request carrying a cursor
 * string. Its success callback either replaces records (when the field minId is null) or appends
 * to it, then stores the returned minId as the next cursor. Pull-down, the first onResume() after
 * login and a returned "result" extra of 400 all call loadRecords("0"). Tapping a record opens its
 * details screen for a result, which can trigger that reload.
 */
package com.telvolia.android.ihealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvolia.android.ihealth.adapter.HealthRecordNutritionAdapter;
import com.telvolia.android.ihealth.activity.person.HealthRecordDetailsActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.entity.BaseOutInfo;
import com.telvolia.android.ihealth.entity.GetHealthRecordListEntity;
import com.telvolia.android.ihealth.view.NoSlidingListview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentHealthCheckup extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>,
        HealthRecordNutritionAdapter.RecordSelectedListener {
    private View rootView;
    private PullToRefreshScrollView refreshLayout;
    private NoSlidingListview listView;
    private boolean networkAvailable;
    private boolean loggedIn;
    private LoadingDialog loadingDialog;
    private HealthRecordNutritionAdapter adapter;
    /**
     * Holds the rows shown by the adapter. A first-page success reassigns this field to the list
     * from the response, so setupAdapter() runs afterwards to build an adapter over the new list
     * object.
     */
    private List<GetHealthRecordListEntity.GetHealthRecordListResult.HealthRecordList> records = new ArrayList<>();
    private RelativeLayout loadFailLayout;
    private boolean visibleToUser;
    /**
     * Paging cursor taken from the last successful response. While it is null, the next successful
     * response replaces the whole list instead of appending; only onPullDownToRefresh() sets it
     * back to null.
     */
    private String minId = null;
    /**
     * Stays true until onResume() triggers the first-page load while logged in, and is set back to
     * true whenever onResume() finds the user logged out.
     */
    private boolean firstLoad = true;
    /**
     * Holds the last "result" extra read in onActivityResult(), not the activity result code.
     */
    private int resultCode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_health_checkup, null);
        initViews(rootView);
        setListeners();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode parameter is not used. The field takes the int extra "result", or 0 when
        // the screen returned no Intent or no extras, and 0 matches no case below.
        Bundle bundle = data == null ? null : data.getExtras();
        this.resultCode = bundle == null ? 0 : bundle.getInt("result");

        // Only a "result" extra of 400 reloads from the first page. Any other value, or a screen
        // closed with no result, leaves the list unchanged.
        switch (this.resultCode) {
            case 400:
                // The list is emptied and the adapter notified before the reload, so the old rows
                // disappear while the request runs.
                records.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadRecords("0");
                break;
        }
    }


    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
    }


    private void initViews(View view) {
        refreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.health_checkup_scroll_view);
        // Only the pull-down gesture is enabled on this view.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        loadFailLayout = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
        listView = (NoSlidingListview) view.findViewById(R.id.activity_health_history_listview);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clearing the cursor makes the success callback replace the list rather than append to
        // it.
        minId = null;
        loadRecords("0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Requests the page after the stored cursor; if minId is still null, the string passed is
        // null.
        loadRecords(minId);
    }

    /**
     * 获取数据
     */
    private void loadRecords(final String minIdString) {
        try {
            // Logged out: close any dialog from an earlier call, stop the refresh spinner and send
            // no request.
            loggedIn = LoginChecker.isLoggedIn();
            if (!loggedIn) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                refreshLayout.onRefreshComplete();
                return;
            }

            // A new dialog is created on every call, so the callbacks below dismiss whichever
            // dialog the most recent call stored in loadingDialog.
            showLoadingDialog();
            networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
            if (!networkAvailable) {
                ToastUtil.showShortToast(getActivity(), "无网络连接");
                refreshLayout.onRefreshComplete();
                loadingDialog.dismiss();
            }

            // Positional request parameters: the cursor string first, then the fixed value "3".
            // "13" and the service name go to JsonUtils.buildRequest with them.
            List<String> params = new ArrayList<String>();
            params.add(minIdString);
            params.add("3");
            String json = JsonUtils.buildRequest(params, "13",
                    "model.capdpm.service.yhealth_info.get_health_record_list");
            ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(getActivity()) {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    super.onFailure(exception, msg);
                    refreshLayout.onRefreshComplete();
                    loadingDialog.dismiss();
                    loadFailLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    try {
                        refreshLayout.onRefreshComplete();
                        loadingDialog.dismiss();
                        String json = responseInfo.result;
                        // The response is first read as BaseOutInfo, and a result code equal to
                        // the string "false" takes the error branch.
                        if (GsonUtils.fromJson(json, BaseOutInfo.class).getResult().getResultCode().equals("false")) {
                            updateVisibleToUser();
                            // On a first-page request an error empties the list and rebuilds the
                            // adapter over it. On a later page it returns early if rows are
                            // already shown, so they stay visible.
                            if (minIdString.equals("0")) {
                                loadFailLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                records.clear();
                                setupAdapter();
                            } else {
                                if (records.size() != 0) {
                                    return;
                                }
                            }
                            if (visibleToUser) {
                                return;
                            }
                        } else {
                            GetHealthRecordListEntity.GetHealthRecordListResult result = GsonUtils
                                    .fromJson(json, GetHealthRecordListEntity.class).getResult();
                            loadFailLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // The choice depends on the field minId, not on the argument. After a
                            // pull-down, minId is null, so the page replaces the list; that page
                            // sets minId, so the next success appends and only notifies the
                            // adapter.
                            if (minId == null) {
                                records.clear();
                                records = result.getList();
                                setupAdapter();
                            } else {
                                records.addAll(result.getList());
                                adapter.notifyDataSetChanged();
                            }
                            // Stored after the rows are applied, so the next pull-up continues
                            // from this page.
                            minId = result.getMinId();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        return;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
        loadingDialog.setDismissable(true);
        if (!loadingDialog.shown) {
            loadingDialog.show();
        }
    }

    private void updateVisibleToUser() {
        // Records whether the hosting pager currently marks this fragment as the visible page.
        visibleToUser = getUserVisibleHint();
    }

    private void setupAdapter() {
        // Gives the adapter the current records object and registers this fragment as the listener
        // for row taps.
        adapter = new HealthRecordNutritionAdapter(getActivity(), records);
        adapter.setRecordSelectedListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loggedIn = LoginChecker.isLoggedIn();
        // Logged out: the list is hidden behind the fail layout and no request is made.
        if (!loggedIn) {
            loadFailLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            firstLoad = true;
        } else {
            // The first-page load runs once per login. firstLoad is set back to true while logged
            // out, so after the next login onResume() loads again.
            if (firstLoad) {
                firstLoad = false;
                records.clear();
                loadRecords("0");
            }
        }
    }

    /**
     * 打开下一个页面
     */
    public void openForResult(Class<?> cls) {
        // Launched with request code 400. onActivityResult() here ignores the request code and
        // reacts only to the "result" extra.
        Intent i = new Intent(getActivity(), cls);
        startActivityForResult(i, 400);
    }

    /**
     * 点击查看记录详情
     */
    @Override
    public void onRecordSelected(String record_id) {
        // Passes the selected record's id as the "record_id" extra. A "result" of 400 from this
        // screen reloads the list from the first page.
        Intent i = new Intent(getActivity(), HealthRecordDetailsActivity.class);
        i.putExtra("record_id", record_id);
        startActivityForResult(i, 400);
    }
}
