/*
 * Robolectric tests of MyReceiver, fed intents shaped like push-service deliveries that push()
 * builds. A received custom message is always rebroadcast as
 * "com.lanviza.MESSAGE_RECEIVED_ACTION", carrying its message and extras. Only a type "1" message
 * with both a title and a description also posts a notification, and tapping it opens
 * StartPageActivity with the same extras. Registration, notification-opened and connection-change
 * actions post and rebroadcast nothing; they only write logs under the "JPush" tag.
 */
package com.lanviza.cservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanviza.view.app.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent the push service sends to the app. */
    private Intent push(String action, String message, String extras) {
        // The category and the package are both the app's own, so a broadcast sent through the
        // application reaches the app's receiver, as the first test needs. The message and extras
        // use the push library's own extra keys.
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extras);
    }

    private List<Notification> notifications() {
        // The shadow NotificationManager keeps every posted notification, so the tests can count
        // them and read their content intents.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void typeOneMessagePostsANotificationThatOpensTheAppAndIsRebroadcast() {
        String extras = "{\"type\":\"1\",\"pushTitle\":\"新店开业\",\"pushDesc\":\"欢迎光临\",\"shopId\":\"S9\"}";
        // This test goes through real broadcast delivery rather than calling onReceive. Delivery
        // is queued on the main looper, and the idle on the next line runs it.
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "hello", extras));
        shadowOf(Looper.getMainLooper()).idle();

        // The recorded broadcasts include the incoming push intent itself, so the rebroadcast is
        // the last entry, not the only one.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.lanviza.MESSAGE_RECEIVED_ACTION", sent.get(sent.size() - 1).getAction());
        assertEquals(extras, sent.get(sent.size() - 1).getStringExtra("extras"));
        assertEquals(1, notifications().size());
        // getSavedIntent unwraps the PendingIntent so the test can check which activity the
        // notification would open.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(StartPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(extras, open.getStringExtra("extras"));
    }

    @Test
    public void messageWithExtrasThatAreNoJsonIsStillRebroadcast() {
        // The extras are not JSON, yet the message is still rebroadcast. A failed parse of the
        // extras neither stops the rebroadcast nor throws out of onReceive.
        new MyReceiver().onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m", "shopId=S9"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("m", sent.get(sent.size() - 1).getStringExtra("message"));
    }

    @Test
    public void otherTypesAndActionsPostNoNotification() {
        MyReceiver receiver = new MyReceiver();
        // Type "3" has no notification path, even though it carries a payCode.
        receiver.onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m", "{\"type\":\"3\",\"payCode\":\"P1\"}"));
        // Type "1" without "pushDesc" posts no notification, unlike the full message in the first
        // test.
        receiver.onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m", "{\"type\":\"1\",\"pushTitle\":\"t\"}"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Both messages were still rebroadcast: the type "3" one is second to last and the
        // title-only one is last.
        assertEquals("{\"type\":\"3\",\"payCode\":\"P1\"}", sent.get(sent.size() - 2).getStringExtra("extras"));
        assertEquals("com.lanviza.MESSAGE_RECEIVED_ACTION", sent.get(sent.size() - 1).getAction());

        // The next three actions are checked by their side effects. They must add no broadcast and
        // no notification, and two of them must leave log lines.
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-7"));
        receiver.onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m", "{}"));
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        // Equal sizes show that the registration, opened and connection intents were not
        // rebroadcast.
        assertEquals(sent.size(), shadowOf(app).getBroadcastIntents().size());
        assertTrue(notifications().isEmpty());
        // Only the end of each log message is matched, so any prefix the receiver writes before
        // the value is allowed.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("Registration Id : reg-7")));
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("connected state change to true")));
    }
}
