/*
 * One process-wide holder for the paying page's callback: setCallback registers it, getJsBridge
 * returns this helper only while one is set, and callJs forwards a script string to it.
 */
package com.lanviza.view;

import com.lanviza.core.jsbridge.JssdkCallback;

/**
 * 记住发起微信支付的页面，支付结果页 WXPayEntryActivity 通过它把结果回传给该页面
 */
public class WeChatPayHelper {
    private static final WeChatPayHelper INSTANCE = new WeChatPayHelper();
    private JssdkCallback callback;

    public static WeChatPayHelper getInstance() {
        return INSTANCE;
    }

    public void setCallback(JssdkCallback callback) {
        this.callback = callback;
    }

    /**
     * 没有发起支付的页面时返回 null
     */
    public WeChatPayHelper getJsBridge() {
        return callback == null ? null : this;
    }

    public void callJs(String js) {
        callback.onMessage(js);
    }
}
