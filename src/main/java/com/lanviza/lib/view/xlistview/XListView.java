/*
 * A pull-to-refresh ListView. A TextView header starts at height 0 and grows with a downward drag
 * while the list is at its top. Releasing at or past 60dp calls onRefresh and holds the header at
 * that height until stopRefresh. Load-more is not driven here: pullLoadEnable is stored and
 * onLoadMore is never called.
 */
package com.lanviza.lib.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表。第 0 行是刷新头，数据从第 1 行开始；在顶部下拉超过刷新头高度后松手即刷新，
 * 刷新完成时调用 stopRefresh 收起刷新头。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	/**
	 * 60dp in pixels; at density 2 that is 120px.
	 */
	private final int triggerHeight;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	/**
	 * -1 marks no gesture in progress.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// The header cannot be selected, and it takes position 0, so adapter rows start at
		// position 1.
		addHeaderView(header, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapses the header and accepts pulls again.
		setHeaderHeight(0);
		header.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// While the header shows, upward moves shrink it too, so a pull can be taken back
				// before release.
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (header.getLayoutParams().height > 0 || dy > 0)) {
					// Only half the finger travel is applied: a 150px drag grows the header by
					// 75px, below the 120px trigger at density 2.
					setHeaderHeight((int) (header.getLayoutParams().height + dy / 2));
					header.setText(header.getLayoutParams().height >= triggerHeight ? "松开刷新" : "下拉刷新");
					// Returning true here skips the list's own scroll handling while the header is
					// resizing.
					return true;
				}
				break;
			default:
				// Up, cancel and any other action count as a release.
				lastY = -1;
				if (!refreshing && header.getLayoutParams().height >= triggerHeight && listener != null) {
					refreshing = true;
					// Snaps an over-pulled header back to exactly the trigger height while
					// refreshing.
					setHeaderHeight(triggerHeight);
					header.setText("正在刷新...");
					listener.onRefresh();
				} else if (!refreshing) {
					// A release short of the trigger collapses the header.
					setHeaderHeight(0);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Negative values clamp to 0, so a large upward drag cannot invert the header.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}
}
