/*
 * Static helpers that read app and device facts from a Context: version name, cache and external
 * storage paths, a timestamp id, a device id, the default display, network type, status bar height
 * and screen density. Failures fall back to an empty string, a second id source or zero instead of
 * being thrown.
 */
package com.lanviza.lib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用与设备信息工具类
 */
public class AppUtils {

	/**
	 * 退出程序：关闭当前任务的页面并结束进程
	 */
	public static void exitProcess(Context context) {
		// Only an Activity can finish its task's activities; a plain Context goes straight to
		// killing the process.
		if (context instanceof Activity) {
			((Activity) context).finishAffinity();
		}
		Process.killProcess(Process.myPid());
	}

	public static String getAppVersionName(Context context) {
		try {
			// Returns an empty string if the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.printlnException(e);
			return "";
		}
	}

	public static String getCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath() + File.separator;
	}

	/**
	 * 客户端时间标识，例如 20170101120000123
	 */
	public static String getClientCTId() {
		// 17 digits, down to milliseconds, in the device's time zone; two calls in the same
		// millisecond give the same value.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	public static String getClientId(Context context) {
		return getIMEI(context);
	}

	/**
	 * 读不到设备号时用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		try {
			// Any failure here, including missing phone permission or no telephony service, is
			// logged, and the code falls back to ANDROID_ID, as it also does when the id is empty.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (Exception e) {
			MyLog.i("getIMEI: " + e);
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static Display getDisplayPx(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * 网络状态：none、wifi 或 mobile
	 */
	public static String getNetworkState(Context context) {
		int type = ConnectUitl.checkNetworkType(context);
		// Maps checkNetworkType's 0 to none, 1 to wifi and any other value to mobile.
		return type == 0 ? "none" : (type == 1 ? "wifi" : "mobile");
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the platform has no such dimension, and the method then
		// returns 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getStatusHeight(Context context) {
		return getStatusBarHeight(context);
	}

	/**
	 * 屏幕密度，例如 1.5、2.0、3.0
	 */
	public static float getSystemScreen(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
