/*
 * Checks the password change for a logged-in user: the phone comes prefilled from the saved login,
 * an SMS code is entered, then the new password. The same next-step button submits both steps. The
 * first test proves the new password logs in; the second makes the server lose the session and
 * expects the app to clear its local login and stay on the screen.
 */
package com.lanviza.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PwdModifyActivityTest {
    /**
     * Added to the server and logged in by both tests; changePassword expects it prefilled.
     */
    private static final String PHONE = "13800000001";

    /** Lets AlertUtil close its loading dialog: one left up makes the next test's dialog fail. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedInUserChangesThePasswordAndTheNewOneLogsIn() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(PHONE, "secret1");
        TestSupport.logIn(PHONE, "secret1");
        PwdModifyActivity activity = changePassword("newpass1");
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("密码设置成功!", TestSupport.lastToast());
        // Logging in with the new password proves the server stored it.
        TestSupport.logIn(PHONE, "newpass1");
    }

    @Test
    public void sessionLostOnTheServerClearsTheLocalLogin() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(PHONE, "secret1");
        TestSupport.logIn(PHONE, "secret1");
        // After the reset the app still holds a session that the server no longer knows.
        server.reset();
        PwdModifyActivity activity = changePassword("newpass1");
        TestSupport.waitFor(() -> "登录已失效，请重新登录".equals(TestSupport.lastToast()));
        SharedDbUitls db = SharedDbUitls.getInstance();
        assertFalse(db.getPreBoolean("islogin"));
        // The concatenation is "" only if all three values are empty strings; a null would add
        // "null" and fail.
        assertEquals("", db.getPreString("cookie") + db.getPreString("userId") + db.getPreString("cellNum"));
        // The screen stays open after the lost-session toast instead of finishing.
        assertFalse(activity.isFinishing());
    }

    /** Asks for the SMS code to the saved phone, types it, then the new password. */
    private static PwdModifyActivity changePassword(String password) throws Exception {
        // The activity must be built after logIn, since it fills the phone field from the saved
        // login at setup.
        PwdModifyActivity activity = Robolectric.buildActivity(PwdModifyActivity.class).setup().get();
        assertEquals(PHONE, ((EditText) activity.findViewById(R.id.phone_number_edt)).getText().toString());
        activity.findViewById(R.id.captcha_btn).performClick();
        type(activity, R.id.captcha_edt, TestSupport.smsCode(PHONE));
        // Pressing next_step_btn the first time submits the code, and the second press submits the
        // password.
        activity.findViewById(R.id.next_step_btn).performClick();
        type(activity, R.id.password_edt, password);
        activity.findViewById(R.id.next_step_btn).performClick();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
