/*
 * Checks two-step registration. In the first step, the phone and SMS code are entered and the
 * next-step button reveals the password field. In the second step, the password, an optional
 * invitation code and the ticked terms box create the account, then AppTabActivity is opened. The
 * second test shows that a wrong code still passes the first step and is only refused at the end,
 * after the local box check and the server's invitation check.
 */
package com.lanviza.view.signlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanviza.TestSupport;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.usercenter.WebViewActivity;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Never added to the server, so it registers as a new user.
     */
    private static final String PHONE = "13800000010";

    /** Lets AlertUtil close its loading dialog: one left up makes the next test's dialog fail. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersInTwoSteps() throws Exception {
        ShopServer server = TestSupport.server();
        // A valid invitation code is taken from an existing user.
        String invite = server.addUser("13800000009", "secret9").invitationCode;
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_code_edt, requestCode(activity));
        nextStep(activity);
        View password = activity.findViewById(R.id.register_password_edt);
        // Reaching the second step is asynchronous, so the test waits for the password field.
        TestSupport.waitFor(() -> password.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.service_term_txt).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms link opens WebViewActivity on a URL ending in /sign-deal.html.
        assertTrue(terms.getStringExtra("url").endsWith("/sign-deal.html"));

        type(activity, R.id.register_password_edt, "newpass1");
        type(activity, R.id.register_invitation_code_edt, invite);
        ((CheckBox) activity.findViewById(R.id.agreement_cb)).setChecked(true);
        nextStep(activity);
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("注册成功", TestSupport.lastToast());
        assertEquals(AppTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server account under PHONE holds the password typed in the second step.
        assertEquals("newpass1", server.users.get(PHONE).password);
    }

    @Test
    public void wrongCodeUntickedBoxAndUnknownInvitationStopIt() throws Exception {
        ShopServer server = TestSupport.server();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // One extra digit makes the code wrong, yet step one still moves on, as the wait below
        // shows.
        type(activity, R.id.register_code_edt, requestCode(activity) + "0");
        nextStep(activity);
        View password = activity.findViewById(R.id.register_password_edt);
        TestSupport.waitFor(() -> password.getVisibility() == View.VISIBLE);
        type(activity, R.id.register_password_edt, "newpass1");
        CheckBox agreement = activity.findViewById(R.id.agreement_cb);
        agreement.setChecked(false);
        // The unticked box is refused locally, so the toast is there at once with no wait.
        nextStep(activity);
        assertEquals("请先阅读并同意服务条款", TestSupport.lastToast());

        agreement.setChecked(true);
        // The server refuses an unknown invitation code before the wrong SMS code is reported.
        type(activity, R.id.register_invitation_code_edt, "NOSUCH");
        nextStep(activity);
        TestSupport.waitFor(() -> "邀请码不存在".equals(TestSupport.lastToast()));
        // An empty invitation passes that check, so only now is the wrong SMS code reported, and
        // no account is made.
        type(activity, R.id.register_invitation_code_edt, "");
        nextStep(activity);
        TestSupport.waitFor(() -> "短信验证码错误".equals(TestSupport.lastToast()));
        assertFalse(server.users.containsKey(PHONE));
        assertFalse(activity.isFinishing());
    }

    /** Types the phone, asks for the SMS code and returns it once the app has had the answer. */
    private static String requestCode(RegisterActivity activity) throws Exception {
        type(activity, R.id.register_phone_edt, PHONE);
        activity.findViewById(R.id.get_code_btn).performClick();
        // The request must have gone out with PHONE typed, because the code is looked up by that
        // number.
        return TestSupport.smsCode(PHONE);
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void nextStep(RegisterActivity activity) {
        activity.findViewById(R.id.next_step_btn).performClick();
    }
}
