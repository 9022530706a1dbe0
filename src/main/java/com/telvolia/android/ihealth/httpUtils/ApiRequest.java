/*
 * Sends a JSON POST on a shared cached thread pool and delivers the outcome to the callback on the
 * main thread. The session token is read on the calling thread and sent as a token cookie when it
 * is not empty. A status below 300 goes to onSuccess with the body. A status of 300 or more, or
 * any exception, goes through fail to onFailure, so exactly one of the two runs per call.
 */
package com.telvolia.android.ihealth.httpUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.telvolia.android.ihealth.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON-RPC请求：在后台线程POST请求体，在主线程回调
 */
public class ApiRequest {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void postJson(final String url, final String jsonBody, final ContextResponseCallback callback) {
		// Read before the work is handed to the pool, so the request uses the token current at
		// call time.
		final String token = MyApplication.userSession == null ? null : MyApplication.userSession.getToken();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 0 if the failure happens before a response code is read, so onFailure then
				// sees code 0.
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					if (!TextUtils.isEmpty(token)) {
						conn.setRequestProperty("Cookie", "token=" + token);
					}
					OutputStream out = conn.getOutputStream();
					out.write(jsonBody.getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					// Statuses of 400 and up carry their body on the error stream, which may be
					// null. The read loop skips a null stream and yields an empty body.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					conn.disconnect();
					final String text = body.toString("UTF-8");
					// Codes 300 to 399 are reported as failures too, with the body text as the
					// message.
					if (code >= 300) {
						fail(callback, new HttpException(code, text));
						return;
					}
					final int status = code;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<String>(status, text));
						}
					});
				} catch (Exception e) {
					fail(callback, new HttpException(code, String.valueOf(e)));
				}
			}
		});
	}

	private static void fail(final ContextResponseCallback callback, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}
}
