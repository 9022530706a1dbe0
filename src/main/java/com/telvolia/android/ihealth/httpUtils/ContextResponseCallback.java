/*
 * Base callback for ApiRequest that holds the Context it was created with. onSuccess does nothing
 * by default and onFailure logs a warning, so subclasses that override onFailure call super to
 * keep the log.
 */
package com.telvolia.android.ihealth.httpUtils;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 请求回调，持有发起请求的Context
 */
public class ContextResponseCallback extends RequestCallBack<String> {
	protected Context context;

	public ContextResponseCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Log.w("ContextResponseCallback", msg, error);
	}
}
