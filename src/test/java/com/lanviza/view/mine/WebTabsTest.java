/*
 * Covers the three web tabs of AppTabActivity. Each fragment's WebView loads its page and exposes
 * a JsBridge as newSdkInterface, and the bridge answers the page by evaluating javascript: URLs on
 * lanviza. The account tab also turns bridge calls into native actions (a title-bar button, login
 * for a result, switching tabs) and reports back to the page. tab() clicks a bottom tab and idles
 * so fragment transactions commit, and web() finds a fragment by type and returns its WebView's
 * shadow.
 */
package com.lanviza.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanviza.TestSupport;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.view.AppTabActivity;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The three web tabs of AppTabActivity: ServiceWebFragment, HomeWebFragment, AccountWebFragment. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
    /**
     * Each test sets this before tab() or web() is used.
     */
    private AppTabActivity tabs;

    private void tab(int id) {
        tabs.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches only the fragments already added; if none matches it throws, and that is the entire
     * check in the recreation test.
     */
    private ShadowWebView web(Class<? extends Fragment> type) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return shadowOf((WebView) fragment.getView().findViewById(R.id.webview));
            }
        }
        throw new AssertionError(type + " not added");
    }

    @Test
    public void eachWebTabLoadsItsPageAndServesTheBridge() throws Exception {
        TestSupport.server();
        tabs = Robolectric.buildActivity(AppTabActivity.class).setup().get();
        // Tabs 1 and 2 are opened so that all three web fragments have been added.
        tab(R.id.llBottomTabTab1);
        tab(R.id.llBottomTabTab2);
        String[] pages = {"/home.html", "/discovery.html", "/shopping-cart.html"};
        Class<?>[] types = {ServiceWebFragment.class, HomeWebFragment.class, AccountWebFragment.class};
        for (int i = 0; i < 3; i++) {
            ShadowWebView web = web(types[i].asSubclass(Fragment.class));
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith(pages[i]));
            ((JsBridge) web.getJavascriptInterface("newSdkInterface")).getVersion("{\"callbackSuccess\":\"v\"}");
            assertEquals("javascript:lanviza.v('{\"version\":\"1.0\"}')", web.getLastEvaluatedJavascript());
        }
    }

    @Test
    public void theAccountTabActsOnItsPagesRequests() throws Exception {
        TestSupport.server();
        tabs = Robolectric.buildActivity(AppTabActivity.class).setup().get();
        tab(R.id.llBottomTabTab2);
        ShadowWebView web = web(AccountWebFragment.class);
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("newSdkInterface");
        // Asking for a right bar button shows it with the given title, and tapping it calls
        // clikeRightBtn on the page with that title.
        bridge.createRightBarButton("{\"title\":\"管理\",\"enable\":true}");
        TextView right = tabs.findViewById(R.id.title_right_txt);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.title_Right_rl).getVisibility());
        assertEquals("管理", right.getText().toString());
        right.performClick();
        assertEquals("javascript:lanviza.clikeRightBtn({'title':'管理'})", web.getLastEvaluatedJavascript());

        // showLogin starts an activity for result with request code 101; returning RESULT_OK with
        // flag 1 makes the page receive userloginSuccess.
        bridge.showLogin("{}");
        ShadowActivity.IntentForResult login = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(101, login.requestCode);
        shadowOf(tabs).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("flag", "1"));
        assertEquals("javascript:lanviza.userloginSuccess()", web.getLastEvaluatedJavascript());

        // toHomePage with pageIndex 1 selects bottom tab 1; coming back to tab 2 tells the page
        // viewDidAppear.
        bridge.toHomePage("{\"pageIndex\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.findViewById(R.id.tvBottomTabTab1).isSelected());
        tab(R.id.llBottomTabTab2);
        assertEquals("javascript:lanviza.viewDidAppear()", web.getLastEvaluatedJavascript());
    }

    @Test
    public void theHomeTabSurvivesRecreation() throws Exception {
        TestSupport.server();
        ActivityController<AppTabActivity> controller = Robolectric.buildActivity(AppTabActivity.class).setup();
        tabs = controller.get();
        tab(R.id.llBottomTabTab1);
        // After recreation the fragment manager must still hold HomeWebFragment, or web() throws.
        tabs = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        web(HomeWebFragment.class);
    }
}
