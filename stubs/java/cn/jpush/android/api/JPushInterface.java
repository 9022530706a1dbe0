/*
 * Plain stand-in for the push service's client (cn.jpush.android.api.JPushInterface), an outside
 * service that is not rebuilt here. It keeps whether push is on and the alias, so the app's calls
 * have an effect to see.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean initialized;
	private static boolean stopped = true;
	private static String alias;

	public static void init(Context context) {
		// This stub only records a flag, whereas the real init starts the push service.
		initialized = true;
	}

	public static void resumePush(Context context) {
		stopped = !initialized;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
