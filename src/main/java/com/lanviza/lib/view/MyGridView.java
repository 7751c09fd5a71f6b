/*
 * A GridView that measures its height from all of its rows rather than the space offered by its
 * parent. Width measurement passes through unchanged.
 */
package com.lanviza.lib.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    private Paint paint = new Paint();

    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // expand to full content height so the grid can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. With AT_MOST, GridView reports its summed row height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
