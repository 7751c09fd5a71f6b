/*
 * Singleton that opens an activity by class, optionally with extras, and by default finishes the
 * calling screen.
 */
package com.lanviza.lib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class PageUtil {

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and only once, without locking.
	 */
	private static class LazyHolder {
		private static final PageUtil INSTANCE = new PageUtil();
	}

	private PageUtil() {
	}

	public static PageUtil getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * 跳转后关闭当前页面
	 */
	public void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null, true);
	}

	public void startActivity(Context context, Class<?> cls, Bundle bundle) {
		startActivity(context, cls, bundle, true);
	}

	/**
	 * @param finish 为 true 时关闭当前页面
	 */
	public void startActivity(Context context, Class<?> cls, Bundle bundle, boolean finish) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		// Only an Activity can finish; for any other context the flag has no effect.
		if (finish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
