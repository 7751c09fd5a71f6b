/*
 * Shows the app's short alerts (icon toasts, a text-only toast and an animated loading dialog) and
 * a two-button confirmation dialog. All of them share one AlertUtil instance, which keeps the
 * current dialogs and toasts in fields. Showing a new dialog first dismisses the one still open.
 * The loading animation and its dismissal run as messages on mHandler, so hideDataLoadingAlert
 * only queues the dismiss instead of closing the dialog at once.
 */
package com.lanviza.lib.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanviza.lib.tools.listeners.StrongAlertListener;

import java.lang.reflect.Field;

import lanviza.common.R;

public class AlertUtil {

	/**
	 * 成功提示
	 */
	public static final int SUCCESS_ALERT = 1;
	/**
	 * 错误提示
	 */
	public static final int ERROR_ALERT = 2;
	/**
	 * 警告提示
	 */
	public static final int WARNING_ALERT = 3;
	/**
	 * 加载提示
	 */
	public static final int LOADING_ALERT = 4;
	/**
	 * 只有文字的提示
	 */
	public static final int ONLY_TEXT_ALERT = 5;
	/**
	 * The loading dialog, dismissed when mHandler gets message 1.
	 */
	private Dialog mDialog;
	private Dialog mTextDialog;
	/**
	 * Toasts are created once with the first Context passed in and then reused, with only their
	 * text and icon changed.
	 */
	private Toast mToast;
	private Toast mTextToast;
	private ImageView mLoadingImg1;
	private ImageView mLoadingImg2;
	private ImageView mLoadingImg3;
	/**
	 * A frame counter for the loading dots. Only state % 5 is used, and hideDataLoadingAlert
	 * resets it to 0.
	 */
	private int state = 0;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * calls getInstance.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != mDialog && mDialog.isShowing())
					mDialog.dismiss();
				break;
			case 2:
				if (mLoadingImg1 == null || mLoadingImg2 == null || mLoadingImg3 == null) {
					return;
				}
				// Five frames cycle the highlight across the three dots. For example, when state
				// is 7, 7 % 5 = 2, which highlights the second dot.
				switch (state % 5) {
				case 0:
					mLoadingImg1.setImageResource(R.drawable.loading_point_1);
					mLoadingImg2.setImageResource(R.drawable.loading_point_1);
					mLoadingImg3.setImageResource(R.drawable.loading_point_1);
					break;
				case 1:
					mLoadingImg1.setImageResource(R.drawable.loading_point_3);
					mLoadingImg2.setImageResource(R.drawable.loading_point_1);
					mLoadingImg3.setImageResource(R.drawable.loading_point_1);
					break;
				case 2:
					mLoadingImg1.setImageResource(R.drawable.loading_point_2);
					mLoadingImg2.setImageResource(R.drawable.loading_point_3);
					mLoadingImg3.setImageResource(R.drawable.loading_point_1);
					break;
				case 3:
					mLoadingImg1.setImageResource(R.drawable.loading_point_1);
					mLoadingImg2.setImageResource(R.drawable.loading_point_2);
					mLoadingImg3.setImageResource(R.drawable.loading_point_3);
					break;
				case 4:
					mLoadingImg1.setImageResource(R.drawable.loading_point_1);
					mLoadingImg2.setImageResource(R.drawable.loading_point_1);
					mLoadingImg3.setImageResource(R.drawable.loading_point_2);
					break;
				}
				state = state + 1;
				// Schedules the next frame, so the animation keeps looping every 500 ms until
				// removeMessages(2) cancels it.
				this.sendEmptyMessageDelayed(2, 500);
				break;
			}
		}
	};

	/**
	 * The holder class is loaded only on the first getInstance call, which creates the single
	 * instance lazily under class-initialisation locking.
	 */
	private static class LazyHolder {
		private static final AlertUtil INSTANCE = new AlertUtil();
	}

	private AlertUtil() {
	}

	public static AlertUtil getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * 显示一个提示框
	 * 
	 * @param ctx
	 *            上下文
	 * @param type
	 *            提示框类型
	 * @param msg
	 *            提示信息
	 */
	public void showWeekAlert(Context ctx, int type, String msg) {
		// Any type other than text-only or loading, including unknown values, goes to the icon
		// toast.
		if (type == ONLY_TEXT_ALERT) {
			showOnlyTextToast(ctx, msg);
		} else if (type == LOADING_ALERT) {
			showDataLoadingAlert(ctx);
		} else {
			showToastCenter(ctx, type, msg);
		}
	}

	/**
	 * 显示一个警告提示框
	 * 
	 * @param ctx
	 * @param title
	 * @param msg
	 * @param leftText
	 * @param rightText
	 * @param strongAlertListener
	 * @param isCancelable
	 */
	public void showStrongAlert(Context ctx, String title, String msg, String leftText, String rightText, final StrongAlertListener strongAlertListener, boolean isCancelable) {
		if (ctx instanceof Activity) {
			Activity mActivity = (Activity) ctx;
			// Returns without a dialog when the Activity is finishing.
			if (mActivity.isFinishing()) {
				return;
			}
		}
		// 1.判断弹出dialog
		if (null != mTextDialog && mTextDialog.isShowing()) {
			mTextDialog.dismiss();
		}

		mTextDialog = new Dialog(ctx, R.style.progress_dialog);
		mTextDialog.setContentView(R.layout.dialog_strong_alert_layout);
		mTextDialog.setCanceledOnTouchOutside(isCancelable);

		mTextDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView message = (TextView) mTextDialog.findViewById(R.id.message_txt);
		TextView titleTxt = (TextView) mTextDialog.findViewById(R.id.alert_title_txt);
		Button lBtn = (Button) mTextDialog.findViewById(R.id.left_btn);
		Button rBtn = (Button) mTextDialog.findViewById(R.id.right_btn);
		View centerLine = mTextDialog.findViewById(R.id.center_line);

		// An empty left label hides both the left button and the divider, leaving only the right
		// button.
		if (TextUtils.isEmpty(leftText)) {
			lBtn.setVisibility(View.GONE);
			centerLine.setVisibility(View.GONE);
		} else {
			lBtn.setText(leftText);
		}

		if (TextUtils.isEmpty(title)) {
			titleTxt.setVisibility(View.GONE);
		} else {
			titleTxt.setText(title);
		}
		message.setText(msg);
		rBtn.setText(rightText);

		lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each button closes the dialog before calling the listener, and the listener may
				// be null.
				mTextDialog.dismiss();
				if (strongAlertListener != null) {
					strongAlertListener.onLeftBtnClick();
				}
			}
		});
		rBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTextDialog.dismiss();
				if (strongAlertListener != null) {
					strongAlertListener.onRightBtnClick();
				}
			}
		});
		mTextDialog.show();

	}

	/**
	 * 显示一个数据加载提示框
	 * 
	 * @param ctx
	 */
	private void showDataLoadingAlert(Context ctx) {
		if (ctx instanceof Activity) {
			Activity mActivity = (Activity) ctx;
			if (mActivity.isFinishing())
				return;
		}

		// 1.判断弹出dialog
		if (null != mDialog && mDialog.isShowing())
			mDialog.dismiss();
		// 2.构-造dialog
		mDialog = new Dialog(ctx, R.style.progress_dialog);
		mDialog.setContentView(R.layout.dialog_week_alert_loading_layout);
		mDialog.setCanceledOnTouchOutside(false);
		mLoadingImg1 = (ImageView) mDialog.findViewById(R.id.loading_img1);
		mLoadingImg2 = (ImageView) mDialog.findViewById(R.id.loading_img2);
		mLoadingImg3 = (ImageView) mDialog.findViewById(R.id.loading_img3);

		// Clears any pending frame before starting a new chain, so only one animation loop runs at
		// a time.
		mHandler.removeMessages(2);
		mHandler.sendEmptyMessage(2);

		// 3.dialog显示位置
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.show();

	}

	/**
	 * 隐藏加载提示框
	 */
	public void hideDataLoadingAlert() {
		state = 0;
		mHandler.removeMessages(2);
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * 显示只有文字的toast
	 * 
	 * @param ctx
	 * @param msg
	 */
	private void showOnlyTextToast(Context ctx, String msg) {
		if (ctx == null)
			return;

		View mToastView = null;
		if (null == mTextToast) {
			mToastView = View.inflate(ctx, R.layout.toast_custom_layout, null);
			mTextToast = new Toast(ctx);
			mTextToast.setView(mToastView);
			mTextToast.setDuration(Toast.LENGTH_SHORT);
			// Positions the toast at 70% of the height below the status bar. For example, (1920 −
			// 72) × 0.7 = 1293 px from the top.
			int pos = (int) (this.getNoStatusBarHeight(ctx) * 0.7);
			mTextToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pos);
			mTextToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToastView = mTextToast.getView();
		}

		// An empty message updates nothing and shows no toast.
		if (!TextUtils.isEmpty(msg)) {
			TextView textView = (TextView) mToastView.findViewById(R.id.alert_text);
			textView.setText(msg);

			mTextToast.show();
		}

	}

	/**
	 * 显示图标和文字的toast
	 * 
	 * @param ctx
	 * @param type
	 * @param msg
	 */
	private void showToastCenter(Context ctx, int type, String msg) {
		if (ctx == null)
			return;

		View mToastView = null;
		if (null == mToast) {
			mToastView = View.inflate(ctx, R.layout.dialog_week_alert_layout, null);
			mToast = new Toast(ctx);
			mToast.setView(mToastView);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToastView = mToast.getView();
		}
		TextView textView = (TextView) mToastView.findViewById(R.id.alert_text);
		ImageView mImageView = (ImageView) mToastView.findViewById(R.id.alert_img);
		textView.setText(msg);
		// For an unknown type, the icon is left as it was from the previous call.
		switch (type) {
		case SUCCESS_ALERT:
			mImageView.setImageResource(R.drawable.alert_sucess_img);
			break;
		case ERROR_ALERT:
			mImageView.setImageResource(R.drawable.alert_error_img);
			break;
		case WARNING_ALERT:
			mImageView.setImageResource(R.drawable.alert_warning_img);
			break;
		default:
			break;
		}
		mToast.show();
	}

	private int getNoStatusBarHeight(Context context) {
		return this.getWindowHeight(context) - this.getStatusBarHeight(context);
	}

	private int getWindowHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * Reads the internal status bar height resource through reflection and returns 0 if any step
	 * fails.
	 */
	private int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object dimen = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(dimen).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
		}
		return statusBarHeight;
	}
}
