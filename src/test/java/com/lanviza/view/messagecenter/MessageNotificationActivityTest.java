/*
 * Checks the message list against messages from the stub server, with read state kept under
 * read_message_ids as a JSON array of ids. The tab screen shows a red dot while any served message
 * is unread, opens the list from the title's left button, and hides the dot after it resumes once
 * the unread message has been opened. In the list, row 0 is the pull header, and rows are grouped
 * by date, with the date title shown only on the first row of each date. Unread titles use a
 * darker color than read ones.
 */
package com.lanviza.view.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.lib.view.xlistview.XListView;
import com.lanviza.view.AppTabActivity;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationActivityTest {

    private static JSONObject message(String id, String date) {
        // Title and content are derived from the id, so rows can be matched to messages by text.
        return new JSONObject().fluentPut("id", id).fluentPut("msgTitle", "标题" + id)
                .fluentPut("msgContent", "内容" + id).fluentPut("startDate", date);
    }

    private static TextView row(XListView list, int position, int id) {
        // Inflates a fresh row from the adapter and finds one child in it; positions include the
        // header row.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void listOpensAMessageAndMarksItReadSoTheTabsDotGoes() throws Exception {
        ShopServer server = TestSupport.server();
        server.messages.add(message("m1", "2024-05-02"));
        server.messages.add(message("m2", "2024-05-02"));
        server.messages.add(message("m3", "2024-05-01"));
        // Marking m2 and m3 read leaves only m1 unread, which is what keeps the dot visible.
        SharedDbUitls.getInstance().setPreString("read_message_ids", "[\"m2\",\"m3\"]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AppTabActivity> tabs = Robolectric.buildActivity(AppTabActivity.class).setup();
        View dot = tabs.get().findViewById(R.id.msg_red_point);
        TestSupport.waitFor(dot::isShown);
        tabs.get().findViewById(R.id.title_left_rl).performClick();
        Intent open = shadowOf(tabs.get()).getNextStartedActivity();
        // The tabs are paused and stopped but not destroyed, so they can be restarted later and
        // recheck the dot.
        tabs.pause().stop();

        MessageNotificationActivity a = Robolectric.buildActivity(MessageNotificationActivity.class, open).setup().get();
        XListView list = a.findViewById(R.id.msg_notification_lv);
        // Three messages plus the header give a count of four.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        // Row 0 is the pull header; the three messages follow, grouped by date.
        assertEquals("标题m1", row(list, 1, R.id.msg_title_txt).getText().toString());
        assertEquals("标题m3", row(list, 3, R.id.msg_title_txt).getText().toString());
        // m2 shares m1's date, so its date title is hidden; m3 starts a new date and shows it.
        assertEquals(View.GONE, row(list, 2, R.id.msg_time_title).getVisibility());
        assertEquals("2024-05-01", row(list, 3, R.id.msg_time_title).getText().toString());
        // 0xFF333333 marks the unread m1 and 0xFF666666 the read m2.
        assertEquals(0xFF333333, row(list, 1, R.id.msg_title_txt).getCurrentTextColor());
        assertEquals(0xFF666666, row(list, 2, R.id.msg_title_txt).getCurrentTextColor());

        // Clicking row 1 opens m1's detail page with its id in the URL and its title, and recolors
        // the row as read at once.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertTrue(detail.getStringExtra("url").endsWith("/msg-detail.html?msgId=m1"));
        assertEquals("标题m1", detail.getStringExtra("title"));
        assertEquals(0xFF666666, row(list, 1, R.id.msg_title_txt).getCurrentTextColor());
        // Resumed tabs recheck read state; with m1 now read as well, no message is unread and the
        // dot goes.
        tabs.restart().start().resume();
        TestSupport.waitFor(() -> !dot.isShown());
    }

    @Test
    public void pullingDownReloadsTheList() throws Exception {
        ShopServer server = TestSupport.server();
        server.messages.add(message("m1", "2024-05-02"));
        MessageNotificationActivity a = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        XListView list = a.findViewById(R.id.msg_notification_lv);
        ListAdapter adapter = list.getAdapter();
        // One message plus the header.
        TestSupport.waitFor(() -> adapter.getCount() == 2);
        // A newer message is put first on the server before the pull, so a reload must show it in
        // row 1.
        server.messages.add(0, message("m0", "2024-05-03"));
        // A down, a 400-pixel move and an up on the list simulate pulling the header down to
        // refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        TestSupport.waitFor(() -> adapter.getCount() == 3);
        assertEquals("标题m0", row(list, 1, R.id.msg_title_txt).getText().toString());
        // Just after the reload the header is still expanded; 1.5 seconds of main-looper time
        // later its height is back to zero.
        assertTrue(adapter.getView(0, null, list).getLayoutParams().height > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, adapter.getView(0, null, list).getLayoutParams().height);
    }

    @Test
    public void noMessagesShowTheEmptyState() throws Exception {
        TestSupport.server();
        MessageNotificationActivity a = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        TextView empty = a.findViewById(R.id.no_data_error_txt);
        // With no messages served, the empty-state text appears and the list is hidden.
        TestSupport.waitFor(empty::isShown);
        assertEquals("暂无消息～～", empty.getText().toString());
        assertFalse(a.findViewById(R.id.msg_notification_lv).isShown());
    }
}
