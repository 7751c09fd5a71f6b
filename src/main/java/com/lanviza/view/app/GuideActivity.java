/*
 * Shows a full-screen guide built from a bundled HTML page inside a WebViewEx, exposing a JsBridge
 * to the page under the name newSdkInterface. Results the bridge hands back through onMessage are
 * run as script in the same web view. The "flag" extra from the launching intent decides whether
 * Back just closes this page or exits the process.
 */
package com.lanviza.view.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.teltatec.app.R;
import com.lanviza.bean.jssdk.JSSDKRequestBean;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.core.jsbridge.JssdkCallback;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.view.WebViewEx;

/**   
 * 引导页
 */
public class GuideActivity extends Activity implements JssdkCallback {
    private String guideUrl = "file:///android_asset/guide/newGuide/page/newGuide.html";
    /**
     * Null when the launching intent carries no "flag" extra; the comparisons below put the
     * literal first, so null simply matches nothing.
     */
    private String flag = "";// 跳转来源标识
    private WebViewEx webView=null;
    private MessageHandler handler=null;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the page rebuilds it: the layout, the flag and a fresh handler are set
        // again and the guide page is reloaded from the start.
        initGuide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGuide();
    }

    private void initGuide() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide);
        flag = getIntent().getStringExtra("flag");
        handler=new MessageHandler();
        initWebView();

    }

    private void initWebView(){
        webView=(WebViewEx)findViewById(R.id.webView);
        // The bridge is registered before loadUrl so the page's scripts can find newSdkInterface
        // once the page loads.
        webView.addJavascriptInterface(new JsBridge(this,this,webView),"newSdkInterface");
        webView.loadUrl(guideUrl);
        //获取焦点
        webView.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With flag "2" or "0", Back closes only this page. Any other value, including none, exits
        // the process. Only Back is consumed; other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("2".equals(flag) || "0".equals(flag)) {
                finish();
            } else {
                AppUtils.exitProcess(this);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 根据传过来的跳转类型 flag 处理
     */
    private void handleFlagResult() {
        // "0" and "1" both just close the page; any other value leaves it open.
        if ("0".equals(flag)) {
            finish();
        } else if ("1".equals(flag)) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "1");
            finish();
        }
    }


    @Override
    public void onRequest(int code, JSSDKRequestBean jssdkRequestBean) {

    }

    @Override
    public void onMessage(String result) {
        // Empty results are skipped, as is any message arriving before initWebView has set the web
        // view.
        if(!TextUtils.isEmpty(result)&&webView!=null){
            MyLog.d("result============"+result);
            // evaluateJavascript exists only from API 19; older devices get the script through
            // loadUrl instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(result, null);
            } else {
                webView.loadUrl(result);
            }
        }
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    handleFlagResult();
                    break;

                default:
                    break;
            }
        }
    }
}
