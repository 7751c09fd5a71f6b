/*
 * Receives JSSDK requests tagged with an id, and plain string messages.
 */
package com.lanviza.core.jsbridge;

import com.lanviza.bean.jssdk.JSSDKRequestBean;

// Jssdk回调接口
public interface JssdkCallback {

	void onRequest(int id, JSSDKRequestBean jssdkRequestBean);

	void onMessage(String message);
}
