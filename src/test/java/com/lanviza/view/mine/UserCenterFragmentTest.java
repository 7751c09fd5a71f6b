/*
 * Tests the user center tab of AppTabActivity against the stub server. Logged out, the avatar and
 * the order entries all lead to LoginActivity. After TestSupport.logIn, the tab fetches the user's
 * name, photo and order counts, shows count badges, and opens order and service pages by URL code.
 * It also offers a WeChat link that binds the account through the ShareSDK Platform. userCenter()
 * is the shared entry point that every test starts from, and next() consumes the starts each test
 * triggers.
 */
package com.lanviza.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.sdk.retrofitutil.Urls;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.app.AboutusActivity;
import com.lanviza.view.signlogic.LoginActivity;
import com.lanviza.view.usercenter.WebViewActivity;
import com.teltatec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    public static final String PHONE = "13800000001";

    /**
     * Platform.setClientAccount is static state, so it is cleared after each test to keep an
     * authorized account from carrying over.
     */
    @After
    public void forgetWeChatAccount() {
        Platform.setClientAccount(null);
    }

    /** The main tabs on tab 3 ("我的"). */
    public static AppTabActivity userCenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants location, builds the tabs and selects tab 3 before any test interaction.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppTabActivity tabs = Robolectric.buildActivity(AppTabActivity.class).setup().get();
        tabs.findViewById(R.id.llBottomTabTab3).performClick();
        // The tab switch is idled through before the recorded starts are discarded, so next() sees
        // only what the test itself triggers.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        return tabs;
    }

    private static Intent next() {
        // Consumes the next recorded start, so each call sees the one after the previous.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tapCell(AppTabActivity tabs, int gridId, int position) {
        GridView grid = tabs.findViewById(gridId);
        // Clicks an already laid-out child cell, passing the position as both position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void loggedOutShowsLoginAndEveryOrderLinkOpensLogin() throws Exception {
        TestSupport.server();
        AppTabActivity tabs = userCenter();
        assertEquals("点击登录", text(tabs.findViewById(R.id.nick_name_txt)));
        ImageView icon = tabs.findViewById(R.id.user_icon_img);
        // Logged out, the avatar is the def_icon resource and the WeChat link is hidden.
        assertEquals(R.drawable.def_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, tabs.findViewById(R.id.wechat_txt).getVisibility());
        icon.performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tapCell(tabs, R.id.grid_view, 0);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tabs.findViewById(R.id.my_all_order).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsUserInfoAndOrderCounts() throws Exception {
        ShopServer server = TestSupport.server();
        ShopServer.User user = server.addUser(PHONE, "secret1");
        // 150 unpaid orders show as 99+, 7 shows as is, and the third cell's count shows no badge.
        user.noPayNum = 150;
        user.noDeliveryNum = 7;
        TestSupport.logIn(PHONE, "secret1");
        // Name and photo change after logging in, so they can only appear if the tab fetches user
        // info when it opens.
        user.userName = "小红";
        user.photo = server.address() + "/photo/a.jpg";
        AppTabActivity tabs = userCenter();
        TestSupport.waitFor(() -> "小红".equals(text(tabs.findViewById(R.id.nick_name_txt))));
        // The fetched photo URL is also saved under the url preference.
        assertEquals(user.photo, SharedDbUitls.getInstance().getPreString("url"));
        GridView grid = tabs.findViewById(R.id.grid_view);
        TestSupport.waitFor(() -> grid.getChildAt(0).findViewById(R.id.badge_tv).getVisibility() == View.VISIBLE);
        assertEquals("99+", text(grid.getChildAt(0).findViewById(R.id.badge_tv)));
        assertEquals("7", text(grid.getChildAt(1).findViewById(R.id.badge_tv)));
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.badge_tv).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.wechat_txt).getVisibility());
    }

    @Test
    public void orderAndServiceCellsOpenTheirPages() throws Exception {
        TestSupport.server().addUser(PHONE, "secret1");
        TestSupport.logIn(PHONE, "secret1");
        AppTabActivity tabs = userCenter();
        // All order pages share the base for code 100010: cells 0 to 3 pass orderState 1 to 4 with
        // matching titles, and all-orders passes orderState 0.
        String order = Urls.getUrlByCode(tabs).get("100010");
        String[] titles = {"待付款", "待发货", "待收货", "已完成"};
        for (int i = 0; i < 4; i++) {
            tapCell(tabs, R.id.grid_view, i);
            Intent page = next();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(order + "?orderState=" + (i + 1), page.getStringExtra("url"));
            assertEquals(titles[i], page.getStringExtra("title"));
        }
        tabs.findViewById(R.id.my_all_order).performClick();
        assertEquals(order + "?orderState=0", next().getStringExtra("url"));
        // The first four service cells open the URLs for these codes; the fifth, with the
        // about_us_ic background, opens AboutusActivity instead.
        String[] services = {"100013", "100014", "100008", "100015"};
        for (int i = 0; i < 4; i++) {
            tapCell(tabs, R.id.grid_view_02, i);
            assertEquals(Urls.getUrlByCode(tabs).get(services[i]), next().getStringExtra("url"));
        }
        tapCell(tabs, R.id.grid_view_02, 4);
        ImageView aboutIcon = ((GridView) tabs.findViewById(R.id.grid_view_02)).getChildAt(4).findViewById(R.id.grid_imagview);
        assertEquals(R.drawable.about_us_ic, shadowOf(aboutIcon.getBackground()).getCreatedFromResId());
        assertEquals(AboutusActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void weChatLinkBindsTheAccountAndHides() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(PHONE, "secret1");
        TestSupport.logIn(PHONE, "secret1");
        AppTabActivity tabs = userCenter();
        // WeChat must be installed and an account set before the click. The account's userID and
        // unionid end up on the server user, userID also lands in the wechatId preference, and the
        // link hides with a success toast.
        TestSupport.installWeChat();
        Platform.setClientAccount("{\"userID\":\"wx-open-1\",\"nickname\":\"微信名\",\"icon\":\"\",\"gender\":\"m\",\"unionid\":\"un-1\"}");
        View link = tabs.findViewById(R.id.wechat_txt);
        link.performClick();
        TestSupport.waitFor(() -> link.getVisibility() == View.GONE);
        assertEquals("授权成功", TestSupport.lastToast());
        assertEquals("wx-open-1", server.users.get(PHONE).wechatId);
        assertEquals("un-1", server.users.get(PHONE).unionId);
        assertEquals("wx-open-1", SharedDbUitls.getInstance().getPreString("wechatId"));
    }

    @Test
    public void weChatLinkStaysWithoutClientOrWhenBoundElsewhere() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(PHONE, "secret1");
        // Another user already holds wx-open-2, so binding it here must be refused.
        server.addUser("13900000002", "secret2").wechatId = "wx-open-2";
        TestSupport.logIn(PHONE, "secret1");
        AppTabActivity tabs = userCenter();
        View link = tabs.findViewById(R.id.wechat_txt);
        // Without WeChat installed, the click only shows the install toast.
        link.performClick();
        assertEquals(tabs.getString(R.string.install_wechat_client), TestSupport.lastToast());
        TestSupport.installWeChat();
        // Authorizing as the ID bound elsewhere shows the refusal toast, keeps the link visible
        // and leaves this user's wechatId empty.
        Platform.setClientAccount("{\"userID\":\"wx-open-2\",\"nickname\":\"n\",\"icon\":\"\",\"unionid\":\"u\"}");
        link.performClick();
        TestSupport.waitFor(() -> "该微信已绑定其他账号".equals(TestSupport.lastToast()));
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("", server.users.get(PHONE).wechatId);
    }

    @Test
    public void lostSessionClearsTheLocalLogin() throws Exception {
        ShopServer server = TestSupport.server();
        server.addUser(PHONE, "secret1");
        TestSupport.logIn(PHONE, "secret1");
        // Resetting the server and re-adding the same user leaves the saved login unknown to the
        // server, so opening the tab must show a toast and clear islogin and the cookie.
        server.reset();
        server.addUser(PHONE, "secret1");
        userCenter();
        TestSupport.waitFor(() -> "登录已失效，请重新登录".equals(TestSupport.lastToast()));
        assertFalse(SharedDbUitls.getInstance().getPreBoolean("islogin"));
        assertEquals("", SharedDbUitls.getInstance().getPreString("cookie"));
    }
}
