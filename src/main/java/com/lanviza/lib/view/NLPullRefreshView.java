/*
 * LinearLayout that places a pull-to-refresh header as child 0, with a negative top margin that
 * keeps it hidden. The content is expected as child 1. onInterceptTouchEvent takes a downward drag
 * only when that content is at its top, and onTouchEvent then grows the header margin. On release,
 * fling either starts a refresh and calls the RefreshListener or scrolls the header back, while
 * computeScroll plays the Scroller's values into the margin. Touches are refused while REFRESHING,
 * so callers must call finishRefresh to end it.
 */
package com.lanviza.lib.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import lanviza.common.R;

public class NLPullRefreshView extends LinearLayout {

	enum Status {
		NORMAL, DRAGGING, REFRESHING
	}

	public interface RefreshListener {
		public void onRefresh(NLPullRefreshView view);
	};

	/**
	 * Adds 0.5 before truncating to round. Negative values truncate toward zero, so -50 dip at
	 * density 2.0 gives (int)(-99.5) = -99.
	 */
	public static int getPixelByDip(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Minimum downward step, in raw pixels between two move events, before the drag is taken from
	 * the content.
	 */
	private static final float MIN_MOVE_DISTANCE = 5;

	private Status status = Status.NORMAL;
	/**
	 * The header's hidden top margin. It holds -50 dip until init converts it to pixels, once per
	 * instance.
	 */
	private int refreshTargetTop = -50;

	private Context mContext;
	private Scroller scroller;
	/**
	 * Shared by both touch handlers, so each move is measured from the previous event, whichever
	 * handler saw it.
	 */
	private int lastY;
	private View refreshView;
	private ImageView mLoadingImg;
	private RefreshListener refreshListener;

	public NLPullRefreshView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {

		refreshTargetTop = getPixelByDip(mContext, refreshTargetTop);

		scroller = new Scroller(mContext);

		refreshView = LayoutInflater.from(mContext).inflate(
				R.layout.pull_refresh_header, null);
		mLoadingImg = (ImageView) refreshView.findViewById(R.id.loading_img);
		// Installs the animation drawable in its stopped state before the header is first shown.
		stopFrameAni();

		// The header height is the positive hidden margin, so with a margin of refreshTargetTop
		// (e.g. -99) the 99-pixel header sits exactly out of view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, -refreshTargetTop);

		params.topMargin = refreshTargetTop;

		params.gravity = Gravity.CENTER;
		addView(refreshView, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the gesture, so dragging cannot move the header during a
		// refresh.
		if (status == Status.REFRESHING) {
			return false;
		}
		// Raw screen Y is used because the header margin moves this view's content as the finger
		// drags.
		int eventY = (int) event.getRawY();
		int dy = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = eventY;
			break;
		case MotionEvent.ACTION_MOVE:
			dy = eventY - lastY;

			doMovement(dy);
			lastY = eventY;
			break;
		case MotionEvent.ACTION_UP:
			fling();
			break;
		default:
			break;
		}

		// Consumes every event so that move and up events keep arriving after the down.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int eventY = (int) ev.getRawY();
		int dy = 0;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = eventY;
			break;
		case MotionEvent.ACTION_MOVE:
			dy = eventY - lastY;
			lastY = eventY;
			// Only a downward step larger than MIN_MOVE_DISTANCE, with the content at its top, is
			// intercepted. Upward moves, and content that is scrolled down, stay with the child.
			if (dy > MIN_MOVE_DISTANCE && canScroll()) {
				return true;
			}
			break;
		}
		return false;
	}

	private void fling() {
		LayoutParams layoutParams = (LayoutParams) refreshView.getLayoutParams();
		// A margin above zero means the header is fully in view, which is the refresh threshold.
		// At the 0.3 drag ratio, a hidden margin of -99 needs a net pull of more than 330 raw
		// pixels.
		if (layoutParams.topMargin > 0) {
			status = Status.REFRESHING;
			refresh();
		} else {
			status = Status.NORMAL;
			returnInitState();
		}
	}

	/**
	 * * scroll back the header
	 */
	private void returnInitState() {
		int topMargin = ((LayoutParams) refreshView.getLayoutParams()).topMargin;
		// startScroll takes a delta, not a target, so the end value passes below the hidden
		// margin. For example, -40 plus -99 ends at -139, and the clamp in computeScroll holds the
		// header at -99.
		scroller.startScroll(0, topMargin, 0, refreshTargetTop);
		invalidate();
	}

	private void refresh() {
		int topMargin = ((LayoutParams) refreshView.getLayoutParams()).topMargin;
		startFrameAni();
		// Scrolls the margin to exactly 0, leaving the header fully shown during the refresh.
		int distance = 0 - topMargin;
		scroller.startScroll(0, topMargin, 0, distance);
		invalidate();
		// The listener runs synchronously from the touch event, before the scroll back to 0 has
		// finished.
		if (refreshListener != null) { // callback
			refreshListener.onRefresh(this);			
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			LayoutParams params = (LayoutParams) refreshView.getLayoutParams();
			// Clamps the margin so the header never rises above its hidden position, which the
			// delta-based scrolls rely on.
			params.topMargin = Math.max(y, refreshTargetTop);
			refreshView.setLayoutParams(params);
			// Schedules another frame so computeScroll runs again until the Scroller finishes.
			postInvalidate();
		}

	}

