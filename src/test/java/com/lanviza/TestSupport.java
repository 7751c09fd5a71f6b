/*
 * Shared helpers for the Robolectric tests: one loopback backend reused across tests, a wait loop
 * that pumps the main looper while network threads answer, and helpers that act as the user on
 * login, permission requests, toasts and alerts. server() must run before the app's address is
 * first read, because the address is set through a system property only when the server is
 * created.
 */
package com.lanviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanviza.sdk.retrofitutil.RetrofitUtil;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.signlogic.LoginActivity;
import com.teltatec.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubs.server.ShopServer;

/**
 * The backend stand-in on loopback, started once, with the app pointed at it; waiting for answers.
 */
public final class TestSupport {
    /**
     * Created once per JVM and kept across tests; every server() call wipes its data.
     */
    private static ShopServer server;

    /** The server with no users or data, and Urls pointed at it. */
    public static ShopServer server() throws Exception {
        if (server == null) {
            server = new ShopServer();
            System.setProperty("urls.address", server.address());
        }
        // Reset on every call, so each test starts with no users or data.
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with 10 ms sleeps give about 5 s; each round idles the looper before
        // checking, so callbacks posted from network threads have run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    /** The SMS code the server sent to the phone, once the app has had the answer. */
    public static String smsCode(String phone) throws Exception {
        // The cast holds because the shared Retrofit client was built without its own call
        // factory, so Retrofit uses an OkHttpClient.
        OkHttpClient http = (OkHttpClient) RetrofitUtil.getInstance().getRetrofit(null, Urls.class).callFactory();
        // The code alone is not enough: once no OkHttp call is running, the app's call has
        // finished and its callback has been posted, and the idle after the wait runs that
        // callback.
        waitFor(() -> server.smsCodes.containsKey(phone) && http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return server.smsCodes.get(phone);
    }

    /** Types the phone and password into the login screen and taps its login button. */
    public static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_username_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Logs in through a new login screen and waits until it closes. */
    public static void logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone, password);
        // The login screen finishes on a successful login, so a rejected login fails the test
        // after 5 s.
        waitFor(login::isFinishing);
    }

    /** Installs the WeChat client's package, which the app looks for. */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Answers the activity's pending permission request as the user would, allowing or denying
     * all; false when no request is pending.
     */
    public static boolean answerPermissions(Activity activity, boolean allow) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.peekNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action; peeking
        // first leaves any other started activity queued for the test.
        if (request == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            return false;
        }
        shadow.getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting on the application too makes later permission checks pass, not just this
            // callback.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Idling runs whatever the activity posted from its permission callback.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The text of the last toast that AlertUtil showed, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Only alerts with a custom view holding alert_text are read; a toast without such a view
        // gives null.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(R.id.alert_text);
        return text == null ? null : text.getText().toString();
    }

    /** Clicks a button of the strong alert that AlertUtil shows last. */
    public static void clickAlert(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(buttonId);
        button.performClick();
        // Idle so work the click posted has run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
