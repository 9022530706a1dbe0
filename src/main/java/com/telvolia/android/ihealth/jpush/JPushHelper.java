/*
 * Registers the current user's id as the push alias, so MyApplication.userSession must be set
 * before init is called.
 */
package com.telvolia.android.ihealth.jpush;

import android.content.Context;

import com.telvolia.android.ihealth.MyApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：以用户id为别名，推送只发给该用户
 */
public class JPushHelper {

	public static void init(Context context) {
		JPushInterface.setAlias(context, MyApplication.userSession.getId());
	}
}
