/*
 * Loads a URL into an ImageView through Glide, using the default avatar drawable in place of a
 * broken image.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teltatec.app.R;

/**
 * 图片加载
 */
public class ImageUtil {

	/**
	 * @param type 1 为未加载出图片前显示默认头像，0 为不显示
	 */
	public static void displayGlide(Context context, ImageView imageView, String url, int type) {
		// Type 1 also shows the avatar while loading; any other value leaves the view blank until
		// the load finishes.
		if (type == 1) {
			Glide.with(context).load(url).placeholder(R.drawable.def_icon).error(R.drawable.def_icon).dontAnimate().into(imageView);
		} else {
			Glide.with(context).load(url).error(R.drawable.def_icon).dontAnimate().into(imageView);
		}
	}
}
