/*
 * Hosts a WebViewEx page and exposes a JsBridge to it as newSdkInterface. The url comes from the
 * intent's url extra, or from the url mapped to code 100018 when the intent has no extras. The
 * bridge calls back through onRequest with an op code that changes the title buttons, title text
 * or share info, or that opens AppTabActivity. Native events flow the other way through onMessage,
 * which runs lanviza.* JavaScript on resume, after a login result, on back navigation and on
 * right-title clicks. Pull-to-refresh reloads the original url through ReloadHandler after a
 * delay, and onDestroy tears down both the handler and the WebView.
 */
package com.lanviza.view.usercenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnKeyShareInfo;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.jssdk.JSSDKRequestBean;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.core.jsbridge.JssdkCallback;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.PageUtil;
import com.lanviza.lib.tools.listeners.ReceivedTitleListener;
import com.lanviza.lib.view.NLPullRefreshView;
import com.lanviza.lib.view.WebViewEx;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.AppTabActivity;

/**
 * WebView内嵌链接
 *
 * 加载网页
 *
 */
public class WebViewActivity extends BaseActivity implements JssdkCallback, NLPullRefreshView.RefreshListener, WebViewEx.WebViewExCallBack {

    /**
     * This activity, handed to the JsBridge constructor.
     */
    public WebViewActivity self = null;
    private String pageTitle;
    private String url = "";
    /**
     * Set from the isBack extra; when true, back with no web history is handed to the page's
     * lanviza.navgationBack instead of finishing the activity.
     */
    private boolean navBack = false;
    private boolean titleEnabled;
    private Handler reloadHandler = null;
    protected WebViewEx webView = null;
    boolean hasConsoleError = false; //检查当前页面中是否有ERROR级别的错误
    private Button rightButton;
    private TextView rightText;
    /**
     * Share content set by op code 33 and used when the right title button is tapped; null until
     * then.
     */
    private OnKeyShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setPageLayoutWithTitle(R.layout.activity_web_view);
        showContent();
        setTitleButtonsVisible(true, false);
        reloadHandler = new ReloadHandler();
        webView = (WebViewEx) findViewById(R.id.WV_mWebView);

