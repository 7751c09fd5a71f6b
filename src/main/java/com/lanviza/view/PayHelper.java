/*
 * Starts WeChat or Alipay app payments for requests coming from the JS bridge. The WeChat path
 * builds a PayReq from the request bean and hands it to the WeChat API, and no result comes back
 * through this class. The Alipay path runs the blocking payV2 call on a new thread, then posts the
 * result map to payHandler, which reports success or failure to the stored JS callback. Because
 * the callback is held in a static field, one Alipay payment at a time is expected.
 */
package com.lanviza.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanviza.bean.jssdk.JSSDKRequestBean;
import com.lanviza.core.jsbridge.JssdkCallback;
import com.lanviza.lib.tools.MyLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayHelper {
    private static Activity activity;
    private static JssdkCallback jsCallback;

    public static void payWithWeChat(JSSDKRequestBean reqBean, Activity activitys) {
        // Prepay id, nonce, timestamp and signature come from the request bean; the package value
        // is the fixed "Sign=WXPay" that WeChat app payment expects.
        final IWXAPI api = WXAPIFactory.createWXAPI(activitys, "");
        PayReq request = new PayReq();
        String appId = "";
        String partnerId = "";
        String prepayId = reqBean.getPrepayId();
        String nonceStr = reqBean.getNonceStr();
        String timeStamp = reqBean.getTimeStamp();
        String sign = reqBean.getSign();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        api.sendReq(request);
    }

    public static void payWithAlipay(final JSSDKRequestBean reqBean, final Activity activitys, final JssdkCallback callback) {
        // Stored statically so payHandler can reach the callback after the background thread
        // finishes; a second call before the result arrives replaces it.
        activity = activitys;
        jsCallback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activitys);
                // payV2 blocks until the Alipay flow ends and returns its result as a map, so it
                // must run off the UI thread.
                Map<String, String> result = alipay.payV2(reqBean.getOrderString(), true);
                Message msg = new Message();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Handler created with no Looper argument, so messages run on the looper of the thread that
     * initialises this class; it wraps the map in AlipayResult and reads its status.
     */
    private static Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);

            // Only status "9000" reports payStatus 1 to the page; any other status, including a
            // missing one, reports payStatus 0.
            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                jsCallback.onMessage("javascript:leadeon.userPayFinish({\"payType\":2,\"payStatus\":1})");
                MyLog.d("Pay","支付宝支付成功");
            } else {
                jsCallback.onMessage("javascript:leadeon.userPayFinish({\"payType\":2,\"payStatus\":0})");
                MyLog.d("Pay","");
            }
            // Cleared after reporting so each stored callback gets at most one result.
            jsCallback = null;
        }
    };
}
