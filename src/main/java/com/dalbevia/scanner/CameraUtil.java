/*
 * Picks the supported size closest to the target by summed width and height differences, so an
 * exact match always wins.
 */
package com.dalbevia.scanner;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

public class CameraUtil {

	/**
	 * 在支持的尺寸中找与目标最接近的（宽差与高差之和最小），列表为空时返回 null
	 */
	public static Camera.Size getSizeByCompare(Point target, List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null) {
			return null;
		}
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// For target 1920x1080, a 1280x720 size scores 640+360=1000; strict less-than below
			// keeps the earlier size on ties.
			int diff = Math.abs(size.width - target.x) + Math.abs(size.height - target.y);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}
}
