/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), which no registry serves:
 * the body of a finished request, as the app's callbacks read it.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
