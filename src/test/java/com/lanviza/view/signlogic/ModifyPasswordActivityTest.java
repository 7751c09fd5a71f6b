/*
 * Checks the forgotten-password flow for a user who is not logged in. One next-step button is
 * pressed four times: an unknown phone is refused, a known one reveals the code row, the SMS code
 * is accepted, and then the new password is saved. The test then logs in with that new password.
 */
package com.lanviza.view.signlogic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanviza.TestSupport;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private static final String PHONE = "13800000001";

    /** Lets AlertUtil close its loading dialog: one left up makes the next test's dialog fail. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(PHONE, "secret1");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // This number was never added to the server, so the server answers that the account does
        // not exist.
        type(activity, R.id.modify_phone_edt, "13800000005");
        activity.findViewById(R.id.next_step_btn).performClick();
        TestSupport.waitFor(() -> "帐号不存在".equals(TestSupport.lastToast()));

        type(activity, R.id.modify_phone_edt, PHONE);
        activity.findViewById(R.id.next_step_btn).performClick();
        View code = activity.findViewById(R.id.modify_code_ll);
        // The code row appears only after the server has known the phone, so the test waits for
        // it.
        TestSupport.waitFor(() -> code.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.get_identifying_code_btn).performClick();
        type(activity, R.id.modify_code_edt, TestSupport.smsCode(PHONE));
        // The third press submits the code and the fourth press submits the password.
        activity.findViewById(R.id.next_step_btn).performClick();
        type(activity, R.id.modify_password_edt, "newpass1");
        activity.findViewById(R.id.next_step_btn).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("密码设置成功!", TestSupport.lastToast());

        // Logging in with the new password proves the reset reached the server.
        TestSupport.logIn(PHONE, "newpass1");
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
