/*
 * Stand-in for the Baidu map SDK's BaiduMap (the renderer): it keeps the overlays and the
 * my-location data instead of drawing them. getOverlays() lets a run or test see the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {

        boolean onPolylineClick(Polyline polyline);
    }

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private MyLocationData locationData;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    /** 地图上的覆盖物，按添加顺序 */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** 不绘制地图，无事可做 */
    public void setMapStatus(MapStatusUpdate update) {
    }

    /**
     * This does nothing here; Baidu's map moves the camera to the update.
     */
    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    /** 没有屏幕可点，不会回调 */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /**
     * The listener is dropped, so marker taps never call back, unlike Baidu's map.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /** 不显示信息窗，无事可做 */
    public void hideInfoWindow() {
    }
}
