/*
 * Checks the screen that moves a logged-in account to a new phone number, run under Robolectric
 * against the ShopServer returned by TestSupport. The flow has two rounds on the same code field
 * and bind button: the old phone's SMS code first, which reveals the number field, then the new
 * phone's code, which completes the move. Every test adds the user and logs in before building the
 * activity, because the screen shows the saved number as soon as it is set up. Server replies
 * arrive asynchronously, so outcomes are awaited with TestSupport.waitFor rather than asserted
 * right after a click.
 */
package com.lanviza.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
public class ModifyBindPhoneNumActivityTest {
    /**
     * Three distinct numbers; OTHER lets the second test ask for a code for one number and then
     * submit it with another.
     */
    private static final String OLD = "13800000001", NEW = "13800000002", OTHER = "13800000003";

    /** Lets AlertUtil close its loading dialog: one left up makes the next test's dialog fail. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundPhoneIsChangedAndTheNewOneLogsIn() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(OLD, "secret1");
        // Must come before building the activity, or there is no saved number for the label
        // checked just below.
        TestSupport.logIn(OLD, "secret1");
        ModifyBindPhoneNumActivity activity = Robolectric.buildActivity(ModifyBindPhoneNumActivity.class).setup().get();
        assertEquals(OLD, ((TextView) activity.findViewById(R.id.bind_phone_number)).getText().toString());
        // First round, for the old phone; only after it passes is the new-number field shown.
        typeCode(activity, OLD);
        View phone = activity.findViewById(R.id.bind_phone_number_edt);
        assertEquals(View.VISIBLE, phone.getVisibility());

        type(activity, R.id.bind_phone_number_edt, NEW);
        typeCode(activity, NEW);
        TestSupport.waitFor(activity::isFinishing);
        // The saved cellNum now holds NEW and the server no longer has an account under OLD, so
        // the account moved rather than being copied.
        assertEquals(NEW, SharedDbUitls.getInstance().getPreString("cellNum"));
        assertFalse(server.users.containsKey(OLD));
        // The unchanged password works with NEW, so the same account was rebound.
        TestSupport.logIn(NEW, "secret1");
    }

    @Test
    public void numberEditedAfterItsCodeWasAskedIsNotBoundWithAnothersCode() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(OLD, "secret1");
        TestSupport.logIn(OLD, "secret1");
        ModifyBindPhoneNumActivity activity = Robolectric.buildActivity(ModifyBindPhoneNumActivity.class).setup().get();
        typeCode(activity, OLD);
        type(activity, R.id.bind_phone_number_edt, NEW);
        // A code is sent to NEW; its value is never typed in.
        activity.findViewById(R.id.get_identifying_code_btn).performClick();
        TestSupport.smsCode(NEW);
        type(activity, R.id.bind_phone_number_edt, OTHER);
        activity.findViewById(R.id.get_identifying_code_btn).performClick();
        String otherCode = TestSupport.smsCode(OTHER);
        // Back to NEW, but with the code that was sent to OTHER: a code must match the number it
        // was sent to, so the server refuses it, OLD keeps its account and the screen stays open.
        type(activity, R.id.bind_phone_number_edt, NEW);
        type(activity, R.id.bind_code_edt, otherCode);
        activity.findViewById(R.id.bind_btn).performClick();
        TestSupport.waitFor(() -> "短信验证码错误".equals(TestSupport.lastToast()));
        assertTrue(server.users.containsKey(OLD));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongCodeOfTheOldPhoneIsRefused() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(OLD, "secret1");
        TestSupport.logIn(OLD, "secret1");
        ModifyBindPhoneNumActivity activity = Robolectric.buildActivity(ModifyBindPhoneNumActivity.class).setup().get();
        activity.findViewById(R.id.get_identifying_code_btn).performClick();
        // Appending a digit makes the old phone's code wrong.
        type(activity, R.id.bind_code_edt, TestSupport.smsCode(OLD) + "0");
        activity.findViewById(R.id.bind_btn).performClick();
        // setText works on the number field even if it is hidden, so this runs the second round
        // anyway; the refusal toast and the kept OLD account show the first round never let it
        // through.
        type(activity, R.id.bind_phone_number_edt, NEW);
        typeCode(activity, NEW);
        TestSupport.waitFor(() -> "短信验证码错误".equals(TestSupport.lastToast()));
        assertTrue(server.users.containsKey(OLD));
    }

    /** Asks for the SMS code to the phone, types it and goes on. */
    private static void typeCode(Activity activity, String phone) throws Exception {
        activity.findViewById(R.id.get_identifying_code_btn).performClick();
        // The code is read right after the click, so the request has to have reached the server by
        // then.
        type(activity, R.id.bind_code_edt, TestSupport.smsCode(phone));
        activity.findViewById(R.id.bind_btn).performClick();
    }

    /**
     * setText replaces the whole text, so callers can retype a field without clearing it first.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
