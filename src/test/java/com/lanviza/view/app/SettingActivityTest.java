/*
 * Tests for SettingActivity. They cover the cache size label and its clearing after confirmation,
 * the stored push switch, and the exit button, whose label and action depend on login state. The
 * logout test spans three screens. It logs in, opens the user-center tab of AppTabActivity until
 * the nickname shows, and starts settings from that tab's right button. It then logs out and
 * checks the cleared preferences and push alias, and that both the tabs and the user center update
 * without being recreated.
 */
package com.lanviza.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.signlogic.LoginActivity;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // A 2 MiB file in the app's cache dir: setLength gives it exactly 2 * 1024 * 1024 bytes,
        // which the label shows as "2.0MB", so one MB here is 1024 * 1024 bytes.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("已使用2.0MB", text(a, R.id.settings_showcachesize_txt));
        a.findViewById(R.id.wipeCache_layout).performClick();
        // In this confirm alert the left button clears the cache.
        TestSupport.clickAlert(lanviza.common.R.id.left_btn);
        assertFalse(junk.exists());
        // After clearing, the label shows "0MB", with no decimal place.
        assertEquals("已使用0MB", text(a, R.id.settings_showcachesize_txt));
        assertEquals("缓存清除成功", TestSupport.lastToast());
    }

    @Test
    public void pushSwitchIsKeptInverted() {
        // Each click happens on a freshly built activity, and the stored "push_switch" flips: true
        // after the first click, false after the second.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.pushmessageBtn).performClick();
        assertTrue(SharedDbUitls.getInstance().getPreBoolean("push_switch"));
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.pushmessageBtn).performClick();
        assertFalse(SharedDbUitls.getInstance().getPreBoolean("push_switch"));
    }

    @Test
    public void loggedOutButtonOpensLogin() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logged out, the button is labelled for login and opens LoginActivity.
        assertEquals("登录", text(a, R.id.settings_exit_btn));
        a.findViewById(R.id.settings_exit_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndTheTabsAndUserCenterFollow() throws Exception {
        ShopServer server = TestSupport.server();
        // addUser returns the server's user record, and the userName set on it is what the user
        // center later shows.
        server.addUser("13800000001", "secret1").userName = "小明";
        TestSupport.logIn("13800000001", "secret1");

        // Granted up front so the tab activity's setup does not stop at the location permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppTabActivity tabs = Robolectric.buildActivity(AppTabActivity.class).setup().get();
        tabs.findViewById(R.id.llBottomTabTab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView nick = tabs.findViewById(R.id.nick_name_txt);
        // The nickname is filled in only after the user request is answered.
        TestSupport.waitFor(() -> "小明".equals(nick.getText().toString()));
        tabs.findViewById(R.id.title_right_btn).performClick();
        // Settings is built from the intent that the tabs actually started, so it runs exactly as
        // opened from the user center.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("退出登录", text(a, R.id.settings_exit_btn));

        // A message is queued before logout, so the unread count the tabs request afterwards is
        // nonzero and the red point shows.
        server.messages.add(JSONObject.parseObject("{id:'m1'}"));
        a.findViewById(R.id.settings_exit_btn).performClick();
        TestSupport.clickAlert(lanviza.common.R.id.left_btn);
        SharedDbUitls prefs = SharedDbUitls.getInstance();
        assertFalse(prefs.getPreBoolean("islogin"));
        // The concatenation is empty only when all three stored values are empty.
        assertEquals("", prefs.getPreString("cellNum") + prefs.getPreString("userName") + prefs.getPreString("cookie"));
        // The push alias is kept as an empty string, not removed; removal would return the null
        // default and fail this check.
        assertEquals("", a.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals("登录", text(a, R.id.settings_exit_btn));
        // The user center still on screen has already switched back to the logged-out label.
        assertEquals("点击登录", nick.getText().toString());
        // The tabs ask for the unread count again; the server took the logout with the session.
        TestSupport.waitFor(() -> tabs.findViewById(R.id.msg_red_point).isShown());
        // Request 10000 must also be answered with retCode "000000".
        TestSupport.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(
                l -> l.msg.startsWith("HttpUtils:10000") && l.msg.contains("\"retCode\":\"000000\"")));
    }
}
