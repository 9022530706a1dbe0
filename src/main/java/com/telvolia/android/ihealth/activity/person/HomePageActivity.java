/*
 * Switches one content container among three tab fragments and keeps the bottom bar's icons and
 * text colours in step with the chosen tab. onCreate binds the bar views, takes back any fragments
 * the manager restored under the tags "0", "1" and "2", and then shows tab 0. onClick maps each
 * bar layout to an index for showFragment. A back press only arms a static flag and a 3000 ms
 * timer; a second press while the flag is still set finishes the activity and ends the process.
 */
package com.telvolia.android.ihealth.activity.person;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.fragment.FragmentHealthRecord;
import com.telvolia.android.ihealth.fragment.Fragment_Consult;
import com.telvolia.android.ihealth.fragment.Fragment_Healthy;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared across instances of this activity. The first back press sets it and
	 * a timer thread clears it after 3000 ms.
	 */
	private static Boolean sExitPending = false;

	/**
	 * Each stays null until its tab is first shown or the fragment is found by tag in onCreate.
	 * Index 0 uses healthyFragment with tag "0", index 1 consultFragment with "1", and index 2
	 * healthRecordFragment with "2".
	 */
	private Fragment healthRecordFragment, consultFragment, healthyFragment;

	private FragmentManager fragmentManager;

	/** 底部导航栏布局文件 */
	private ImageView healthRecordIcon, consultIcon, newsIcon;

	private TextView healthRecordText, consultText, newsText;

	private LinearLayout healthRecordLayout, consultLayout, newsLayout;

	private boolean loggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		initViews();
		Bundle bundle = getIntent().getBundleExtra("launchBundle");
		fragmentManager = getSupportFragmentManager();
		// After a recreation the fragment manager has restored the tabs' fragments; take them back
		healthyFragment = fragmentManager.findFragmentByTag("0");
		consultFragment = fragmentManager.findFragmentByTag("1");
		healthRecordFragment = fragmentManager.findFragmentByTag("2");
		// Must follow initViews and the tag lookups: updateTabs touches the bar views, and the
		// lookups decide whether tab 0 is added again or only shown.
		showFragment(0);
		loggedIn = LoginChecker.isLoggedIn();
		if (bundle != null) {
			// The login prompt appears only when the launch bundle's "message" entry equals
			// "message" and no user is logged in.
			if (bundle.getString("message").equals("message")) {
				if (!loggedIn) {
					ToastUtil.showShortToast(getApplicationContext(), "请登录");
				}
			}
		}
	}

	/**
	 * Each fragment is added once and afterwards only hidden or shown, so it keeps its views and
	 * state between tab switches. An index other than 0 to 2 hides every tab fragment and shows
	 * none.
	 */
	private void showFragment(int index) {
		updateTabs(index);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (healthyFragment == null) {
				healthyFragment = new Fragment_Healthy();
				// The tag lets onCreate find this instance again after the activity is recreated.
				transaction.add(R.id.content, healthyFragment, "0");
			} else {
				transaction.show(healthyFragment);
			}
			break;

		case 1:
			if (consultFragment == null) {
				consultFragment = new Fragment_Consult();
				transaction.add(R.id.content, consultFragment, "1");
			} else {
				transaction.show(consultFragment);
			}
			break;
		case 2:
			if (healthRecordFragment == null) {
				healthRecordFragment = new FragmentHealthRecord();
				transaction.add(R.id.content, healthRecordFragment, "2");
			} else {
				transaction.show(healthRecordFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (healthyFragment != null) {
			transaction.hide(healthyFragment);
		}
		if (consultFragment != null) {
			transaction.hide(consultFragment);
		}
		if (healthRecordFragment != null) {
			transaction.hide(healthRecordFragment);
		}

	}

	/**
	 * Every tab is first reset to its inactive image and colour, then only the chosen one gets its
	 * active pair, so exactly one tab is highlighted for indexes 0 to 2 and none for any other
	 * index.
	 */
	private void updateTabs(int index) {
		newsIcon.setImageResource(R.drawable.news_false);
		newsText.setTextColor(Color.parseColor("#727272"));
		consultIcon.setImageResource(R.drawable.consult_false);
		consultText.setTextColor(Color.parseColor("#727272"));
		healthRecordIcon.setImageResource(R.drawable.health_false);
		healthRecordText.setTextColor(Color.parseColor("#727272"));
		switch (index) {
		case 0:
			newsIcon.setImageResource(R.drawable.news_trues);
			newsText.setTextColor(Color.parseColor("#3cc5a0"));
			break;
		case 1:
			consultIcon.setImageResource(R.drawable.consult_true);
			consultText.setTextColor(Color.parseColor("#3cc5a0"));
			break;
		case 2:
			healthRecordIcon.setImageResource(R.drawable.health_true);
			healthRecordText.setTextColor(Color.parseColor("#3cc5a0"));
			break;
		default:
			break;
		}
	}

	private void initViews() {
		healthRecordLayout = (LinearLayout) findViewById(R.id.ll_home_page_health_record);
		healthRecordText = (TextView) findViewById(R.id.tv_home_page_health_record);
		healthRecordIcon = (ImageView) findViewById(R.id.iv_home_page_health_record);
		consultLayout = (LinearLayout) findViewById(R.id.ll_home_page_consult);
		consultText = (TextView) findViewById(R.id.tv_home_page_consult);
		consultIcon = (ImageView) findViewById(R.id.iv_home_page_consult);
		newsLayout = (LinearLayout) findViewById(R.id.ll_home_page_news);
		newsText = (TextView) findViewById(R.id.tv_home_page_news);
		newsIcon = (ImageView) findViewById(R.id.iv_home_page_news);

		newsLayout.setOnClickListener(this);
		consultLayout.setOnClickListener(this);
		healthRecordLayout.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to exitApp without calling super, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		}
		return false;
	}

	private void exitApp() {
		if (!sExitPending) {
			sExitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 如果3000毫秒内无连续两次回退按钮则，取消退出
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					sExitPending = false;
				}
			}, 3000);
		} else {
			// finish alone does not end the process, so System.exit(0) follows it.
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		// The news bar item shows index 0, which holds Fragment_Healthy.
		switch (v.getId()) {
		case R.id.ll_home_page_news:
			showFragment(0);
			break;
		case R.id.ll_home_page_consult:
			showFragment(1);
			break;
		case R.id.ll_home_page_health_record:
			showFragment(2);
			break;

		default:
			break;
		}

	}
}
