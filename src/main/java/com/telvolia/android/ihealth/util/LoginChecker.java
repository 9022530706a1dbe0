/*
 * The user counts as logged in when the session username is neither empty nor "tourist"; for
 * example, "tourist" returns false.
 */
package com.telvolia.android.ihealth.util;

import android.text.TextUtils;

import com.telvolia.android.ihealth.MyApplication;

/**
 * 是否已用账号登录（游客不算）
 */
public class LoginChecker {

	public static boolean isLoggedIn() {
		String username = MyApplication.userSession.getUser().getUsername();
		return !TextUtils.isEmpty(username) && !username.equals("tourist");
	}
}
