/*
 * Classifies the active network from ConnectivityManager into the three codes documented below.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型检测
 */
public class ConnectUitl {

	/**
	 * @return 0 无网络，1 WIFI，2 移动网络
	 */
	public static int checkNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network and a network that is not connected all count as 0.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected type other than WIFI, such as ethernet, is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
