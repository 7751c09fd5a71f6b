/*
 * A toggle switch that flips on every touch release and reports the new state with the tag it was
 * given.
 */
package com.lanviza.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮，点击切换选中状态并通知监听者
 */
public class SlipButton extends View {

	/**
	 * checkState is the value after the flip.
	 */
	public interface OnChangedListener {
		void OnChanged(String tag, boolean checkState);
	}

	private boolean checked;
	private String tag;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangedListener(String tag, OnChangedListener listener) {
		this.tag = tag;
		this.listener = listener;
	}

	/**
	 * 只改变显示，不通知监听者
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, and a release anywhere in the view counts as a click, however
		// far the finger moved.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// The state flips before the listener is called, so it receives the new value together
		// with the tag set in setOnChangedListener.
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(tag, checked);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(checked ? Color.parseColor("#A866EE") : Color.parseColor("#CCCCCC"));
		// A pill-shaped track with corner radius of half the height.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at the right end when checked and the left end otherwise. In a 100×40 view
		// the checked knob is centred at (80, 20) with radius 17.
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
