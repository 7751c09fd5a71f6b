/*
 * Opens the shop map screen the way the bridge opens it: the shop's coordinates and name go in a
 * "data" bundle, and the user's position is a simulated GPS fix. It then checks the shop name, the
 * user's location on the map, the distance text and the route drawn for each travel mode. Route
 * answers are posted to the main looper, so each click is followed by idling it before checking
 * overlays.
 */
package com.lanviza.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

    @Test
    public void showsShopAndMeAndDrawsEachRoute() {
        // The shop lies 0.005 degree of latitude north of the simulated fix, with the same
        // longitude.
        BaiduMapActivity activity = start(34.265, 108.94);
        BaiduMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        assertEquals("小吃店", text(activity, R.id.tv_ShopName));
        // The map's location data is the simulated fix, not the shop.
        assertEquals(34.26, map.getLocationData().latitude, 0);
        assertEquals(108.94, map.getLocationData().longitude, 0);
        assertEquals("556m", text(activity, R.id.tv_distance)); // 556.6 m, truncated
        for (int button : new int[] {R.id.btn_driving, R.id.btn_bus, R.id.btn_walking}) {
            activity.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The clicked mode button is marked selected.
            assertTrue(activity.findViewById(button).isSelected());
            List<Overlay> route = map.getOverlays();
            // Exactly three overlays after every click means the previous route is cleared before
            // the next one is drawn: a start marker at the user, an end marker at the shop and the
            // line between them.
            assertEquals(3, route.size());
            assertEquals("起点", ((Marker) route.get(0)).getTitle());
            assertEquals(34.26, ((Marker) route.get(0)).getPosition().latitude, 0);
            assertEquals("终点", ((Marker) route.get(1)).getTitle());
            assertEquals(34.265, ((Marker) route.get(1)).getPosition().latitude, 0);
            assertTrue(route.get(2) instanceof Polyline);
        }
    }

    /** The route service finds nothing between two equal points: its message, nothing drawn. */
    @Test
    public void noRouteShowsItsMessage() {
        BaiduMapActivity activity = start(34.26, 108.94);
        // Equal points give a distance of 0m.
        assertEquals("0m", text(activity, R.id.tv_distance));
        activity.findViewById(R.id.btn_walking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        // The route search finds nothing, so nothing is drawn and only the toast appears.
        assertEquals(0, ((MapView) activity.findViewById(R.id.map)).getMap().getOverlays().size());
    }

    /** The map opened as the bridge opens it, for a shop at latitude/longitude; I am at 34.26, 108.94. */
    private static BaiduMapActivity start(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(34.26);
        me.setLongitude(108.94);
        // The fix is set before the activity is built, so its first location request already has
        // an answer.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
        Bundle shop = new Bundle();
        // The screen reads these key names from the bundle.
        shop.putDouble("latitude1", latitude);
        shop.putDouble("longitude1", longitude);
        shop.putString("ShopName", "小吃店");
        Intent intent = new Intent(context, BaiduMapActivity.class).putExtra("data", shop);
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        // Runs the location and map work that setup posted, before any text or map state is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(BaiduMapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
