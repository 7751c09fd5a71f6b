package com.lanviza.view.signlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginSavesTheUser() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser("13800000001", "secret1").userName = "小明";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username_edt)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.login_password_edt)).setText("secret1");
        activity.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(SharedDbUitls.getInstance().getPreBoolean("islogin"));
        assertEquals("小明", SharedDbUitls.getInstance().getPreString("userName"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        TestSupport.server().addUser("13800000001", "secret1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username_edt)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.login_password_edt)).setText("wrong99");
        activity.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(() -> "密码错误".equals(TestSupport.lastToast()));
        assertTrue(!activity.isFinishing());
    }
}
