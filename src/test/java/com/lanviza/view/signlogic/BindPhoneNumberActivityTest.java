/*
 * Follows a WeChat login for an account that has no phone yet. LoginActivity finishes and starts
 * BindPhoneNumberActivity with the WeChat profile in the weChatUserInfo extra. That screen then
 * takes a new phone, a password and an SMS code, creates the server account and logs in.
 */
package com.lanviza.view.signlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanviza.TestSupport;
import com.lanviza.bean.WeChatUseInfo;
import com.lanviza.lib.tools.SharedDbUitls;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberActivityTest {

    /** Lets AlertUtil close its loading dialog: one left up makes the next test's dialog fail. */
    @After
    public void signOutOfWeChat() {
        // Clearing the client account keeps the next test from starting as if already signed in to
        // WeChat.
        Platform.setClientAccount(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unboundWeChatBindsAPhoneAndLogsIn() throws Exception {
        ShopServer server = TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.installWeChat();
        // No server user has wechatId "wx-2", so login has to send the user on to binding.
        Platform.setClientAccount("{\"userID\":\"wx-2\",\"nickname\":\"阿微\",\"gender\":\"f\",\"unionid\":\"u2\"}");
        login.findViewById(R.id.login_with_WeiXin_txt).performClick();
        TestSupport.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-2", ((WeChatUseInfo) next.getSerializableExtra("weChatUserInfo")).getUserId());

        // Building from the started intent hands the bind screen the same extras, including the
        // WeChat profile.
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.bind_phone_number_edt)).setText("13800000003");
        ((EditText) bind.findViewById(R.id.bind_password_edt)).setText("secret3");
        bind.findViewById(R.id.get_identifying_code_btn).performClick();
        ((EditText) bind.findViewById(R.id.bind_code_edt)).setText(TestSupport.smsCode("13800000003"));
        bind.findViewById(R.id.bind_btn).performClick();
        TestSupport.waitFor(bind::isFinishing);
        // The server creates the account under the new phone, taking the WeChat id and nickname
        // from the profile.
        ShopServer.User user = server.users.get("13800000003");
        assertEquals("wx-2", user.wechatId);
        assertEquals("阿微", user.userName);
        assertEquals("secret3", user.password);
        assertTrue(SharedDbUitls.getInstance().getPreBoolean("islogin"));
        assertEquals(user.userId, SharedDbUitls.getInstance().getPreString("userId"));
        // Gender "f" in the profile is saved locally as sex 2.
        assertEquals(2, SharedDbUitls.getInstance().getPreInt("sex"));
    }

}
