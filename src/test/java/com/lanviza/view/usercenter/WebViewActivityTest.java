/*
 * Robolectric tests that start WebViewActivity with title, url and isBack extras, then act as the
 * loaded page would: they call the JsBridge registered as newSdkInterface and fire WebChromeClient
 * events through the shadow WebView, then check the title bar, back handling and started intents.
 * open stores the built activity in the activity field that web() and title() read, so each test
 * must open or build the activity before calling them.
 */
package com.lanviza.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.view.AppTabActivity;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity activity;

    /**
     * setup() runs create, start and resume, so the page load has already been requested by the
     * time the bridge is fetched.
     */
    private JsBridge open(boolean isBack) {
        Intent intent = new Intent().putExtra("title", "订单").putExtra("url", "http://shop.test/order.html")
                .putExtra("isBack", isBack);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return (JsBridge) web().getJavascriptInterface("newSdkInterface");
    }

    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title_center_txt)).getText().toString();
    }

    @Test
    public void loadsThePageAndServesItsTitleAndBack() {
        JsBridge bridge = open(false);
        assertEquals("http://shop.test/order.html", web().getLastLoadedUrl());
        assertEquals("订单", title());
        // Right after the load, the page is expected to be told that it appeared.
        assertEquals("javascript:lanviza.viewDidAppear()", web().getLastEvaluatedJavascript());
        web().getWebChromeClient().onReceivedTitle(activity.webView, "我的订单");
        // A received title that is only the page address must not replace the shown title, so the
        // bar keeps 我的订单.
        web().getWebChromeClient().onReceivedTitle(activity.webView, "http://shop.test/order.html");
        assertEquals("我的订单", title());
        bridge.setTitle("{\"title\":\"确认订单\"}");
        assertEquals("确认订单", title());
        // Two history entries make canGoBack true, so the first click goes back once. That leaves
        // one entry, so the second click finishes the activity.
        web().pushEntryToHistory("http://shop.test/order.html");
        web().pushEntryToHistory("http://shop.test/order/2.html");
        activity.findViewById(R.id.title_left_rl).performClick();
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.title_left_rl).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsLeftToThePageThatAsksForIt() {
        // With isBack true the page handles back itself: the button only calls navgationBack on
        // the page, and the back key does not finish the activity.
        open(true);
        activity.findViewById(R.id.title_left_rl).performClick();
        assertEquals("javascript:lanviza.navgationBack()", web().getLastEvaluatedJavascript());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutExtrasTheTermsPageLoads() {
        // No extras are given at all, so the activity is expected to fall back to the terms page.
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertTrue(web().getLastLoadedUrl().endsWith("/sign-deal.html"));
    }

    @Test
    public void shareButtonSharesThePagesContent() {
        JsBridge bridge = open(false);
        View share = activity.findViewById(R.id.title_right_btn);
        bridge.enableShared("{\"enable\":true,\"title\":\"好物\",\"link\":\"http://shop.test/p/7\","
                + "\"imgUrl\":\"http://shop.test/7.png\",\"content\":\"快来看\"}");
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertShared("好物", "快来看", "http://shop.test/p/7", "http://shop.test/7.png");
        bridge.enableShared("{\"enable\":false}");
        assertEquals(View.GONE, activity.findViewById(R.id.title_Right_rl).getVisibility());
        bridge.sharePanel("{\"title\":\"券\",\"link\":\"http://shop.test/c\",\"imgUrl\":\"http://shop.test/c.png\",\"content\":\"领券\"}");
        assertShared("券", "领券", "http://shop.test/c", "http://shop.test/c.png");
    }

    /**
     * Takes the next started intent off the queue, so shares must be checked in the order they
     * happened. Each part is only searched for within EXTRA_TEXT, because the ShareUtil stub joins
     * text, link and image address into that one string.
     */
    private void assertShared(String title, String... text) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        for (String part : text) {
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(part));
        }
    }

    @Test
    public void rightButtonAndHomeRequests() {
        JsBridge bridge = open(false);
        bridge.createRightBarButton("{\"title\":\"编辑\",\"enable\":true}");
        TextView right = activity.findViewById(R.id.title_right_txt);
        assertEquals("编辑", right.getText().toString());
        right.performClick();
        // The button's title goes back to the page as a single-quoted object literal.
        assertEquals("javascript:lanviza.clikeRightBtn({'title':'编辑'})", web().getLastEvaluatedJavascript());
        // The string pageIndex is expected to reach AppTabActivity as the string extra index.
        bridge.toHomePage("{\"pageIndex\":\"2\"}");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("index"));
    }
}
