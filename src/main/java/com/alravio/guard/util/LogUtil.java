/*
 * Both methods write under the one tag "guard", so filtering on that tag shows every message the
 * app logs.
 */
package com.alravio.guard.util;

import android.util.Log;

import com.alravio.guard.BuildConfig;

/**
 * 日志工具，仅在DEBUG时输出
 */
public class LogUtil {
	private static final String TAG = "guard";

	private LogUtil() {
	}

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, msg);
		}
	}
}
