/*
 * Checks LoginActivity against the ShopServer with password and WeChat login. When opened with
 * type "webh5", it returns flag "1" after a login and "0" when closed with back. A successful
 * login saves the user, sets the jpush alias to the phone, broadcasts a login-state change and
 * sends one position report, which arrives asynchronously. Input errors are caught locally and
 * shown as toasts.
 */
package com.lanviza.view.signlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Lets AlertUtil close its loading dialog: one left up makes the next test's dialog fail. */
    @After
    public void signOutOfWeChat() {
        Platform.setClientAccount(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSavesTheUserAndTellsTheWebCaller() throws Exception {
        ShopServer server = TestSupport.server();
        // addUser returns the server's User, so its fields can be set in the same statement.
        server.addUser("13800000001", "secret1").userName = "小明";
        LoginActivity activity = open("webh5");
        TestSupport.logIn(activity, "13800000001", "secret1");
        TestSupport.waitFor(activity::isFinishing);
        SharedDbUitls db = SharedDbUitls.getInstance();
        assertTrue(db.getPreBoolean("islogin"));
        assertEquals("小明", db.getPreString("userName"));
        Application app = activity.getApplication();
        // The jpush preferences get the phone number as their alias.
        assertEquals("13800000001", app.getSharedPreferences("jpush", 0).getString("alias", null));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "broadcast.login.state.change".equals(i.getAction())));
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("flag"));
        // The position report is sent after login, so it has to be awaited even after the activity
        // is finishing.
        TestSupport.waitFor(() -> server.positionReports.size() == 1);
        assertEquals("13800000001", server.positionReports.get(0).getString("phoneNum"));
    }

    @Test
    public void inputChecksStopTheLoginAndClosingTellsTheWebCaller() throws Exception {
        TestSupport.server().addUser("13800000001", "secret1");
        LoginActivity activity = open("webh5");
        // Each row holds a phone, a password and the expected toast: empty phone, a phone of 10
        // digits, empty password, and a 5-character password below the 6-16 range.
        String[][] cases = {{"", "secret1", "请输入手机号码"}, {"1380000000", "secret1", "请输入正确的手机号码"},
                {"13800000001", "", "请输入密码"}, {"13800000001", "12345", "请输入6-16位密码"}};
        for (String[] c : cases) {
            // All four attempts reuse one activity; a rejected attempt leaves it usable for the
            // next one.
            TestSupport.logIn(activity, c[0], c[1]);
            assertEquals(c[2], TestSupport.lastToast());
        }
        // No dialog was ever shown, so no check reached the loading dialog that opens for a
        // request.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.title_back_img).performClick();
        // Going back without logging in returns flag "0" and leaves islogin false.
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("flag"));
        assertFalse(SharedDbUitls.getInstance().getPreBoolean("islogin"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        TestSupport.server().addUser("13800000001", "secret1");
        // With a null type, only the server's message is checked, not the returned flag.
        LoginActivity activity = open(null);
        TestSupport.logIn(activity, "13800000001", "wrong99");
        TestSupport.waitFor(() -> "密码错误".equals(TestSupport.lastToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void boundWeChatUserLogsIn() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser("13800000002", "secret2").wechatId = "wx-1";
        LoginActivity activity = open("webh5");
        activity.findViewById(R.id.login_with_WeiXin_txt).performClick();
        // Before installWeChat, clicking only shows a toast asking for the client.
        assertEquals("请先安装微信客户端", TestSupport.lastToast());
        TestSupport.installWeChat();
        // The userID matches the wechatId set on the server user, so this login goes straight in
        // with no bind step.
        Platform.setClientAccount("{\"userID\":\"wx-1\",\"nickname\":\"阿微\",\"gender\":\"m\",\"unionid\":\"u1\"}");
        activity.findViewById(R.id.login_with_WeiXin_txt).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(SharedDbUitls.getInstance().getPreBoolean("islogin"));
        assertEquals("13800000002", SharedDbUitls.getInstance().getPreString("cellNum"));
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("flag"));
        TestSupport.waitFor(() -> server.positionReports.size() == 1);
        assertEquals("13800000002", server.positionReports.get(0).getString("phoneNum"));
    }

    private static LoginActivity open(String type) {
        // The "type" extra decides the flag sent back to the caller; null is passed on unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }
}
