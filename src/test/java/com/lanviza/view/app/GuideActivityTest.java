/*
 * Tests for GuideActivity, which loads a bundled guide page into its WebView and exposes a
 * JsBridge to it as "newSdkInterface". The page's button calls enteryMobile("{}"). This starts
 * AppTabActivity, passes on the activity's own launch "url" extra, and finishes the guide.
 * Pressing back finishes the activity; when the "flag" extra is neither "0" nor "2" it also kills
 * the app's process.
 */
package com.lanviza.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.view.AppTabActivity;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void pageButtonEntersTheTabsWithTheLaunchExtras() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("url", "http://shop/a.html")).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/guide/newGuide/page/newGuide.html", page);
        // The asset is read to confirm that the page really calls enteryMobile with '{}'. The
        // direct bridge call below then matches what the button does.
        try (InputStream in = activity.getAssets().open(page.substring("file:///android_asset/".length()))) {
            // The "\\A" delimiter makes the Scanner return the whole stream as a single token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("newSdkInterface.enteryMobile('{}')"));
        }
        ((JsBridge) shadowOf(web).getJavascriptInterface("newSdkInterface")).enteryMobile("{}");
        // Idling runs anything the bridge call posted to the main thread before the started intent
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://shop/a.html", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesThePageForFlagsZeroAndTwoAndOtherwiseExits() {
        for (String flag : new String[]{"0", "2", null}) {
            // The kill record is cleared on each pass, so a kill left by an earlier pass or test
            // cannot make a later "0" or "2" check fail.
            ShadowProcess.clearKilledProcesses();
            GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                    new Intent().putExtra("flag", flag)).setup().get();
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
            // The flag is the assertion message. The process is killed only in the null case.
            assertEquals(flag, flag == null, ShadowProcess.wasKilled(Process.myPid()));
        }
    }
}
