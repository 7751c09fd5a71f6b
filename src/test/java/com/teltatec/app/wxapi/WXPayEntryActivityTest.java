/*
 * Follows one WeChat Pay round trip. A page calls goToWXPay on its JsBridge, and the shadowed
 * factory's API records the PayReq instead of sending it. A PayResp handed to WXPayEntryActivity
 * must then come back to that same page as a userPayFinish call. The recorded request lives in the
 * static field sent, which the test clears first so that only this run's request is checked.
 */
package com.teltatec.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lanviza.TestSupport;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.view.usercenter.WebViewActivity;
import com.teltatec.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Listing WXAPIFactory in instrumentedPackages makes Robolectric load it through its instrumenting
 * class loader, which the shadow needs in order to take over its methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WXPayEntryActivityTest.ShadowWXAPIFactory.class,
        instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
public class WXPayEntryActivityTest {

    /**
     * The real SDK accepts an installed com.tencent.mm only when it is signed with WeChat's own
     * certificate, which no test can give it. So the app's API is the SDK's own one made with
     * checkSignature false (it still looks the client up), and the request handed to WeChat is kept
     * (there is no WeChat to take it, and the SDK would refuse the empty placeholder appId).
     */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        static BaseReq sent;

        /**
         * Only the two-argument factory is shadowed, so the three-argument call inside reaches the
         * SDK's real code instead of coming back here.
         */
        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
            // Every call except sendReq is passed on to the real API. For a method without
            // parameters args is null, which Method.invoke accepts. sendReq keeps its request and
            // reports a successful send.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        if ("sendReq".equals(method.getName())) {
                            sent = (BaseReq) args[0];
                            return true;
                        }
                        return method.invoke(api, args);
                    });
        }
    }

    @Test
    public void weChatPayGoesToTheClientAndItsResultToThePage() {
        ShadowWXAPIFactory.sent = null;
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://shop.test/order-pay.html")).setup().get();
        WebView web = page.findViewById(R.id.WV_mWebView);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("newSdkInterface");
        String order = "{\"prepayId\":\"wx201\",\"nonceStr\":\"n5\",\"timeStamp\":\"1700000000\",\"sign\":\"SIGN5\"}";
        // Installed before goToWXPay so that the client lookup, which checkSignature false still
        // performs, finds WeChat.
        TestSupport.installWeChat();
        bridge.goToWXPay(order);
        // If nothing was sent this is null, and the next line fails with a NullPointerException
        // rather than an assertion failure.
        PayReq req = (PayReq) ShadowWXAPIFactory.sent;
        assertEquals("wx201", req.prepayId);
        assertEquals("n5", req.nonceStr);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("SIGN5", req.sign);
        // packageValue is not taken from the order JSON; the request is expected to carry the
        // fixed value Sign=WXPay.
        assertEquals("Sign=WXPay", req.packageValue);

        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // A cancel gives payStatus 0 and leaves the result screen open. ERR_OK below gives
        // payStatus 1 and finishes it. payType is 1 in both cases.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        result.onResp(resp);
        assertEquals("javascript:leadeon.userPayFinish({\"payType\":1,\"payStatus\":0})", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(result.isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        result.onResp(resp);
        assertEquals("javascript:leadeon.userPayFinish({\"payType\":1,\"payStatus\":1})", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(result.isFinishing());
    }
}
