/*
 * Walks the launch flow one screen at a time. Each pass builds the activity named by the current
 * intent and calls act repeatedly until that screen starts an explicit intent. It then prints the
 * screen and goes on with that intent. act stands in for the user: it answers permission requests,
 * taps the guide page's button once and runs the main looper. print walks the visible view tree
 * for texts and web page addresses. The run ends after a tab screen has been printed.
 */
package com.teltatec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanviza.TestSupport;
import com.lanviza.core.jsbridge.JsBridge;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.app.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app the way Android does (application, then the manifest's launcher activity) with
 * the backend stand-in running, and goes on as a user would until the main tabs, printing each
 * screen. Not a test: run it with -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // This is the manifest's launcher activity. Without one it is null, and the first pass
        // throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Each screen gets at most 100 tries, each a 20 ms sleep plus 500 ms of looper time in
            // act: about 50 s of app time per screen. If no screen is started, intent stays null
            // and the next pass throws. The tab screen also waits out all 100 tries unless it
            // starts another screen.
            for (int i = 0; i < 100 && intent == null; i++) {
                TestSupport.waitFor(() -> true);
                Thread.sleep(20);
                intent = act(screen);
            }
            print(screen);
            if (screen instanceof AppTabActivity) {
                return;
            }
        }
    }

    /** What the user does on the screen; returns the next screen's intent once one is started. */
    private Intent act(Activity screen) {
        TestSupport.answerPermissions(screen, true);
        // Checked so that the button is tapped only while the guide has not yet started the next
        // screen.
        if (screen instanceof GuideActivity && shadowOf(screen).peekNextStartedActivity() == null) {
            // The guide page's button calls newSdkInterface.enteryMobile('{}').
            WebView webView = screen.findViewById(R.id.webView);
            ((JsBridge) shadowOf(webView).getJavascriptInterface("newSdkInterface")).enteryMobile("{}");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // Peeking first leaves the queue alone. Only an intent that names a component is taken,
        // because the next pass needs its class name.
        return next == null || next.getComponent() == null ? null : shadowOf(screen).getNextStartedActivity();
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n    ").append(((TextView) view).getText());
        }
        if (view instanceof WebView) {
            texts.append("\n    [web page ").append(((WebView) view).getUrl()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
