/*
 * Forwards logging to Logcat, using a fixed tag unless the caller gives one.
 */
package com.lanviza.lib.tools;

import android.util.Log;

/**
 * 日志工具类，统一输出到 Logcat
 */
public class MyLog {

	private static final String TAG = "lanviza";

	public static void d(String msg) {
		// Concatenating with "" turns a null message into the text null, so Log never receives
		// null.
		Log.d(TAG, "" + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, "" + msg);
	}

	/**
	 * 打印调用者的类名和方法名
	 */
	public static void i() {
		// Index 0 is this method's own frame, so index 1 is the method that called i().
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.i(TAG, caller.getClassName() + "." + caller.getMethodName());
	}

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void printlnException(Throwable e) {
		// Logs the stack trace along with the message.
		Log.e(TAG, "" + e, e);
	}
}
