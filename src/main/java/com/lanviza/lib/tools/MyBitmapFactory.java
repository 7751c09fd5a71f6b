/*
 * Reads a local image file into a Bitmap.
 */
package com.lanviza.lib.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地图片
 */
public class MyBitmapFactory {

	public static Bitmap decodeFile(String path) {
		// Returns null when the file is missing or is not a decodable image.
		return BitmapFactory.decodeFile(path);
	}
}
