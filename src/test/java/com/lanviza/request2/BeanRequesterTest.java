/*
 * Sends the same login request, code "60004", three times through BeanRequester against the test
 * server. It records which BeanCallback method each answer reaches: onSuccess with the serial
 * number for the right password, onWarning with the server's code and message for a wrong one, and
 * onFailure with code "111111" once there is no active network. Answers pile up in order in one
 * list, so the single assertion checks both where each answer went and in what order.
 */
package com.lanviza.request2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lanviza.TestSupport;
import com.lanviza.bean.BaseBean;
import com.lanviza.bean.signlogic.LoginReq;
import com.lanviza.bean.signlogic.LoginResp;
import com.lanviza.core.callback.BeanCallback;
import com.lanviza.lib.tools.Des;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeanRequesterTest {
    /**
     * Shared by all three calls; logIn waits for it to grow, so its entries follow the order of
     * the calls.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void successRefusalAndNoNetworkReachTheirCallbacks() throws Exception {
        TestSupport.server().addUser("13800000001", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        logIn(app, "secret1");
        logIn(app, "wrong99");
        // With no active network the third request ends in onFailure with code "111111"; the
        // server's user and password do not matter for it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn(app, "secret1");
        assertEquals(Arrays.asList("success 13800000001", "warning 200002 密码错误", "failure 111111"), answers);
    }

    /** Sends one login (60004) through BeanRequester and waits for its answer. */
    private void logIn(Context context, String password) throws Exception {
        LoginReq req = new LoginReq();
        // The cell number and password are both DES-encoded with the same key before sending, and
        // the server matches the encoded form against the user added above.
        req.setCellNum(Des.encode("DES_KEY_PLACEHOLDER", "13800000001"));
        req.setPassword(Des.encode("DES_KEY_PLACEHOLDER", password));
        // The size is taken before sending so the wait below finishes on this call's answer,
        // whichever callback it comes through.
        int before = answers.size();
        // The type argument and LoginResp.class tell the requester which bean to parse the reply
        // into, which is why onSuccess can cast to LoginResp.
        new BeanRequester<LoginResp>(context).send("60004", req, new BeanCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                answers.add("success " + ((LoginResp) bean).getSerialNumber());
            }

            @Override
            public void onWarning(String code, String message) {
                answers.add("warning " + code + " " + message);
            }

            @Override
            public void onFailure(String code, String message) {
                answers.add("failure " + code);
            }
        }, LoginResp.class);
        // The answer comes in asynchronously. Without this wait the next call could start first,
        // and the order of the entries would no longer match the calls.
        TestSupport.waitFor(() -> answers.size() > before);
    }
}
