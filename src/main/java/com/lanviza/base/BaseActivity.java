/*
 * Base screen for the app's activities: onCreate installs a shared layout with a title bar and a
 * content frame, and subclasses inflate their own page into that frame through setPageLayout or
 * setPageLayoutWithTitle. A page starts in the loading state, then moves between loading, error
 * and content by toggling a default overlay against the content frame. The title bar methods
 * switch between centered text, a search box, and left and right buttons or text. Clicks on those
 * views go through onClick to hooks that subclasses can override. The class also hands menu and
 * back key releases to a listener, hides the keyboard on taps outside a focused EditText, and
 * forwards permission results to PermissionHelper.
 */
package com.lanviza.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.core.util.AppConfig;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.DipUtil;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.StatusbarUtils;
import com.lanviza.listener.KeyActionListener;
import com.lanviza.sdk.permission.PermissionConstants;
import com.lanviza.sdk.permission.PermissionHelper;
import com.lanviza.view.home.SearchActivity;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The log tag is the runtime subclass's simple name, so each subclass logs under its own name.
	 */
	public final String tag = "" + getClass().getSimpleName();
	protected BaseActivity activity = null;
	protected LayoutInflater layoutInflater = null;
	protected FragmentManager fragmentManager = null;
	private boolean created = false;
	private boolean resumed = false;
	protected Intent intent = null;
	private boolean longPressed = false;

	protected Context context;

	private View defaultPage;
	private LinearLayout loadingLayout;
	private LinearLayout errorLayout;
	private LinearLayout networkErrorLayout;
	private FrameLayout pageContentLayout;
	private View pageView;

	private TextView errorText;
	private ImageView errorImage;

	private ImageView networkErrorImage;
	private TextView networkErrorText;

	/**
	 * These are the codes that showLoading, showErrorState and showContent store in pageState.
	 */
	private int stateLoading = 1;
	private int stateError = 2;
	private int stateContent = 3;
	private int stateNetworkError = 4;
	private int stateEmpty = 5;

	private int pageState;

	private View titleBar;
	private Button titleLeftButton;
	private Button titleRightButton;
	private TextView titleRightText;
	private TextView titleCenterText;
	private View messageRedPoint;
	private TextView titleLeftText;
	private LinearLayout titleSearchLayout;
	private ImageView titleSearchImage;
	private TextView titleSearchText;
	protected EditText titleSearchEdit;
	private RelativeLayout titleLeftLayout;
	private RelativeLayout titleRightLayout;
	

	private KeyActionListener keyListener;



	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// setContentView must run before initViews, because every findViewById there looks inside
		// activity_base; the status bar call comes after both, so titleBar is already resolved
		// when it is used.
		setContentView(R.layout.activity_base);
		initViews();

		StatusbarUtils.initAfterSetContentView(this,titleBar);
		activity = this;
		created = true;
		fragmentManager = getSupportFragmentManager();
		layoutInflater = getLayoutInflater();
	}

	
	/**
	 * colorId is a color resource id, not a color value; it is resolved through getResources
	 * before it is applied.
	 */
	public void setTitleBarColor(int colorId) {
		if(titleBar == null) {
			return;
		}
		titleBar.setBackgroundColor(getResources().getColor(colorId));
	}
	
	/**
	 * 设置页面内容
	 * 
	 * @param id
	 */
	public void setPageLayoutWithTitle(int id) {
		
		// This resets the title bar to the theme color on every call, replacing any earlier
		// setTitleBarColor.
		if(titleBar != null) {
			titleBar.setBackgroundColor(getResources().getColor(lanviza.common.R.color.theme_color));
		}
		// The page is inflated with no parent, so the root's XML layout params are not applied; lp
		// below supplies them.
		pageView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id,
				null);
		int statusBarHeight = AppUtils.getStatusBarHeight(this);
		int titleBarHeight =  DipUtil.Dp2px(this, 50);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // This pushes the page below both the status bar and the 50dp title bar; e.g. with a 72px
        // status bar at density 3, 50dp is 150px and the top margin is 222px.
        lp.topMargin = statusBarHeight + titleBarHeight;
		
		pageContentLayout.addView(pageView,lp);
        // New pages start in the loading state; the subclass must call showContent once its data
        // is ready, or the page stays hidden behind the overlay.
        showLoading();
	}
	
	/**
	 * 设置页面内容
	 * 
	 * @param id
	 */
	public void setPageLayout(int id) {
		pageView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id,
				null);
		// The page is added with default params and no top margin, unlike setPageLayoutWithTitle,
		// so it starts at the top of the frame.
		pageContentLayout.addView(pageView);
		showLoading();
	}

	public void setTitleText(String title) {
		// A null title leaves the bar unchanged; any other value, including an empty one, replaces
		// the search bar with centered text.
		if (title != null) {
			titleCenterText.setVisibility(View.VISIBLE);
			titleSearchLayout.setVisibility(View.GONE);
			titleCenterText.setText(title);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	public void showSearchBar() {
		titleCenterText.setVisibility(View.GONE);
		titleSearchLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Inside the search layout this swaps the tappable search label for the editable field; only
	 * the label opens SearchActivity in onClick.
	 */
	public void showSearchEdit() {
		titleSearchEdit.setVisibility(View.VISIBLE);
		titleSearchText.setVisibility(View.GONE);
	}

	public void setTitleButtonsVisible(boolean leftVisible, boolean rightVisible) {
		if (leftVisible) {
			titleLeftLayout.setVisibility(View.VISIBLE);
		} else {
			titleLeftLayout.setVisibility(View.GONE);
		}

		if (rightVisible) {
			titleRightLayout.setVisibility(View.VISIBLE);
		} else {
			titleRightLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The right button is hidden even when title is null or empty, and in that case the right text
	 * view keeps whatever visibility it had.
	 */
	public void setTitleRightText(String title) {
		titleRightButton.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(title)) {
			titleRightText.setVisibility(View.VISIBLE);
			titleRightText.setText(title);
		}
	}

	/**
	 * The left text and the left button share one slot, so showing the button hides the text.
	 */
	public void setTitleLeftButtonBackground(int res) {
		titleLeftText.setVisibility(View.GONE);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setBackgroundResource(res);
	}

	public void setTitleRightButtonBackground(int res) {
		titleRightText.setVisibility(View.GONE);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setBackgroundResource(res);
	}

	/**
	 * A null or empty errorString falls back to a built-in message. The loading view is hidden
	 * because the loading and error views sit in the same default overlay.
	 */
	protected void showErrorState(String errorString) {
		pageState = stateError;
		defaultPage.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(errorString)) {
			errorText.setText("加载出错!");
		} else {
			errorText.setText(errorString);
		}
		pageContentLayout.setVisibility(View.GONE);
	}

	/**
	 * This hides the whole overlay without resetting its loading or error children; the next
	 * showLoading resets them.
	 */
	protected void showContent() {
		pageState = stateContent;
		defaultPage.setVisibility(View.GONE);
		pageContentLayout.setVisibility(View.VISIBLE);
	}

	protected void showLoading() {
		pageState = stateLoading;
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		defaultPage.setVisibility(View.VISIBLE);
		pageContentLayout.setVisibility(View.GONE);
	}

	protected void setMessageRedPointVisible(boolean visible) {
		if (visible) {
			messageRedPoint.setVisibility(View.VISIBLE);
		} else {
			messageRedPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * This resolves every view from activity_base and registers this activity as their click
	 * listener; onClick decides which of those clicks do anything.
	 */
	private void initViews() {
		titleBar = findViewById(R.id.title_bar);
		titleLeftButton = (Button) findViewById(R.id.title_left_btn);
		titleRightButton = (Button) findViewById(R.id.title_right_btn);
		titleLeftText = (TextView) findViewById(R.id.title_left_txt);
		titleRightText = (TextView) findViewById(R.id.title_right_txt);
		titleCenterText = (TextView) findViewById(R.id.title_center_txt);
		messageRedPoint = findViewById(R.id.msg_red_point);
		titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left_rl);
		titleRightLayout = (RelativeLayout) findViewById(R.id.title_Right_rl);
		pageContentLayout = (FrameLayout) findViewById(R.id.page_content_layout);

		defaultPage = findViewById(R.id.default_page);
		errorLayout = (LinearLayout) findViewById(R.id.no_data_error_layout);
		errorImage = (ImageView) findViewById(R.id.no_data_error_img);
		errorText = (TextView) findViewById(R.id.no_data_error_txt);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		networkErrorLayout = (LinearLayout) findViewById(R.id.network_Ununited_layout);
		networkErrorImage = (ImageView) findViewById(R.id.network_Ununited_img);
		networkErrorText = (TextView) findViewById(R.id.network_Ununited_txt);

		titleSearchLayout = (LinearLayout) findViewById(R.id.title_search_ll);
		titleSearchImage = (ImageView) findViewById(R.id.title_search_img);
		titleSearchText = (TextView) findViewById(R.id.title_search_txt);
		titleSearchEdit = (EditText) findViewById(R.id.title_search_edit);

		defaultPage.setOnClickListener(this);
		titleLeftLayout.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
		titleSearchText.setOnClickListener(this);
		titleSearchEdit.setOnClickListener(this);
	}

	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		// AppConfig is initialized on every return to the foreground, before the framework's own
		// resume work runs.
		AppConfig.init(this);
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		MyLog.d(tag, "\n onPause <<<<<<<<<<<<<<<<<<<<<<<");
		super.onPause();
		resumed = false;
		MyLog.d(tag, "onPause >>>>>>>>>>>>>>>>>>>>>>>>\n");
	}

	@Override
	protected void onDestroy() {
		MyLog.d(tag, "\n onDestroy <<<<<<<<<<<<<<<<<<<<<<<");
		created = false;
		resumed = false;
		super.onDestroy();
		layoutInflater = null;
		fragmentManager = null;
		intent = null;
		activity = null;
		MyLog.d(tag, "onDestroy >>>>>>>>>>>>>>>>>>>>>>>>\n");
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// This consumes the long press and marks it, so onKeyUp swallows the matching key release.
		longPressed = true;
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// result stays true when a long press is being finished or when the listener handles the
		// key, so in both cases the release never reaches the framework. E.g. a short back press
		// with a listener set calls onKeyAction(false), and the default back handling does not
		// run.
		boolean result = true;
		if (longPressed) {
			longPressed = false;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (keyListener != null) {
					keyListener.onKeyAction(true);
					return result;
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if (keyListener != null) {
					keyListener.onKeyAction(false);
					return result;
				}
				break;
			default:
				break;
			}

			// Keys not handled above, and menu or back with no listener, get the default handling.
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//如果用户拒绝了某个第一权限，就设置alwaysReject为true
		if ((grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) && permissions != null && permissions.length != 0) {
			boolean firstReject = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
			//用户和系统都拒绝了授权
			if (!firstReject) {
				PermissionConstants.alwaysReject = true;
			}
		}
		// Request codes 1 to 7 are forwarded to PermissionHelper with the same code; any other
		// code stops after the flag check.
		if (requestCode == 1) {
			PermissionHelper.requestPermissionsResult(this, 1, permissions);
		}
		if (requestCode == 2) {
			PermissionHelper.requestPermissionsResult(this, 2, permissions);
		}
		if (requestCode == 3) {
			PermissionHelper.requestPermissionsResult(this, 3, permissions);
		}
		if (requestCode == 4) {
			PermissionHelper.requestPermissionsResult(this, 4, permissions);
		}
		if (requestCode == 5) {
			PermissionHelper.requestPermissionsResult(this, 5, permissions);
		}
		if (requestCode == 6) {
			PermissionHelper.requestPermissionsResult(this, 6, permissions);
		}
		if (requestCode == 7) {
			PermissionHelper.requestPermissionsResult(this, 7, permissions);
		}
	}

	@Override
	public void onClick(View view) {
		// The left layout closes the page by default, the right button and the right text share
		// one hook, and the search label opens SearchActivity. Other registered views match no
		// case and do nothing here.
		switch (view.getId()) {
		case R.id.title_left_rl:
			onTitleLeftClick(view);
			break;
		case R.id.title_right_btn:
			onTitleRightClick(view);
			break;
		case R.id.title_right_txt:
			onTitleRightClick(view);
			break;
		case R.id.title_search_txt:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void onTitleLeftClick(View view) {
		// By default the left title action closes the activity; subclasses override this method to
		// change it.
		this.finish();
	}

	/**
	 * This is an empty hook for the right title button or text, for subclasses to override.
	 */
	public void onTitleRightClick(View view) {

	}
	
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
	        // Only touch-down events are inspected, so the keyboard hides at the start of a tap
	        // outside the focused field, and the event is still dispatched as usual.
	        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	            //获得当前得到焦点的View
	            View v = getCurrentFocus();
	            if (isOutsideEditText(v, ev)) {
	                //收起键盘
	                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                if (manager != null) {
	                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	                }
	            }
	            return super.dispatchTouchEvent(ev);
	        }
	        // Other actions follow the framework's own order: the window gets them first, then the
	        // activity's onTouchEvent.
	        if (getWindow().superDispatchTouchEvent(ev)) {
	            return true;
	        }
	        return onTouchEvent(ev);
	    }

	    public boolean isOutsideEditText(View v, MotionEvent ev) {
	        boolean ret = false;
	        // The method returns false when nothing has focus or the focused view is not an
	        // EditText, so the keyboard is left alone.
	        if (null == v || !(v instanceof EditText)) {
	            return ret;
	        }
	        int location[] = { 0, 0 };
	        // The field's bounds are taken in window coordinates and compared with the event's
	        // coordinates. E.g. a field at (100, 200) sized 300x80 spans x 100..400 and y
	        // 200..280, so a tap at (50, 250) is outside and returns true. The comparisons are
	        // strict, so a tap exactly on an edge also counts as outside.
	        v.getLocationInWindow(location);
	        int left = location[0];
	        int top = location[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        if (ev.getX() > left && ev.getX() < right
	                && ev.getY() > top && ev.getY() < bottom) {
	            // 点击的是输入框区域，保留点击EditText的事件
	            ret = false;
	        } else {
	            ret = true;
	        }
	        return ret;
	    }
}
