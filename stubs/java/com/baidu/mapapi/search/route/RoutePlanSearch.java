/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (a routing service). A route joins the two
 * plan nodes: one route line from the start to the end. Without a location on a node, or with
 * both at the same point, nothing is found. Results are delivered on the main looper.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        // Nothing is routed: a found result holds one line that joins the two nodes directly, with
        // no steps, distance or time, where Baidu's search plans a route over roads.
        if (joins(option.from, option.to, result)) {
            result.routeLines.add(new WalkingRouteLine(option.from, option.to));
        }
        handler.post(() -> listener.onGetWalkingRouteResult(result));
    }

    public void transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        if (joins(option.from, option.to, result)) {
            result.routeLines.add(new TransitRouteLine(option.from, option.to));
        }
        handler.post(() -> listener.onGetTransitRouteResult(result));
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (joins(option.from, option.to, result)) {
            result.routeLines.add(new DrivingRouteLine(option.from, option.to));
        }
        handler.post(() -> listener.onGetDrivingRouteResult(result));
    }

    /** 两个节点都有位置且不在同一点时有路线，否则结果为未找到 */
    private static boolean joins(PlanNode from, PlanNode to, SearchResult result) {
        LatLng start = from.getLocation();
        LatLng end = to.getLocation();
        if (start == null || end == null
                || (start.latitude == end.latitude && start.longitude == end.longitude)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return false;
        }
        return true;
    }
}
