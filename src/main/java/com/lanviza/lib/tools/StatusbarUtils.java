/*
 * Makes the status bar translucent and pushes a title bar down by the status bar height so its
 * content stays below it.
 */
package com.lanviza.lib.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，标题栏向下让出状态栏的高度
 */
public class StatusbarUtils {

	public static void initAfterSetContentView(Activity activity, View titleBar) {
		// Below KitKat nothing changes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (titleBar != null) {
			int statusBarHeight = AppUtils.getStatusBarHeight(activity);
			ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
			// Only a fixed positive height is enlarged; match_parent and wrap_content are negative
			// and are left alone.
			if (lp != null && lp.height > 0) {
				lp.height += statusBarHeight;
			}
			// Adds to the existing top padding, so a second call on the same view adds the height
			// again.
			titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
					titleBar.getPaddingRight(), titleBar.getPaddingBottom());
		}
	}
}
