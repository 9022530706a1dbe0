/*
 * Parses JSON into an instance of the given class with a new Gson, returning null when parsing
 * throws any exception.
 */
package com.telvolia.android.ihealth.util;

import com.google.gson.Gson;

/**
 * JSON解析 .
 */
public class GsonUtils {

	/**
	 * 将Json解析为java实体
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(json, classOfT);
		} catch (Exception e) {

		}
		return t;
	}
}
