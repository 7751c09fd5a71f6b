package com.lanviza.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.lanviza.TestSupport;
import com.lanviza.core.jsbridge.JsBridge;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** SearchActivity's results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    @Test
    public void theResultsPageServesTheBridge() throws Exception {
        TestSupport.server();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.title_search_edit)).setText("奶粉");
        search.findViewById(R.id.title_right_btn).performClick();
        ShadowWebView page = shadowOf((WebView) search.findViewById(R.id.search_webView));
        assertEquals("http://download.shop-web.example/search.html?key=奶粉", page.getLastLoadedUrl());
        ((JsBridge) page.getJavascriptInterface("newSdkInterface")).getVersion("{\"callbackSuccess\":\"v\"}");
        assertEquals("javascript:lanviza.v('{\"version\":\"1.0\"}')", page.getLastEvaluatedJavascript());
    }
}
