/*
 * Holds an application context in a static field, taken from whatever context init receives.
 */
package com.lanviza.lib.tools;

import android.content.Context;

/**
 * 数据保存工具，持有应用上下文
 */
public class DataKeeper {

	private static Context context;

	public static void init(Context ctx) {
		// Keeping the application context means the static field never holds on to an activity.
		context = ctx.getApplicationContext();
	}
}
