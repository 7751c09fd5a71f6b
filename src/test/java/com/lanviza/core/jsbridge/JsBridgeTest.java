/*
 * Robolectric tests of the page-to-app bridge: each test opens a WebViewActivity, takes the bridge
 * object registered on its WebView, calls its methods with JSON strings as page script would, and
 * reads back the script the bridge evaluated. Replies go to the callback names passed in the
 * request, so answer() parses the JSON out of the last evaluated call. The shared backend serves
 * logins and signed requests, and the page's host decides whether user data is given out.
 */
package com.lanviza.core.jsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lanviza.TestSupport;
import com.lanviza.core.zxing.CaptureActivity;
import com.lanviza.lib.tools.Base64;
import com.lanviza.lib.tools.Des;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.signlogic.LoginActivity;
import com.lanviza.view.usercenter.BaiduMapActivity;
import com.lanviza.view.usercenter.WebViewActivity;
import com.teltatec.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Set by every open call; last() and answer() always read the most recently opened page.
     */
    private WebViewActivity page;

    /** Urls is pointed at the stand-in before it is first read. */
    @Before
    public void pointUrlsAtTheServer() throws Exception {
        TestSupport.server();
    }

    /** A shop page hosting the bridge, as the app opens one. */
    private JsBridge open() {
        // Pages on the backend's own address count as the shop's site; compare the other-host test
        // below.
        return open(Urls.address + "/a.html");
    }

    private JsBridge open(String url) {
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        // Taken under the name the page script uses, so calls here reach the same object the page
        // would.
        return (JsBridge) shadowOf((WebView) page.findViewById(R.id.WV_mWebView)).getJavascriptInterface("newSdkInterface");
    }

    private String last() {
        return shadowOf((WebView) page.findViewById(R.id.WV_mWebView)).getLastEvaluatedJavascript();
    }

    /** The JSON the page's callback got. */
    private JSONObject answer(String callback) {
        // Replies look like javascript:lanviza.ok('...'); the head and the closing two characters
        // are cut, so javascript:lanviza.ok('{"v":1}') yields {"v":1}.
        String js = last(), head = "javascript:lanviza." + callback + "('";
        assertTrue(js, js.startsWith(head) && js.endsWith("')"));
        return JSON.parseObject(js.substring(head.length(), js.length() - 2));
    }

    private static String req(String fields) {
        // fields must begin with a comma, as in ,"key":"cart", because it is appended after the
        // two callback names ok and fail.
        return "{\"callbackSuccess\":\"ok\",\"callbackError\":\"fail\"" + fields + "}";
    }

    @Test
    public void loginAndUserInfo() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser("13800000002", "secret2").userName = "小红";
        JsBridge bridge = open();
        bridge.getUserInfo(req(""));
        JSONObject device = answer("ok");
        assertEquals("1", device.getString("st"));
        assertEquals(Build.MODEL, device.getString("sn"));
        assertEquals("1.0", device.getString("cv"));
        // Before login only device fields are filled and userId is absent.
        assertNull(device.getString("userId"));

        bridge.showLogin(req(""));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        // The login screen is built from the very intent the bridge started, so any extras it set
        // reach it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        TestSupport.logIn(login, "13800000002", "secret2");
        TestSupport.waitFor(login::isFinishing);
        // The login result is fed back by hand under request code 101, which makes the page run
        // userloginSuccess.
        shadowOf(page).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("javascript:lanviza.userloginSuccess()", last());

        bridge.getUserInfo(req(""));
        JSONObject user = answer("ok");
        assertEquals("小红", user.getString("userName"));
        assertEquals("13800000002", user.getString("serialNumber"));
        assertEquals(server.users.get("13800000002").userId, user.getString("userId"));
        bridge.showLogin(req(""));
        assertEquals("用户已登录", answer("fail").getString("errDescrip"));
        // When already logged in, showLogin answers fail and starts no login screen.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void deviceCalls() {
        JsBridge bridge = open();
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bridge.networkStatus(req(""));
        assertEquals("wifi", answer("ok").getString("netStatus"));
        bridge.getVersion(req(""));
        assertEquals("1.0", answer("ok").getString("version"));
        AppTabActivity.latitude = 31.25;
        AppTabActivity.longitude = 121.5;
        bridge.getUserLocation(req(""));
        JSONObject place = answer("ok");
        // Reset before asserting, so a failing check cannot leave the static coordinates set for
        // later tests.
        AppTabActivity.latitude = AppTabActivity.longitude = 0;
        assertEquals("31.25", place.getString("latitude"));
        assertEquals("121.5", place.getString("longitude"));

        bridge.beginShake(req(""));
        // The pattern alternates off and on times in milliseconds: wait 100, buzz 400, twice.
        assertArrayEquals(new long[]{100L, 400L, 100L, 400L}, shadowOf(page.getSystemService(Vibrator.class)).getPattern());

        bridge.callPhone(req(",\"phoneNum\":\"10086\""));
        assertTrue(TestSupport.answerPermissions(page, true));
        // The first call only asks for the phone permission; granting it does not dial, so the
        // page calls again.
        assertNull(shadowOf(page).getNextStartedActivity());
        bridge.callPhone(req(",\"phoneNum\":\"10086\""));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void navigationCalls() {
        open().closeCurrentWebview("{}");
        assertTrue(page.isFinishing());
        JsBridge bridge = open();
        bridge.newWebview("{\"title\":\"详情\",\"url\":\"http://shop.test/d.html\",\"isBack\":true}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("详情", next.getStringExtra("title"));
        assertEquals("http://shop.test/d.html", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("isBack", false));

        bridge.qrScan("{}");
        assertEquals(CaptureActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        bridge.openBaiduMap("{\"latitude\":31.23,\"longitude\":121.47,\"shopName\":\"一号店\"}");
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        Bundle shop = map.getBundleExtra("data");
        assertEquals(31.23, shop.getDouble("latitude1"), 1e-9);
        assertEquals(121.47, shop.getDouble("longitude1"), 1e-9);
        // The coordinates travel as doubles in a bundle under latitude1, longitude1 and ShopName.
        assertEquals("一号店", shop.getString("ShopName"));

        assertFalse(page.isFinishing());
        bridge.enteryMobile("{}");
        // The page is told first, with an empty argument, then the tab screen opens and this page
        // finishes.
        assertEquals("javascript:lanviza.enteryMobile('')", last());
        assertEquals(AppTabActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cacheAndEncoding() throws Exception {
        ShopServer server = TestSupport.server();
        JsBridge bridge = open();
        bridge.localCache(req(",\"key\":\"cart\",\"value\":\"3件\""));
        // Storing answers an empty JSON object, while reading answers the raw value, so these
        // compare the whole script instead of using answer().
        assertEquals("javascript:lanviza.ok('{}')", last());
        bridge.getLocalCache(req(",\"key\":\"cart\""));
        assertEquals("javascript:lanviza.ok('3件')", last());

        bridge.encodeStr(req(",\"sourceStr\":\"13800000003\""));
        String str = answer("ok").getString("str");
        // str is Base64 of the DES-encrypted UTF-8 text, so undoing both layers with Des.KEY gives
        // the source string back.
        assertEquals("13800000003", new String(Des.decode(Des.KEY, Base64.decode(str)), StandardCharsets.UTF_8));
        bridge.encodeStr(req(""));
        // A missing sourceStr answers fail with errCode -3.
        assertEquals(-3, answer("fail").getIntValue("errCode"));

        // The page signs a backend request as the app signs its own: the server takes it.
        String path = "/biz-orange/DN/hotSearchService/hotsearch", body = "{\"reqBody\":{}}";
        // JSON.toJSONString quotes body, so reqBody reaches the bridge as a string, the same text
        // later sent as the request body.
        bridge.encodeXS(req(",\"reqUrl\":\"" + path + "\",\"reqBody\":" + JSON.toJSONString(body)));
        HttpURLConnection http = (HttpURLConnection) new URL(server.address() + path).openConnection();
        http.setDoOutput(true);
        // The xs header the bridge computed is sent with the same path and body, and the server's
        // 000000 reply shows it accepted them.
        http.setRequestProperty("xs", answer("ok").getString("xsString"));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("000000", JSON.parseObject(reply).getString("retCode"));
    }

    /** A page of another site gets neither the login nor stored entries, and cannot change them. */
    @Test
    public void otherSitesPageGetsNoUserData() {
        // Stored as for a logged-in user, so there is login data for the other host's page to be
        // refused.
        SharedDbUitls.getInstance().setPreBoolean("islogin", true);
        SharedDbUitls.getInstance().setPreString("cookie", "SESSION=1");
        JsBridge bridge = open("http://other.test/a.html");
        bridge.getUserInfo(req(""));
        // getUserInfo still answers ok, but without the cookie.
        assertNull(answer("ok").getString("cookie"));
        bridge.getLocalCache(req(",\"key\":\"cookie\""));
        assertEquals(-3, answer("fail").getIntValue("errCode"));
        bridge.localCache(req(",\"key\":\"cookie\",\"value\":\"x\""));
        // Writing the cookie key from another host leaves the stored value unchanged.
        assertEquals("SESSION=1", SharedDbUitls.getInstance().getPreString("cookie"));
    }

    @Test
    public void emptyHomePageRequestDoesNotCrash() {
        open().toHomePage("");
        // An empty string, not JSON, is passed; the page stays open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void alipayAnswersReachThePageAndWeChatPayNeedsTheClient() throws Exception {
        JsBridge bridge = open();
        bridge.goToAlipay("{\"orderString\":\"order=1\"}");
        // waitFor is needed because the payment answer arrives asynchronously; by default the
        // payment is unpaid, giving payStatus 0, and results go to leadeon.userPayFinish, not to
        // the lanviza callbacks.
        TestSupport.waitFor(() -> "javascript:leadeon.userPayFinish({\"payType\":2,\"payStatus\":0})".equals(last()));
        PayTask.setPaidForTest(true);
        try {
            bridge.goToAlipay("{\"orderString\":\"order=2\"}");
            TestSupport.waitFor(() -> "javascript:leadeon.userPayFinish({\"payType\":2,\"payStatus\":1})".equals(last()));
        } finally {
            // Reset in finally so later tests see unpaid payments even when the wait fails.
            PayTask.setPaidForTest(false);
        }
        bridge.goToWXPay("{\"prepayId\":\"wx1\"}");
        // No WeChat package is installed in this test, so the toast tells the user no client was
        // found.
        assertEquals("未检测到微信客户端", TestSupport.lastToast());
    }
}
