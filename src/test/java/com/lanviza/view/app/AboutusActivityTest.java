/*
 * Tests for AboutusActivity. The version label shows the app's version. A version check against
 * the test server either offers a newer version, whose row then opens the download URL, or reports
 * the app as up to date, leaving the row inert. Clicking the service-line row places a phone call
 * once the call permission is allowed. A denial sets the static PermissionConstants.alwaysReject
 * flag, which the @After method clears so it cannot leak into later tests.
 */
package com.lanviza.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanviza.TestSupport;
import com.lanviza.sdk.permission.PermissionConstants;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {

    @After
    public void forgetRejection() {
        // Static state: without this reset, the denial test would leave later permission requests
        // rejected.
        PermissionConstants.alwaysReject = false;
    }

    private static String text(AboutusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionIsShownAndItsLinkOpensInTheBrowser() throws Exception {
        ShopServer server = TestSupport.server();
        // "1.0.1" is newer than the app's "1.0", so the row is expected to offer the update.
        server.latestVersion = "1.0.1";
        server.versionUrl = "http://dl.example/app.apk";
        AboutusActivity a = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals("for Android  V1.0", text(a, R.id.tv_version));
        // The label changes only after the server answers, hence the wait.
        TestSupport.waitFor(() -> "发现新版本".equals(text(a, R.id.tv_aboutus_findnew)));
        a.findViewById(R.id.aboutus_findnew_view).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://dl.example/app.apk", browser.getDataString());
    }

    @Test
    public void sameOrOlderVersionOnServerStaysLatestAndTheRowDoesNothing() throws Exception {
        // "0.9.9" is older than the app's version, so the label must still report the current
        // version.
        TestSupport.server().latestVersion = "0.9.9";
        AboutusActivity a = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        // The label stays unchanged in this case, so the test waits for the version request
        // (20052) to be answered before checking it.
        TestSupport.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(
                l -> l.msg.startsWith("HttpUtils:20052") && l.msg.contains("responseCode")));
        // The up-to-date label ends with the app's own version, "1.0".
        assertEquals("已是最新1.0", text(a, R.id.tv_aboutus_findnew));
        a.findViewById(R.id.aboutus_findnew_view).performClick();
        // null means the click started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void serviceLineIsCalledOnceTheCallPermissionIsAllowed() throws Exception {
        TestSupport.server();
        AboutusActivity a = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        a.findViewById(R.id.rl_aboutus).performClick();
        // The click raises a call-permission request, and allowing it lets the activity go on to
        // start the call.
        assertTrue(TestSupport.answerPermissions(a, true));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void callPermissionDeniedForGoodPlacesNoCallAndNoAlert() throws Exception {
        TestSupport.server();
        AboutusActivity a = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        a.findViewById(R.id.rl_aboutus).performClick();
        // After this first denial alwaysReject is set. A second answer attempt then returns false,
        // and neither a call nor an explanatory dialog follows.
        assertTrue(TestSupport.answerPermissions(a, false));
        assertTrue(PermissionConstants.alwaysReject);
        assertFalse(TestSupport.answerPermissions(a, false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
