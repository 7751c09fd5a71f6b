/*
 * Exposes native actions to JavaScript in a WebView: each bridge method takes a JSON request
 * string, parses it into JSSDKRequestBean, and, mostly on the UI thread, opens activities,
 * vibrates, dials, starts payments, reads device or user data, or hands the request to the
 * JssdkCallback host through onRequest with an integer code. Results go back to the page as a
 * "javascript:lanviza.<name>('...')" string passed to host.onMessage, where the name is the
 * success or error callback field of the request. Any failure becomes an error callback with code
 * -3. User data and the local cache are served only when isShopPage finds the WebView's current
 * host among the configured hosts. The activity, host and WebView are fixed at construction and
 * shared by all methods.
 */
package com.lanviza.core.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.teltatec.app.R;
import com.lanviza.bean.jssdk.JSSDKErrorBean;
import com.lanviza.bean.jssdk.JSSDKRequestBean;
import com.lanviza.bean.jssdk.JSSDKResponseBean;
import com.lanviza.core.zxing.CaptureActivity;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.MD5Util;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.PageUtil;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.sdk.permission.PermissionConstants;
import com.lanviza.sdk.permission.PermissionHelper;
import com.lanviza.sdk.permission.PermissionOK;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.PayHelper;
import com.lanviza.view.WeChatPayHelper;
import com.lanviza.view.signlogic.LoginActivity;
import com.lanviza.view.usercenter.BaiduMapActivity;
import com.lanviza.view.usercenter.WebViewActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JsBridge {

    /**
     * Every bridge method checks this for null first; when it is null, the call does nothing and
     * sends no callback.
     */
    Activity activity;
    private JssdkCallback host;
    private WebView webView;

    /**
     * None of the arguments is checked here. A null activity silences every method, and most paths
     * dereference host and webView without a null check.
     */
    public JsBridge(Activity activity, JssdkCallback host, WebView webView) {
        this.activity = activity;
        this.host = host;
        this.webView = webView;

    }

    /**
     * @param reqProtocolJs 需要登录的请求原文
     */
    @JavascriptInterface
    public void showLogin(final String reqProtocolJs) {
        // Bridge methods are invoked on a WebView thread, not the main thread, so UI work and
        // activity calls are posted through runOnUiThread; the JS call returns before the work
        // runs.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A parse failure, or a null result from empty input, makes this line or
                        // the next throw, and the catch below reports the error.
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        // A debug flag in the request echoes the raw request text in a long toast;
                        // the same pattern repeats in every method.
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        boolean islogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
                        // Only when the stored login flag is false is the login screen opened. No
                        // success callback is sent from here; the result comes back to the
                        // activity's onActivityResult with request code 101.
                        if (!islogin) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "webh5");
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent, 101);
                            activity.overridePendingTransition(R.anim.activity_open_from_bottom, 0);
                        } else {
                            // An already logged-in user is reported through the request's error
                            // callback with code -3, not as success.
                            sendErrorByRequest(-3, "用户已登录", reqProtocolJs);
                        }
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });

        }
    }

    /**
     * 获取用户信息
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void getUserInfo(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        JSSDKResponseBean responseBean = new JSSDKResponseBean();
                        // Screen size is sent as width and height joined by "x", e.g. 1080 and
                        // 1920 give "1080x1920".
                        Display disPlay = AppUtils.getDisplayPx(activity);
                        int w_screen = disPlay.getWidth();
                        int h_screen = disPlay.getHeight();

                        responseBean.setCid(AppUtils.getClientId(activity));
                        responseBean.setCtId(AppUtils.getClientCTId());
                        responseBean.setSt("1");
                        responseBean.setSv(android.os.Build.VERSION.RELEASE);
                        responseBean.setSn(android.os.Build.MODEL);
                        responseBean.setSp(w_screen + "x" + h_screen);
                        responseBean.setCv(AppUtils.getAppVersionName(activity));
                        boolean islogin = SharedDbUitls.getInstance().getPreBoolean("islogin");
                        // User fields are filled only when both the login flag is set and the page
                        // host passes isShopPage; otherwise the response carries device and app
                        // data only, and the user setters are never called.
                        if (islogin && isShopPage()) {
                            //如果已经是登录状态且为本店页面，直接读取本地信息，并返回给JS
                            responseBean.setCookie(SharedDbUitls.getInstance().getPreString("cookie"));
                            responseBean.setUserId(SharedDbUitls.getInstance().getPreString("userId"));
                            responseBean.setUserName(SharedDbUitls.getInstance().getPreString("userName"));
                            // Sex is stored as an int and sent as its decimal string, e.g. 1
                            // becomes "1".
                            responseBean.setUserSex("" + SharedDbUitls.getInstance().getPreInt("sex"));
                            responseBean.setSerialNumber(SharedDbUitls.getInstance().getPreString("cellNum"));
                            responseBean.setWechatId(SharedDbUitls.getInstance().getPreString("wechatId"));
                            responseBean.setPhoto(SharedDbUitls.getInstance().getPreString("url"));
                            responseBean.setInvitationCode(SharedDbUitls.getInstance().getPreString("invitationCode"));
                        }
                        // The success callback name comes from the request, so the page picks
                        // which lanviza function receives the JSON.
                        callSuccessWithResponse(reqBean, responseBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }

                }
            });
        }
    }

    /**
     * 开启二维码扫描功能，使用activity的方式而非扫码框
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void qrScan(final String reqProtocolJs) {
        if (activity != null) {
            // Unlike the other entry points, this one runs directly on the calling thread, without
            // runOnUiThread. It starts the scan activity and sends no success callback.
            try {
                JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                if (reqBean.isDebug()) {
                    Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                }
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivity(intent);
            } catch (Exception e) {
                sendErrorByRequest(-3, "数据异常", reqProtocolJs);
            }

        }
    }
    /**
     * 创建可返回的webview
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void newWebview(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        String title = reqBean.getTitle();
                        String url = reqBean.getUrl();
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("title", title);
                        mBundle.putString("url", url);
                        // The isBack flag from the request is passed on as an extra together with
                        // title and url; the new activity reads them under these keys.
                        mBundle.putBoolean("isBack", reqBean.getIsBack());
                        intent.putExtras(mBundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }

                }
            });
        }
    }

    /**
     * 开始震动
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void beginShake(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // If the vibrator service is not available, the cast value is null and the
                        // next call throws into the catch below.
                        Vibrator vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                        // The first value is the delay before vibrating, then lengths alternate
                        // between on and off in milliseconds: wait 100, vibrate 400, pause 100,
                        // vibrate 400, for 1000 ms in total. A repeat index of -1 plays the
                        // pattern once.
                        long[] patter = {100L, 400L, 100L, 400L};
                        // No success callback is sent; the page only hears back if something
                        // throws.
                        vibrator.vibrate(patter, -1);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });

        }
    }

    /**
     * 获取当前网络状态
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void networkStatus(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        JSSDKResponseBean responseBean = new JSSDKResponseBean();
                        // The network state is whatever AppUtils.getNetworkState returns, wrapped
                        // in the response's netStatus field.
                        responseBean.setNetStatus(AppUtils.getNetworkState(activity));
                        callSuccessWithResponse(reqBean, responseBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }

                }
            });
        }
    }

    /**
     * 电话呼叫功能
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void callPhone(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // The phone number goes into a tel: URI as given by the page, without
                        // validation, and no success callback is sent.
                        dialPhone(activity, reqBean.getPhoneNum());
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * The annotation carries the same request code as the permission request below.
     */
    @PermissionOK(requestCode = PermissionConstants.CALL_PHONE_REQUEST_CODE)
    private void dialPhone(Activity activity, String phoneNum) {
        // Dialing proceeds only when checkAndRequest returns true for CALL_PHONE.
        boolean personPermission = PermissionHelper.with(activity).requestCode(PermissionConstants.CALL_PHONE_REQUEST_CODE).requestPermission(Manifest.permission.CALL_PHONE).checkAndRequest();
        if (personPermission) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNum)));
        }
    }

    /**
     * 支付宝调用
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void goToAlipay(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // The host is handed to PayHelper along with the request; this method
                        // itself sends no success callback.
                        PayHelper.payWithAlipay(reqBean, activity, host);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 微信支付调用
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void goToWXPay(final String reqProtocolJs) {
        if (activity != null) {
            // 调用前判断微信是否已安装
            if (!isWeChatInstalled(activity)) {
                AlertUtil.getInstance().showWeekAlert(activity, AlertUtil.ERROR_ALERT, "未检测到微信客户端");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                            if (reqBean.isDebug()) {
                                Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                            }
                            // The host is set on the shared WeChatPayHelper instance before
                            // payment starts, so a later call replaces the callback set by an
                            // earlier one.
                            WeChatPayHelper.getInstance().setCallback(host);
                            PayHelper.payWithWeChat(reqBean, activity);
                        } catch (Exception e) {
                            sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                        }
                    }
                });
            }
        }
    }

    /**
     * 微信调用前检测
     */
    private boolean isWeChatInstalled(Context context) {
        // Each check creates a fresh IWXAPI from the activity field and registers this app id
        // before asking whether the client is installed.
        final String APP_ID = "YOUR_WECHAT_APP_ID";
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(activity, null);
        //将该app注册到微信
        api.registerApp(APP_ID);
        //是否安装了微信，true：安装 false：未安装
        return api.isWXAppInstalled();
    }


    /**
     * 设置当前Webview的标题
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void setTitle(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // The page title is not set here; the host receives code 17 with the
                        // request bean and acts on it. No JS callback is sent.
                        host.onRequest(17, reqBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 关闭当前Webview
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void closeCurrentWebview(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // Finishing the activity closes the page that made the request, so no
                        // callback is sent.
                        activity.finish();
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }

                }
            });
        }
    }

    /**
     * 创建右侧标题栏按钮
     */
    @JavascriptInterface
    public void createRightBarButton(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        // Here a null request bean is silently ignored, with no error callback,
                        // unlike the methods that call isDebug directly.
                        if (reqBean != null) {
                            if (reqBean.isDebug()) {
                                Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                            }
                            // The host receives code 49 with the bean holding the button data.
                            host.onRequest(49, reqBean);
                        }

                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }

                }
            });
        }
    }

    /**
     * 开启或关闭分享
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void enableShared(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // The enable flag chooses the code sent to the host: false gives 0, true
                        // gives 33.
                        if (!reqBean.isEnable()) {
                            host.onRequest(0, reqBean);
                        } else {
                            host.onRequest(33, reqBean);
                        }
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 打开分享panel
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void sharePanel(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // Opening the panel is left to the host, which receives code 65 and the
                        // request bean.
                        host.onRequest(65, reqBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 获取当前用户的位置信息
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void getUserLocation(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        JSSDKResponseBean responseBean = new JSSDKResponseBean();
                        // The coordinates are the values last stored in AppTabActivity's static
                        // fields, turned into strings; no new location fix is requested.
                        responseBean.setLatitude(AppTabActivity.latitude+"");
                        responseBean.setLongitude(AppTabActivity.longitude+"");
                        callSuccessWithResponse(reqBean, responseBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 回到首页
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void toHomePage(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // Only this method checks host for null before using it; with no host, the
                        // call ends without any callback.
                        if (host != null) {
                            host.onRequest(81, reqBean);
                        }
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 百度地图导航接口
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void openBaiduMap(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        double latitude = reqBean.getLatitude();
                        double longitude = reqBean.getLongitude();
                        String shopName = reqBean.getShopName();

                        // The coordinates and shop name are nested in a Bundle stored under the
                        // extra "data" with keys latitude1, longitude1 and ShopName, which the map
                        // activity must read under the same names.
                        Intent toBaiduActivity = new Intent(activity, BaiduMapActivity.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putDouble("latitude1", latitude);
                        mBundle.putDouble("longitude1", longitude);
                        mBundle.putString("ShopName", shopName);
                        toBaiduActivity.putExtra("data", mBundle);
                        activity.startActivity(toBaiduActivity);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 加密字符串
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void encodeStr(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        String sourceStr = reqBean.getSourceStr();
                        JSSDKResponseBean responseBean = new JSSDKResponseBean();
                        // The source string is DES-encoded with a fixed key through Des.encode and
                        // returned in the str field of the response JSON.
                        responseBean.setStr(Des.encode("YOUR_DES_KEY", sourceStr));
                        callSuccessWithResponse(reqBean, responseBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 获取程序版本号
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void getVersion(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        JSSDKResponseBean responseBean = new JSSDKResponseBean();
                        // Only the version name is sent; the same value also appears in
                        // getUserInfo's cv field.
                        responseBean.setVersion(AppUtils.getAppVersionName(activity));
                        callSuccessWithResponse(reqBean, responseBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 通知H5后打开首页Tab页
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void enteryMobile(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean != null && reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // The page is told first through lanviza.enteryMobile with an empty string
                        // argument, and only then is the tab activity started.
                        host.onMessage("javascript:lanviza.enteryMobile(''" + ")");
                        // The extras of the current intent, which may be null, are forwarded to
                        // AppTabActivity; the current activity is not finished here.
                        PageUtil.getInstance().startActivity(activity, AppTabActivity.class, activity.getIntent().getExtras());
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 获取加密字符串
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public synchronized void encodeXS(final String reqProtocolJs) {
        // Both synchronized modifiers lock different objects: this one locks the bridge while the
        // runnable is posted, and the one on run locks each new runnable. The runs themselves are
        // already serialized by the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean != null && reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        JSSDKResponseBean responseBean = new JSSDKResponseBean();
                        // The null check above covers only the toast; a null request fails here
                        // and is reported by the catch.
                        MyLog.i("JsBridge", reqBean.getReqUrl());
                        MyLog.i("JsBridge", reqBean.getReqBody());
                        // The signature is MD5Util.MD5 over reqUrl, "_", reqBody, "_" and a fixed
                        // salt, with 32 as second argument. A reqUrl "/a" and body "{}" hash
                        // "/a_{}_" followed by the salt; a null field is joined as the text
                        // "null".
                        responseBean.setXsString(MD5Util.MD5(reqBean.getReqUrl() + "_" + reqBean.getReqBody() + "_" + "YOUR_SIGN_SALT", 32));
                        callSuccessWithResponse(reqBean, responseBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 缓存信息到本地
     *
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void localCache(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean != null && reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // Writes are refused for pages outside isShopPage with an error callback,
                        // before the key is looked at.
                        if (!isShopPage()) {
                            sendErrorByRequest(-3, "非本店页面", reqProtocolJs);
                            return;
                        }
                        // An empty or null key skips the write but still falls through to the
                        // empty success response, so the page cannot tell that nothing was stored.
                        if (!TextUtils.isEmpty(reqBean.getKey())) {
                            SharedDbUitls.getInstance().setPreString(reqBean.getKey(), reqBean.getValue());
                        }
                        JSSDKResponseBean responseBean = new JSSDKResponseBean();
                        callSuccessWithResponse(reqBean, responseBean);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });

        }
    }

    /**
     * 获取本地信息
     * @param reqProtocolJs
     */
    @JavascriptInterface
    public void getLocalCache(final String reqProtocolJs) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
                        if (reqBean != null && reqBean.isDebug()) {
                            Toast.makeText(activity, "" + reqProtocolJs, Toast.LENGTH_LONG).show();
                        }
                        // Reads use the same host check as writes, so pages from other hosts
                        // cannot read what shop pages stored.
                        if (!isShopPage()) {
                            sendErrorByRequest(-3, "非本店页面", reqProtocolJs);
                            return;
                        }
                        // The stored value goes back as a bare string, not JSON. If getPreString
                        // yields null, escapeForJs returns null and the page receives the text
                        // 'null'.
                        String value = SharedDbUitls.getInstance().getPreString(reqBean.getKey());
                        callSuccessWithString(reqBean, value);
                    } catch (Exception e) {
                        sendErrorByRequest(-3, "数据异常", reqProtocolJs);
                    }
                }
            });
        }
    }

    /**
     * 当前页面是否来自本店（接口地址或网页地址的主机），只有本店页面可取用户信息、读写本地缓存；在主线程调用
     */
    private boolean isShopPage() {
        // String.valueOf turns a null URL into "null", which parses with no host, so the check
        // returns false. Only the host is compared, exactly and case-sensitively, so scheme, port
        // and path are ignored. getUrl has to run on the main thread, and every caller here runs
        // inside runOnUiThread.
        String pageHost = Uri.parse(String.valueOf(webView.getUrl())).getHost();
        return pageHost != null && (pageHost.equals(Uri.parse(Urls.address).getHost())
                || pageHost.equals(Uri.parse(Urls.getUrlByCode(activity).get("100002")).getHost()));
    }

    /**
     * 转义放入JS单引号字符串中的内容
     * @param value
     */
    private String escapeForJs(String value) {
        // Null is passed through, and string concatenation in the callers then turns it into
        // "null".
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s, and a newline becomes the two
        // characters \n, which keeps the value inside the single-quoted JS argument.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 向h5回调成功信息
     * @param reqBean
     * @param responseBean
     */
    private void callSuccessWithString(JSSDKRequestBean reqBean,String responseBean) {
        try {
            // The value is sent as one single-quoted string argument to the success function named
            // by the request.
            host.onMessage("javascript:lanviza." + reqBean.getCallbackSuccess() + "('" + escapeForJs(responseBean) + "')");
        } catch (Exception e) {
            MyLog.printlnException(e);
            // If building or sending the call fails, for example because the bean's callback name
            // or host is missing, the error callback is tried with the same bean; if that also
            // fails, the error is only logged.
            sendErrorCallback(-3, "数据异常", reqBean);
        }
    }

    /**
     * 回调成功信息
     * @param reqBean
     * @param responseBean
     */
    private void callSuccessWithResponse(JSSDKRequestBean reqBean, JSSDKResponseBean responseBean) {
        try {
            // The response bean is serialized to JSON and then escaped. Double quotes are kept,
            // since the argument is wrapped in single quotes.
            String resposeString = JSON.toJSONString(responseBean);
            host.onMessage("javascript:lanviza." + reqBean.getCallbackSuccess() + "('" + escapeForJs(resposeString) + "')");
        } catch (Exception e) {
            MyLog.printlnException(e);
            sendErrorCallback(-3, "数据异常", reqBean);
        }
    }

    /**
     * 本地错误业务回调信息
     * @param errorCode
     * @param errorMsg
     * @param reqProtocolJs
     */
    private void sendErrorByRequest(int errorCode, String errorMsg, String reqProtocolJs) {
        try {
            // The raw request is parsed again only to find the error callback name. If it cannot
            // be parsed, the dereference below throws and the error is only logged.
            JSSDKRequestBean reqBean = JSON.parseObject(reqProtocolJs, JSSDKRequestBean.class);
            JSSDKErrorBean errorBean = new JSSDKErrorBean();
            errorBean.setErrCode(errorCode);
            errorBean.setErrDescrip(errorMsg);
            // The error JSON is built from the code and message and placed into the call without
            // escapeForJs.
            String errProtocolString = JSON.toJSONString(errorBean);
            host.onMessage("javascript:lanviza."+reqBean.getCallbackError() + "('" + errProtocolString + "')");
            // Throwing right after the callback sends control to the catch, so every reported
            // error is also logged with a stack trace through MyLog.
            throw new Exception();
        } catch (Exception e) {
            MyLog.printlnException(e);
        }
    }

    /**
     * 回调错误信息
     * @param errorCode
     * @param errorMsg
     * @param reqBean
     */
    private void sendErrorCallback(int errorCode, String errorMsg, JSSDKRequestBean reqBean) {
        // Used when a success callback fails and the request bean is already parsed; it builds the
        // same error JSON as sendErrorByRequest without parsing the request again.
        try {
            JSSDKErrorBean errorBean = new JSSDKErrorBean();
            errorBean.setErrCode(errorCode);
            errorBean.setErrDescrip(errorMsg);
            String errProtocolString = JSON.toJSONString(errorBean);
            // The error callback name comes from the bean. If the bean or host is null, this
            // throws and the failure is only logged below.
            host.onMessage("javascript:lanviza." + reqBean.getCallbackError() + "('" + errProtocolString + "')");
        } catch (Exception e) {
            MyLog.printlnException(e);
        }
    }
}
