/*
 * Helpers for opening a link in the browser and parsing an int leniently.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 通用工具类
 */
public class CommonUtil {

	/**
	 * 用系统浏览器打开链接
	 */
	public static void browser(Context context, String url) {
		try {
			// Any failure, such as no app to handle the link, is logged instead of thrown.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			MyLog.printlnException(e);
		}
	}

	/**
	 * 不是数字时返回 0
	 */
	public static int intValueOfStr(String str) {
		try {
			// Null, non-numeric or out-of-range text all end in the catch: " 42 " gives 42, while
			// "4.2" and "3000000000" give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
