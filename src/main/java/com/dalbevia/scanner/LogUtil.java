/*
 * Forwards each call to android.util.Log at the same level; the three-argument error form appends
 * extra to msg with no separator.
 */
package com.dalbevia.scanner;

import android.util.Log;

/**
 * 扫描模块的日志
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, String extra) {
		Log.e(tag, msg + extra);
	}
}
