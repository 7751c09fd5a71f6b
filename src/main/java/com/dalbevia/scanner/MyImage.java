/*
 * Adds nothing to ImageView; the context-and-attributes constructor lets layout XML inflate it.
 */
package com.dalbevia.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示识别出卡密的那块图片
 */
public class MyImage extends ImageView {

	public MyImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
