/*
 * Shared drawing for the route overlays. Subclasses store a route line, and getOverlayOptions
 * turns it into a start marker, an end marker and one straight polyline between the two. Clicks on
 * markers and lines are not handled here.
 */
package com.lanviza.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 路线覆盖物的公共部分：起点marker、终点marker和连接两点的折线，驾车、换乘、步行覆盖物共用
 */
abstract class BaseRouteOverlay extends BaseOverlayManager {

    /**
     * Set by the subclasses' setRouteLine; while it is null the overlay draws nothing.
     */
    RouteLine routeLine = null;

    BaseRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 覆写此方法以改变终点图标
     *
     * @return 终点图标，为null时使用默认图标
     */
    public BitmapDescriptor getIcon() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // A new list on every call. With a route set it holds three options in fixed order: start,
        // end, line.
        List<OverlayOptions> overlayList = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            // 未设置路线时没有覆盖物
            return overlayList;
        }
        LatLng starting = routeLine.getStarting().getLocation();
        LatLng terminal = routeLine.getTerminal().getLocation();
        // 起点
        overlayList.add(new MarkerOptions().position(starting).title("起点"));
        // 终点
        MarkerOptions terminalOptions = new MarkerOptions().position(terminal).title("终点");
        // getIcon is called twice, so an override should return the same descriptor each time.
        if (getIcon() != null) {
            terminalOptions.icon(getIcon());
        }
        overlayList.add(terminalOptions);
        // 路线
        overlayList.add(new PolylineOptions().points(Arrays.asList(starting, terminal)));
        return overlayList;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false for every marker, so no click counts as handled by this overlay.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
