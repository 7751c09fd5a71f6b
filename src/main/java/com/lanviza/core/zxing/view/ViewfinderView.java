/*
 * Dims the whole view except a centred square whose side is five eighths of the shorter edge, then
 * outlines that square. drawViewfinder only asks for a redraw.
 */
package com.lanviza.core.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: a centred square frame, the area around it dimmed.
 */
public final class ViewfinderView extends View
{
	private static final int MASK_COLOR = 0x80000000;
	private static final int FRAME_COLOR = 0xFF22AC38;
	private static final float FRAME_STROKE = 4f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void drawViewfinder()
	{
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		int height = getHeight();
		// Integer maths throughout. For 1080×1920: side 675, left 202, top 622, right 877, bottom
		// 1297.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four fills of the mask paint, above, left, right and below the square, leave its inside
		// clear without any overlap.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(FRAME_STROKE);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
