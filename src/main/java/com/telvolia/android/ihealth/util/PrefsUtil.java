/*
 * Reads and writes string values in a named private SharedPreferences file.
 */
package com.telvolia.android.ihealth.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * SharedPreferences读写
 */
public class PrefsUtil {

	public static void savePreferences(Context context, String prefName, List<BasicNameValuePair> values) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		// Keys not in the list keep their stored values. A key that appears twice in the list ends
		// with its last value.
		for (BasicNameValuePair pair : values) {
			editor.putString(pair.getName(), pair.getValue());
		}
		// commit finishes the write before returning to the caller.
		editor.commit();
	}

	/**
	 * 没有该键时返回空字符串
	 */
	public static String getPreference(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void clearPreferences(Context context, String prefName) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
