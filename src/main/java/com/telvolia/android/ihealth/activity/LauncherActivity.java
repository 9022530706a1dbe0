/*
 * Routing screen with no layout: it picks the next screen from the first-start flag, starts it,
 * and finishes itself so Back never returns here.
 */
package com.telvolia.android.ihealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvolia.android.ihealth.account.UserSession;
import com.telvolia.android.ihealth.activity.person.HomePageActivity;

/**
 * 启动页：第一次启动进入引导页，以后进入首页
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UserSession.isFirstStart(this)) {
			// The flag is cleared before the guide starts, so the guide shows once.
			UserSession.markNotFirstStart(this);
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			startActivity(new Intent(this, HomePageActivity.class));
		}
		finish();
	}
}
