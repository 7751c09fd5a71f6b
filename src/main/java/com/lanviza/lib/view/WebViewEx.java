/*
 * A WebView that sets itself up on construction. It enables JavaScript and DOM storage, keeps link
 * navigation inside the view, hands downloads to WebViewDownLoadListener, and passes page titles
 * and console messages to optional listeners.
 */
package com.lanviza.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanviza.lib.tools.listeners.ReceivedTitleListener;
import com.lanviza.lib.tools.listeners.WebViewDownLoadListener;

/**
 * 内嵌 H5 页面的 WebView：开启 js，页面内跳转不离开应用，下载交给系统浏览器
 */
public class WebViewEx extends WebView {

	/**
	 * Receives every console message from the page's JavaScript.
	 */
	public interface WebViewExCallBack {
		void onConsoleMessage(ConsoleMessage consoleMessage);
	}

	private ReceivedTitleListener titleListener;
	private WebViewExCallBack callBack;

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps clicked links loading in this view.
		setWebViewClient(new WebViewClient());
		setDownloadListener(new WebViewDownLoadListener(context));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The listener fields are read when each callback fires, so they can be set,
				// replaced or cleared at any time after construction.
				if (titleListener != null) {
					titleListener.onReceivedTitle(title);
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				if (callBack != null) {
					callBack.onConsoleMessage(consoleMessage);
				}
				// The caller only observes messages; the return value is still the superclass's.
				return super.onConsoleMessage(consoleMessage);
			}
		});
	}

	/**
	 * Pass null to stop receiving titles.
	 */
	public void setOnReceivedTitleListener(ReceivedTitleListener listener) {
		this.titleListener = listener;
	}

	public void setWebViewExCallBack(WebViewExCallBack callBack) {
		this.callBack = callBack;
	}
}
