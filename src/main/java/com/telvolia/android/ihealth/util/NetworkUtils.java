/*
 * Small UI-side checks: whether a connected network exists, a one-second click lock, and a mobile
 * number format test.
 */
package com.telvolia.android.ihealth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * 网络状态
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 防止重复提交：按钮点击后停用一秒
	 */
	public static void debounceClick(final View view, Context context) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 1000);
	}

	/**
	 * 手机号码格式：1开头的11位数字
	 */
	public static boolean isValidPhone(String phone) {
		// The second digit must be 3 to 9, so "12345678901" fails while "13812345678" passes.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
