package com.lanviza.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.sdk.retrofitutil.RetrofitUtil;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.signlogic.LoginActivity;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyBindPhoneNumActivityTest {
    private static final String OLD = "13800000001", NEW = "13800000002";

    /** Lets AlertUtil close its loading dialog: one left up makes the next test's dialog fail. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundPhoneIsChangedAndTheNewOneLogsIn() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(OLD, "secret1");
        logIn(OLD);
        ModifyBindPhoneNumActivity activity = Robolectric.buildActivity(ModifyBindPhoneNumActivity.class).setup().get();
        assertEquals(OLD, ((TextView) activity.findViewById(R.id.bind_phone_number)).getText().toString());
        typeCode(activity, server, OLD);
        View phone = activity.findViewById(R.id.bind_phone_number_edt);
        assertEquals(View.VISIBLE, phone.getVisibility());

        type(activity, R.id.bind_phone_number_edt, NEW);
        typeCode(activity, server, NEW);
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(NEW, SharedDbUitls.getInstance().getPreString("cellNum"));
        assertFalse(server.users.containsKey(OLD));
        logIn(NEW);
    }

    /** Asks for the SMS code to the phone, types it and goes on. */
    private static void typeCode(Activity activity, ShopServer server, String phone) throws Exception {
        activity.findViewById(R.id.get_identifying_code_btn).performClick();
        OkHttpClient http = (OkHttpClient) RetrofitUtil.getInstance().getRetrofit(null, Urls.class).callFactory();
        TestSupport.waitFor(() -> server.smsCodes.containsKey(phone) && http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.bind_code_edt, server.smsCodes.get(phone));
        activity.findViewById(R.id.bind_btn).performClick();
    }

    private static void logIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_edt, phone);
        type(login, R.id.login_password_edt, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(login::isFinishing);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
