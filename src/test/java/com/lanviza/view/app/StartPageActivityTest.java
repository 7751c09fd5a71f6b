/*
 * Drives the splash screen through Robolectric against the stub shop server from TestSupport and
 * checks where it goes next. On a logged-in first run, with no client_version saved, it uploads
 * the stored coordinates and loads the ad picture. After the timer and granted permissions it then
 * opens GuideActivity, carrying the deep link's url and the from extra. With a known version and
 * permissions already granted, it opens AppTabActivity and uploads nothing. Denials are asked
 * again while the system would still show a rationale; once it would not, alwaysReject is set and
 * an alert replaces navigation.
 */
package com.lanviza.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.sdk.permission.PermissionConstants;
import com.lanviza.view.AppTabActivity;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    /**
     * The four permissions the splash screen requests; tests either grant all of them up front or
     * set rationale flags on each.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /**
     * PermissionConstants.alwaysReject is static and the denial test sets it, so it is cleared
     * after every test; otherwise a later test would start in the rejected state.
     */
    @After
    public void forgetRejection() {
        PermissionConstants.alwaysReject = false;
    }

    @Test
    public void loggedInFirstRunShowsAdUploadsPositionAndOpensGuideWithDeepLink() throws Exception {
        ShopServer server = TestSupport.server();
        // The picture comes from its own web address, as a CDN would serve it.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x20 PNG at full quality; the wait below only checks that Glide produced a drawable,
        // so any decodable image works.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the OS choose a free loopback port, read back through getAddress when the ad
        // URL is built.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/ad.png", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        cdn.start();
        // The stub server hands this URL to the app as the ad picture, so the image fetch goes to
        // the local picture server rather than the shop server.
        server.adPictureUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + cdn.getAddress().getPort() + "/ad.png";
        SharedDbUitls prefs = SharedDbUitls.getInstance();
        // The position report asserted below must carry the stored phone number and both
        // coordinates verbatim.
        prefs.setPreBoolean("islogin", true);
        prefs.setPreString("cellNum", "13800000001");
        prefs.setPreString("latitude", "31.2");
        prefs.setPreString("longitude", "121.5");
        // The deep link's own url parameter contains '&', so the url extra check below confirms
        // that y=2 stays part of that parameter instead of being split off.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("teltatec://open?url=http://shop/a.html?x=1&y=2"))
                .putExtra("from", "ad");
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        ImageView ad = activity.findViewById(R.id.app_advertisement_img);
        // The position upload and the image load both finish asynchronously, so the test polls
        // until both have happened before stopping the picture server.
        TestSupport.waitFor(() -> !server.positionReports.isEmpty() && ad.getDrawable() instanceof GlideDrawable);
        cdn.stop(0);
        JSONObject report = server.positionReports.get(0);
        assertEquals("13800000001", report.getString("phoneNum"));
        assertEquals("31.2", report.getString("latitude"));
        assertEquals("121.5", report.getString("longitude"));

        // Advances the paused main looper by three seconds so the splash timer fires and the
        // permission request is made; the permissions are then answered as granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestSupport.answerPermissions(activity, true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://shop/a.html?x=1&y=2", next.getStringExtra("url"));
        assertEquals("ad", next.getStringExtra("from"));
        // No client_version existed before this run, and the run stored the current one.
        assertEquals("1.0", prefs.getPreString("client_version"));
    }

    @Test
    public void knownVersionOpensTabsWithoutUploadOnceTheTimerEnds() throws Exception {
        ShopServer server = TestSupport.server();
        // Saving the current version makes this a repeat launch, so the expected target is the tab
        // screen rather than the guide.
        SharedDbUitls.getInstance().setPreString("client_version", "1.0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class,
                new Intent().putExtra("index", "3")).setup().get();
        // Each poll moves the clock one second, so the timer is advanced step by step until an
        // activity is started, without assuming its exact delay.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("index"));
        assertTrue(activity.isFinishing());
        // Nothing was stored as logged in, and no position report reached the server.
        assertTrue(server.positionReports.isEmpty());
    }

    @Test
    public void deniedPermissionsAreAskedAgainUntilTheSystemStopsAskingThenTheAlertShows() throws Exception {
        TestSupport.server();
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PackageManager pm = activity.getPackageManager();
        // With a rationale still allowed, a denial is a soft one: alwaysReject must stay false.
        for (String name : ASKED) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(name, true);
        }
        // Asserting that this second answer succeeds checks that the activity asked again after
        // the first denial.
        assertTrue(TestSupport.answerPermissions(activity, false));
        assertFalse(PermissionConstants.alwaysReject);
        // Clearing the rationale flags models the system no longer asking, so the next denial sets
        // alwaysReject, shows the alert and starts nothing.
        for (String name : ASKED) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(name, false);
        }
        assertTrue(TestSupport.answerPermissions(activity, false));
        assertTrue(PermissionConstants.alwaysReject);
        assertEquals("我们需要一些权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backBeforeTheTimerEndsOpensNothing() throws Exception {
        TestSupport.server();
        SharedDbUitls.getInstance().setPreString("client_version", "1.0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // Back is pressed right after setup, and the activity is paused, stopped and destroyed
        // before the clock moves; idling four seconds afterwards lets any pending timer run, and
        // it must start nothing.
        ActivityController<StartPageActivity> start = Robolectric.buildActivity(StartPageActivity.class).setup();
        start.get().onBackPressed();
        start.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }
}
