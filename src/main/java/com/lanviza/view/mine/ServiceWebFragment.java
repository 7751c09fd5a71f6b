/*
 * Shows the web page that Urls maps from key "100002" in a WebView placed below the status bar and
 * a 50dp bar. The view gets a JsBridge, and scripts from native code reach the page through
 * onMessage. The fragment reacts to nothing on its own: loadData is empty and page requests are
 * dropped. onDestroy stops and destroys the WebView before the fragment itself goes.
 */
package com.lanviza.view.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltatec.app.R;
import com.lanviza.base.BaseFragment;
import com.lanviza.bean.jssdk.JSSDKRequestBean;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.core.jsbridge.JssdkCallback;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.DipUtil;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.view.WebViewEx;
import com.lanviza.sdk.retrofitutil.Urls;

public class ServiceWebFragment extends BaseFragment implements JssdkCallback {

    private WebViewEx webView;

    private String url;

    public ServiceWebFragment(String url) {
        this.url = url;
    }

    public ServiceWebFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        initWebView(rootView);
        return rootView;
    }

    @Override
    public void loadData() {
    }

    public void initWebView(View view){
        webView = (WebViewEx)view.findViewById(R.id.webview);
        // The cast requires the WebView's parent in home_fragment to be a LinearLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)webView.getLayoutParams();
        // The margin is the status bar height plus 50dp from KitKat on, for example 48 + 100 =
        // 148, and 50dp alone on older versions.
        layoutParams.topMargin = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? AppUtils.getStatusBarHeight(getContext()) + DipUtil.Dp2px(getContext(),50.0F ):DipUtil.Dp2px(getContext(), 50.0F);
        webView.setLayoutParams(layoutParams);
        // This fragment is passed as the JssdkCallback, so requests the page sends through
        // newSdkInterface end in onRequest.
        webView.addJavascriptInterface(new JsBridge(activity, this, webView), "newSdkInterface");
        webView.loadUrl(Urls.getUrlByCode(activity).get("100002"));
        webView.requestFocus();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
        }
        System.out.println(tag + "  onDestroy");
        super.onDestroy();
    }

    @Override
    public void onMessage(String msg) {
        //在WebView中执行js语句
        if (!TextUtils.isEmpty(msg) && webView != null) {
            MyLog.d("Apptab nativeCallH5 : " + msg);
            // evaluateJavascript needs KitKat; older versions load the javascript: string as a URL
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(msg, null);
            } else {
                webView.loadUrl(msg);
            }
        }
    }

    /**
     * Requests from the page are received here and ignored.
     */
    @Override
    public void onRequest(int tag, JSSDKRequestBean bean) {
        //jssdk请求时回调
    }
}
