/*
 * Draws a centred scan frame: four filled bands darken everything outside it, then a 3-pixel
 * stroke outlines it. The frame rectangle is fixed once in the constructor from the display size
 * and the static scale.
 */
package com.dalbevia.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 取景器：屏幕中央的取景框，框外变暗。框的位置和大小以屏幕像素计，构造时即已算好。
 */
public class Floating extends View {

	/** 取景框的宽高比（宽 / 高） */
	public static float scale = 0.8f;

	private static final int MASK_COLOR = 0x80000000;
	private static final int BORDER_COLOR = 0xFFFFFFFF;

	public float mLeft;
	public float mTop;
	public float rectWidth;
	public float rectHeight;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Scale is read only here, so changing it later affects only views built afterwards; on a
	 * 1080x1920 screen the frame is 864 wide, 864/0.8=1080 high, at left 108 and top 420.
	 */
	public Floating(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		rectWidth = 0.8f * dm.widthPixels;
		rectHeight = rectWidth / scale;
		mLeft = (dm.widthPixels - rectWidth) / 2;
		mTop = (dm.heightPixels - rectHeight) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float right = mLeft + rectWidth;
		float bottom = mTop + rectHeight;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Top and bottom bands span the full width while the side strips cover only the frame's
		// height, so no area is darkened twice.
		canvas.drawRect(0, 0, getWidth(), mTop, paint);
		canvas.drawRect(0, mTop, mLeft, bottom, paint);
		canvas.drawRect(right, mTop, getWidth(), bottom, paint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		paint.setColor(BORDER_COLOR);
		canvas.drawRect(mLeft, mTop, right, bottom, paint);
	}
}
