/*
 * Converts between dp and pixels using the display density.
 */
package com.lanviza.lib.tools;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DipUtil {

	public static int Dp2px(Context context, float dp) {
		// Adding 0.5 rounds instead of truncating: 11dp at density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float Px2dp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
