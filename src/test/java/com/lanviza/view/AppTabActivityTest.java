/*
 * Robolectric tests of AppTabActivity, the four-tab host. They cover tab switching with each tab's
 * fragment, title bar color and buttons, and the version check's update alert. They also cover
 * saving a location fix, handling the "url", "index" and push "extras" launch extras, alerts
 * raised by rebroadcast push messages, exiting on a second back press, and incomplete
 * tab-selection rows through the OneRowTabs subclass. Most tests start the activity through
 * start(), which grants fine location first. They read started activities through next(), which
 * takes them off the shadow's queue in order.
 */
package com.lanviza.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanviza.TestSupport;
import com.lanviza.core.zxing.CaptureActivity;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.view.app.SettingActivity;
import com.lanviza.view.home.SearchActivity;
import com.lanviza.view.messagecenter.MessageNotificationActivity;
import com.lanviza.view.mine.AccountWebFragment;
import com.lanviza.view.mine.HomeWebFragment;
import com.lanviza.view.mine.ServiceWebFragment;
import com.lanviza.view.mine.UserCenterFragment;
import com.lanviza.view.usercenter.WebViewActivity;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppTabActivityTest {

    static AppTabActivity start(Intent intent) {
        // The permission is granted before the activity is built, so setup finds it already held.
        // The location test builds the activity without this and answers the request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(AppTabActivity.class, intent).setup().get();
    }

    /** The started activity's class and "url" extra. */
    private static String next(AppTabActivity a) {
        // getNextStartedActivity takes the intent off the queue, so each call to next() returns
        // the following started activity. The clicks and the next() calls must come in the same
        // order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        return intent.getComponent().getClassName() + (url == null ? "" : " " + url);
    }

    private static boolean answered(String code) {
        // An answer is detected from the log: a line that starts with "HttpUtils:" plus the
        // request code and contains "responseCode". This is used where a correct answer changes
        // nothing on screen.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("HttpUtils:" + code) && l.msg.contains("responseCode"));
    }

    @Test
    public void tabsShowTheirFragmentsTitleBarsAndButtons() throws Exception {
        // Called only so the test server is in place before the activity sends its startup
        // requests.
        TestSupport.server();
        AppTabActivity a = start(new Intent());
        Class<?>[] kinds = {ServiceWebFragment.class, HomeWebFragment.class, AccountWebFragment.class, UserCenterFragment.class};
        int[] tabs = {R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab3};
        int[] texts = {R.id.tvBottomTabTab0, R.id.tvBottomTabTab1, R.id.tvBottomTabTab2, R.id.tvBottomTabTab3};
        // Tabs are clicked from 3 down to 0, so each one is reached from another tab and the run
        // ends on tab 0. The clicks after the loop rely on tab 0 being shown.
        for (int i : new int[]{3, 2, 1, 0}) {
            a.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            // The last visible fragment in the manager's list wins; hidden fragments leave the
            // current choice unchanged.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                shown = f.isVisible() ? f : shown;
            }
            assertEquals(kinds[i], shown.getClass());
            for (int j = 0; j < 4; j++) {
                // Exactly one tab label is selected, the one just clicked.
                assertEquals(i == j, a.findViewById(texts[j]).isSelected());
            }
            int bar = ((ColorDrawable) a.findViewById(R.id.title_bar).getBackground()).getColor();
            // Tab 3's title bar has color 0, fully transparent; the other three use 0xFFA866EE.
            assertEquals(i == 3 ? 0 : 0xFFA866EE, bar);
            // The left area is hidden only on tab 2, and the search box shows only on tabs 0 and
            // 1.
            assertEquals(i != 2, a.findViewById(R.id.title_left_rl).isShown());
            assertEquals(i < 2, a.findViewById(R.id.title_search_ll).isShown());
            if (i == 3) {
                // On tab 3 the right title button opens SettingActivity; on tab 0, further down,
                // the same button opens CaptureActivity.
                a.findViewById(R.id.title_right_btn).performClick();
                assertEquals(SettingActivity.class.getName(), next(a));
            }
        }
        a.findViewById(R.id.title_search_txt).performClick();
        assertEquals(SearchActivity.class.getName(), next(a));
        a.findViewById(R.id.title_right_btn).performClick();
        assertEquals(CaptureActivity.class.getName(), next(a));
        a.findViewById(R.id.title_left_rl).performClick();
        assertEquals(MessageNotificationActivity.class.getName(), next(a));
    }

    @Test
    public void versionCheckShowsTheUpdateAlertOnlyForANewerVersion() throws Exception {
        ShopServer server = TestSupport.server();
        // The same version that the About screen shows as the app's own, so no update alert is
        // expected.
        server.latestVersion = "1.0";
        start(new Intent());
        // The test waits for the answer itself, because "no dialog yet" cannot be told apart from
        // "not answered yet".
        TestSupport.waitFor(() -> answered("20052"));
        assertNull(ShadowDialog.getLatestDialog());

        // "1.10" counts as newer than the app's version, so this second start must raise the alert
        // with the title and content set below.
        server.latestVersion = "1.10";
        server.versionTitle = "发现新版本 1.10";
        server.versionContent = "修复问题";
        server.versionUrl = "http://dl.example/app.apk";
        AppTabActivity a = start(new Intent());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.10", ((TextView) alert.findViewById(lanviza.common.R.id.alert_title_txt)).getText().toString());
        assertEquals("修复问题", ((TextView) alert.findViewById(lanviza.common.R.id.message_txt)).getText().toString());
        // The right button starts an ACTION_VIEW intent for versionUrl, which the next lines
        // check.
        TestSupport.clickAlert(lanviza.common.R.id.right_btn);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://dl.example/app.apk", browser.getDataString());
    }

    @Test
    public void locationFromTheClientIsSavedOnceAllowed() throws Exception {
        TestSupport.server();
        // Built without start(), so the location permission is not yet granted and the test
        // answers the activity's request by allowing it.
        AppTabActivity a = Robolectric.buildActivity(AppTabActivity.class).setup().get();
        assertTrue(TestSupport.answerPermissions(a, true));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        // The shadow LocationManager delivers the fix, and idling the main looper runs the
        // listener. The coordinates are then stored as the strings "31.25" and "121.5".
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.25", SharedDbUitls.getInstance().getPreString("latitude"));
        assertEquals("121.5", SharedDbUitls.getInstance().getPreString("longitude"));
    }

    @Test
    public void launchUrlIndexAndPushExtrasAreHandled() throws Exception {
        TestSupport.server();
        // All three launch extras are handled at startup. "url" first starts WebViewActivity,
        // "index" "3" selects tab 3, and the type "3" extras raise the unpaid-order alert for
        // payCode P77.
        AppTabActivity a = start(new Intent().putExtra("url", "http://shop/p.html").putExtra("index", "3")
                .putExtra("extras", "{\"type\":\"3\",\"payCode\":\"P77\"}"));
        assertEquals(WebViewActivity.class.getName() + " http://shop/p.html", next(a));
        assertTrue(a.findViewById(R.id.tvBottomTabTab3).isSelected());
        TextView message = ShadowDialog.getLatestDialog().findViewById(lanviza.common.R.id.message_txt);
        assertEquals("您当前还有未支付的订单，好货赶紧带回家，快去支付吧~", message.getText().toString());
        TestSupport.clickAlert(lanviza.common.R.id.right_btn);
        // Only the path and query of the page opened from the alert are checked, so the payCode is
        // carried over from the push extras.
        assertTrue(next(a).endsWith("/order-pay.html?payCode=P77"));
    }

    @Test
    public void pushBroadcastsShowTheirAlertsByType() throws Exception {
        TestSupport.server();
        AppTabActivity a = start(new Intent());
        // A type "1" push without "pushDesc" shows no alert.
        push(a, "{type:'1',pushTitle:'新店开业',shopId:'S9'}");
        assertNull(ShadowDialog.getLatestDialog());
        // A type "2" push leads to no toast either.
        push(a, "{type:'2',goodName:'奶粉',markTitle:'降价'}");
        // The type-2 notice template is a hidden (empty) string in the first commit: no toast shows.
        assertNull(TestSupport.lastToast());
        // With "pushDesc" present the alert shows the description, and its right button opens the
        // shop detail page for the shopId.
        push(a, "{type:'1',pushTitle:'新店开业',pushDesc:'欢迎光临',shopId:'S9'}");
        TextView message = ShadowDialog.getLatestDialog().findViewById(lanviza.common.R.id.message_txt);
        assertEquals("欢迎光临", message.getText().toString());
        TestSupport.clickAlert(lanviza.common.R.id.right_btn);
        assertTrue(next(a).endsWith("/shop-detail.html?shopId=S9"));
    }

    private static void push(AppTabActivity a, String extras) {
        // Parsing with fastjson and writing back out turns the tests' single-quoted, unquoted-key
        // text into standard JSON. Idling the main looper then runs the activity's receiver.
        a.sendBroadcast(new Intent("com.lanviza.MESSAGE_RECEIVED_ACTION").putExtra("extras", JSONObject.parseObject(extras).toJSONString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceExits() throws Exception {
        TestSupport.server();
        AppTabActivity a = start(new Intent());
        // One up event is reused for both presses, and the presses come back to back. The first
        // only shows the toast; the second kills the app's own process.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        a.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertEquals("再按一次退出程序", TestSupport.lastToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Tabs whose second selection row is missing. */
    public static class OneRowTabs extends AppTabActivity {
        /**
         * The first row lists only two icon ids and the second row is null, so tabs without an
         * entry must be skipped without throwing.
         */
        @Override
        protected int[][] getTabSelectIds() {
            return new int[][]{{R.id.ivBottomTabTab0, R.id.ivBottomTabTab1}, null};
        }
    }

    @Test
    public void shortAndMissingSelectionRowsAreSkipped() throws Exception {
        TestSupport.server();
        AppTabActivity a = Robolectric.buildActivity(OneRowTabs.class).setup().get();
        // Tab 3 has no entry in the short row, so this click changes no icon and must not throw.
        a.findViewById(R.id.llBottomTabTab3).performClick();
        assertFalse(a.findViewById(R.id.ivBottomTabTab0).isSelected());
        // Tab 1 has an entry, so its icon is selected.
        a.findViewById(R.id.llBottomTabTab1).performClick();
        assertTrue(a.findViewById(R.id.ivBottomTabTab1).isSelected());
    }
}
