/*
 * Lets the user pick one of two gender options and sends the choice to the server. A tap on either
 * row first checks the network, stores 0 or 1 in gender and calls updateGender. updateGender wraps
 * a sex pair in a request, unquotes the nested object and posts it, and a result code of "true"
 * closes the screen with a success toast. The title's left button and the quit view close the
 * screen without sending anything.
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.GenderEntity;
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

/**
 * 修改性别
 */
public class GenderActivity extends BaseActivity implements View.OnClickListener, TitleView.TitleClickListener {
	
	private RelativeLayout manLayout, womenLayout;
	private TitleView titleView;
	private TextView quitView;
	
	private String username;
	/**
	 * Holds the last value sent: 0 for the first row and 1 for the second. It is set just before
	 * each request.
	 */
	private int gender;
	
	/** 更改性别 */
	private void updateGender(int gender, String username) {
		List<String> params = new ArrayList<String>();
		// The value goes out as a string, so 1 becomes "1", inside a pair that the builder nests
		// in the request.
		String info = JsonUtils.toJsonPair("sex", ""+gender);
		params.add("00");
		params.add(info);
		params.add("3");
		String json = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.modify_user_detail_info");
		// Drops the quote before each opening brace-and-quote and after each closing
		// quote-and-brace, so a pair the builder embedded as a quoted string reaches the server as
		// a JSON object.
		String jsonStr = json.replace("\"{\"", "{\"").replace("\"}\"", "\"}");
		Log.i("json", jsonStr);
		ApiRequest.postJson(ServerConfig.baseUrl, jsonStr, new ContextResponseCallback(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				try {
					// A parse failure, or a missing result whose code read throws, lands in the
					// catch below and only prints the trace. The screen then stays open with no
					// message.
					GenderEntity bean = GsonUtils.fromJson(result, GenderEntity.class);
					String resultCode = bean.getResult().getResultCode();
					// Only the exact code "true" counts as success; any other code leaves the
					// screen open silently.
					if (resultCode.equals("true")) {
						finish();
						// The toast uses the application context, so it still shows after finish()
						// has closed this screen.
						ToastUtil.showLong(getApplicationContext(), "修改成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", ""+msg);
    			// Every HTTP failure gets the same generic toast; msg only goes to the log.
    			ToastUtil.showLong(getApplicationContext(), "服务器访问异常，请稍后再试");
			}
		});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
		username = getIntent().getStringExtra("username");
		initViews();
		initTitle();
		bindListeners();
	}

	private void bindListeners() {
		titleView.setTitleClickListener(this);
		manLayout.setOnClickListener(this);
		womenLayout.setOnClickListener(this);
		quitView.setOnClickListener(this);
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.gender_title);
		manLayout = (RelativeLayout) findViewById(R.id.rl_gender_man);
		womenLayout = (RelativeLayout) findViewById(R.id.rl_gender_women);
		quitView = (TextView) findViewById(R.id.gender_quit);
		
	}

	private void initTitle() {
		titleView.setTitleName("性别");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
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
		switch (v.getId()) {
		case R.id.rl_gender_man:
			// The network is checked before each send. Without it no request is made and gender
			// keeps its previous value.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				gender = 0;
				updateGender(gender, username);
			} else {
				ToastUtil.showLong(getApplicationContext(), "无网络连接");
			}
			break;
		case R.id.rl_gender_women:
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				gender = 1;
				updateGender(gender, username);
			} else {
				ToastUtil.showLong(getApplicationContext(), "无网络连接");
			}
			break;
		case R.id.gender_quit:
			finish();
			break;
		default:
			break;
		}
	}
}