	private void doMovement(int moveY) {
		status = Status.DRAGGING;
		LayoutParams params = (LayoutParams) refreshView.getLayoutParams();
		// Each pixel of finger travel moves the header 0.3 pixels, truncated. For example, -99
		// plus a 20-pixel move gives -93, and nothing bounds the margin while dragging.
		params.topMargin = (int) (params.topMargin + moveY * 0.3f);
		refreshView.setLayoutParams(params);
		int progress = params.topMargin;
		// Multiplying by 100 and dividing by 100 leaves the value unchanged, so setImage receives
		// the margin in pixels.
		int moveProgress = progress * 100 / 100;
		setImage(moveProgress);
		refreshView.invalidate();
		this.invalidate();
	}

	// picks the loading frame that matches how far the header has been pulled
	private void setImage(float moveProgress) {
		float progress = moveProgress;
		// Each 5-pixel band of margin selects the next frame, 00 through 18, and 95 or more shows
		// frame 00 again. Negative margins match no band and keep the current image.
		if (progress >= 0 && progress < 5) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_00));
		} else if (progress >= 5 && progress < 10) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_01));
		} else if (progress >= 10 && progress < 15) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_02));
		} else if (progress >= 15 && progress < 20) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_03));
		} else if (progress >= 20 && progress < 25) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_04));
		} else if (progress >= 25 && progress < 30) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_05));
		} else if (progress >= 30 && progress < 35) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_06));
		} else if (progress >= 35 && progress < 40) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_07));
		} else if (progress >= 40 && progress < 45) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_08));
		} else if (progress >= 45 && progress < 50) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_09));
		} else if (progress >= 50 && progress < 55) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_10));
		} else if (progress >= 55 && progress < 60) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_11));
		} else if (progress >= 60 && progress < 65) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_12));
		} else if (progress >= 65 && progress < 70) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_13));
		} else if (progress >= 70 && progress < 75) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_14));
		} else if (progress >= 75 && progress < 80) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_15));
		} else if (progress >= 80 && progress < 85) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_16));
		} else if (progress >= 85 && progress < 90) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_17));
		} else if (progress >= 90 && progress < 95) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_18));
		} else if (progress >= 95) {
			mLoadingImg.setImageDrawable(getResources().getDrawable(
					R.drawable.pull_refresh_loading_00));
		}
	}

	/**
	 * Holds a single listener, and a later call replaces the earlier one.
	 */
	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Starting from margin 0, the delta of refreshTargetTop lands exactly on the hidden margin.
	 * Touches are then accepted again and the animation stops.
	 */
	public void finishRefresh() {
		int topMargin = ((LayoutParams) refreshView.getLayoutParams()).topMargin;
		scroller.startScroll(0, topMargin, 0, refreshTargetTop);
		invalidate();
		status = Status.NORMAL;
		stopFrameAni();
	}

	private void stopFrameAni() {
		mLoadingImg.setImageDrawable(getResources().getDrawable(
				R.drawable.pull_refresh_loading_drawable));
		// The cast requires pull_refresh_loading_drawable to be an AnimationDrawable, and any
		// other type throws ClassCastException.
		AnimationDrawable anim = (AnimationDrawable) mLoadingImg.getDrawable();
		anim.stop();
	}

	private void startFrameAni() {
		mLoadingImg.setImageDrawable(getResources().getDrawable(
				R.drawable.pull_refresh_loading_drawable));
		AnimationDrawable anim = (AnimationDrawable) mLoadingImg.getDrawable();
		anim.start();
	}

	public void refresh(int percent) {
		this.invalidate();
	}

	private boolean canScroll() {		
		View childView;
		// Index 1 is the content, because init adds the header first. With no content child, a
		// pull is never started.
		if (getChildCount() > 1) {
			childView = this.getChildAt(1);
			if (childView instanceof ListView) {
				// An empty list counts as being at its top.
				if (((ListView) childView).getChildCount() == 0) {
					return true;
				}
				int top = ((ListView) childView).getChildAt(0).getTop();
				int pad = ((ListView) childView).getListPaddingTop();				
				// The list is at its top when position 0 is the first visible item and its top is
				// within 3 pixels of the list's top padding.
				if ((Math.abs(top - pad)) < 3 && ((ListView) childView).getFirstVisiblePosition() == 0) {
					return true;
				} else {
					return false;
				}
			} else if (childView instanceof ScrollView) {
				// A scroll offset of zero means the ScrollView is showing its top.
				if (((ScrollView) childView).getScrollY() == 0) {
					return true;
				} else {
					return false;
				}
			} else if (childView instanceof WebView) {
				// Same top test as for ScrollView, using the WebView's scroll offset.
				if (((WebView) childView).getScrollY() == 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Any other content type never starts a pull.
		return false;
	}

}