        webView.setOnReceivedTitleListener(new ReceivedTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Empty titles and titles containing "http" are ignored, so the title keeps its
                // previous text in those cases.
                if (!TextUtils.isEmpty(title) && !title.contains("http")) {
                    setTitleText(title);
                }
            }
        });

        // The JsBridge gets this activity as its JssdkCallback, so calls from the page arrive in
        // onRequest.
        webView.addJavascriptInterface(new JsBridge(self, this, webView), "newSdkInterface");
        webView.setWebViewExCallBack(this);

        rightButton = (Button)findViewById(R.id.title_right_btn);
        rightText = (TextView)findViewById(R.id.title_right_txt);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageTitle = bundle.getString("title");
            url = bundle.getString("url");
            navBack = bundle.getBoolean("isBack");
        } else {
            // Without extras there is no title or isBack, so pageTitle stays null and navBack
            // stays false.
            url = Urls.getUrlByCode(this).get("100018");
        }
        setTitleText(pageTitle);

        // String.valueOf turns a null url into the text "null" instead of passing null to loadUrl.
        webView.loadUrl(String.valueOf(url));
        webView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Notifies the page each time the activity comes to the foreground, including right
            // after onCreate.
            onMessage("javascript:lanviza.viewDidAppear()");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 101 carries a login result: flag "1" reports success to the page and any
            // other flag reports cancellation; a null Intent reports nothing.
            case 101:
                if (data != null) {
                    if ("1".equals(data.getStringExtra("flag"))) {
                        onMessage("javascript:lanviza.userloginSuccess()");
                    } else {
                        onMessage("javascript:lanviza.userCancellogin()");
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh(NLPullRefreshView pullRefreshView) {
        // Posts message 2 after 200 ms; ReloadHandler then reloads the url captured in onCreate,
        // not the page currently shown.
        reloadHandler.sendEmptyMessageDelayed(2, 200);
    }

    @Override
    public void onMessage(String result) {
        if (!TextUtils.isEmpty(result) && webView != null) {
            MyLog.d("result============" + result);
            // evaluateJavascript is used from KITKAT on; older versions run the javascript: URL
            // through loadUrl instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(result, null);
            } else {
                webView.loadUrl(result);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_rl:
                // Back order: web history first, then the page's navgationBack if isBack was set,
                // otherwise finish. When the current url is empty, none of these runs and the base
                // class handles the click.
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    } else {
                        if (navBack) {
                            onMessage("javascript:lanviza.navgationBack()");
                            return;
                        } else {
                            finish();
                            return;
                        }
                    }
                }
                break;
            case R.id.title_right_txt:
                // The current right-title text is placed inside a quoted JS object literal, so the
                // page receives it as the title field.
                onMessage("javascript:lanviza.clikeRightBtn({'title':'" + ((TextView) this.findViewById(R.id.title_right_txt)).getText().toString() + "'})");
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // Shares shareInfo, which is set only after the page has sent op code 33.
        ShareUtil.getInstance().share(this,shareInfo);
    }

    @Override
    public void onRequest(int opCode, JSSDKRequestBean jssdkRequestBean) {
        // Page op codes: 0 resets the title buttons with (true, false), 17 sets the title, 33
        // shows a share background on the right button and stores the share info, 49 shows or
        // hides the right title text, 65 opens sharing at once with the given info, and 81 opens
        // AppTabActivity with the given page index.
        switch (opCode) {
            case 0:
                setTitleButtonsVisible(true, false);
                break;
            case 17:
                setTitleText(jssdkRequestBean.getTitle());
                break;
            case 33:
                setTitleButtonsVisible(true, true);
                OnKeyShareInfo info = new OnKeyShareInfo();
                info.setTitle(jssdkRequestBean.getTitle());
                info.setTitleUrl(jssdkRequestBean.getLink());
                info.setUrl(jssdkRequestBean.getLink());
                info.setImageUrl(jssdkRequestBean.getImgUrl());
                info.setText(jssdkRequestBean.getContent());
                shareInfo = info;
                setTitleRightButtonBackground(R.drawable.share);
                break;
            case 49:
                setTitleButtonsVisible(true,jssdkRequestBean.isEnable());
                if(jssdkRequestBean.isEnable()) {
                    titleEnabled = true;
                    setTitleRightText(jssdkRequestBean.getTitle());
                }
                break;
            case 65:
                OnKeyShareInfo panelInfo = new OnKeyShareInfo();
                panelInfo.setTitle(jssdkRequestBean.getTitle());
                panelInfo.setTitleUrl(jssdkRequestBean.getLink());
                panelInfo.setUrl(jssdkRequestBean.getLink());
                panelInfo.setImageUrl(jssdkRequestBean.getImgUrl());
                panelInfo.setText(jssdkRequestBean.getContent());
                ShareUtil.getInstance().share(this,panelInfo);
                break;
            case 81:

                Bundle bundle = new Bundle();
                bundle.putString("index", jssdkRequestBean.getPageIndex());
                PageUtil.getInstance().startActivity(this, AppTabActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {

        // Any ERROR-level console message sets hasConsoleError, and the flag is not cleared
        // afterwards.
        if ("ERROR".equals(consoleMessage.messageLevel().name())) {
            hasConsoleError = true;
        }
        MyLog.d(tag, "consoleMessage.message:" + consoleMessage.message() + "/nconsoleMessage.sourceId:" + consoleMessage.sourceId() + "/nconsoleMessage.lineNumber:" + consoleMessage.lineNumber() + "/nconsoleMessage.messageLevel:" + consoleMessage.messageLevel() + "/nconsoleMessage.messageLevel.name:" + consoleMessage.messageLevel().name());
    }

    /**
     * 重写系统返回键动作
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back on key-up: with isBack, the page handles it and false is returned; otherwise the
        // activity finishes and the base onKeyUp still runs. Unlike the title back button, this
        // path never checks the WebView's history.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (KeyEvent.KEYCODE_BACK == keyCode && webView != null) {
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    if (navBack) {
                        onMessage("javascript:lanviza.navgationBack()");
                        return false;
                    } else {
                        finish();
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 处理重新加载
     *
     */
    private class ReloadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (webView != null) {
                        webView.loadUrl(String.valueOf(url));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        if (reloadHandler != null) {
            reloadHandler.removeMessages(0);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (reloadHandler != null) {
            // Clears all pending messages, so a delayed reload cannot reach the WebView after it
            // is destroyed.
            reloadHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // Child views are removed and loading is stopped before destroy releases the WebView.
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
        }
        System.out.println("html5  onDestroy");
        super.onDestroy();
    }
}
