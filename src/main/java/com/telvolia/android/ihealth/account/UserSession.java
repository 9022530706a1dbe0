/*
 * Keeps app and user state in SharedPreferences. A first-start flag lives in its own
 * "appguide_pref" file, and the login id, token, username and hashed password live in the "userSp"
 * file through PrefsUtil. Login code writes with saveLoginResult and saveUser, other requests read
 * getId and getToken, and clearPreferences wipes the whole user file.
 */
package com.telvolia.android.ihealth.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.entity.LoginResultEntity;
import com.telvolia.android.ihealth.entity.UserEntity;
import com.telvolia.android.ihealth.util.PrefsUtil;
import com.telvolia.android.ihealth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserSession {

	private static String prefName = "userSp";

	/**
	 * 是否是第一次进入程序，传入一个上下问的环境
	 */
	public static boolean isFirstStart(Context context) {
		// Defaults to true, so a fresh install or cleared app data reports a first start until
		// markNotFirstStart has run.
		SharedPreferences prefs = context.getSharedPreferences(
				"appguide_pref", Context.MODE_PRIVATE);
		return prefs.getBoolean("isFirstStart", true);
	}

	/**
	 * 标记程序并非第一次启动
	 */
	public static void markNotFirstStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"appguide_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isFirstStart", false);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}

	/**
	 * 清空token
	 */
	public void clearToken() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// Overwrites the token with an empty string instead of removing the key, so getToken
		// afterwards returns "".
		list.add(new BasicNameValuePair("token", ""));
		PrefsUtil.savePreferences(MyApplication.instance, prefName, list);
	}
	
	
	/**
	 * 保存登录返回的id和token
	 */
	public void saveLoginResult(LoginResultEntity loginResult) {
		try {
			// Expects the result list to hold the id at index 0 and the token at index 1. A
			// missing entry or a null result throws, lands in the catch, and then nothing is
			// saved.
			String id = loginResult.getResult().get(0);
			String token = loginResult.getResult().get(1);
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("id", id));
			list.add(new BasicNameValuePair("token", token));
			PrefsUtil
					.savePreferences(MyApplication.instance, prefName, list);
		} catch (Exception e) {
			ToastUtil.showShortToast(MyApplication.instance, "服务器连接失败，请稍后重试");
		}
	}

	/**
	 * 保存用户名和密码的MD5摘要（登录时发送的正是该摘要）
	 */
	public void saveUser(String username, String password) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("username", username));
		// Stores the MD5 hex of the password, the same form login sends, so getUser can return it
		// for a later login without hashing it again.
		list.add(new BasicNameValuePair("password", MyApplication.loginManager.md5(password)));
		PrefsUtil
				.savePreferences(MyApplication.instance, prefName, list);
	}

	/**
	 * Returns the stored username and the hashed password, not the text the user typed.
	 */
	public UserEntity getUser() {
		String username = PrefsUtil.getPreference(
				MyApplication.instance, prefName, "username");
		String password = PrefsUtil.getPreference(
				MyApplication.instance, prefName, "password");
		return new UserEntity(username, password);
	}

	public String getToken() {
		return PrefsUtil.getPreference(MyApplication.instance,
				prefName, "token");
	}

	public String getId() {
		return PrefsUtil.getPreference(MyApplication.instance,
				prefName, "id");
	}

	public void clearPreferences() {
		PrefsUtil.clearPreferences(MyApplication.instance,
				prefName);
	}
}
