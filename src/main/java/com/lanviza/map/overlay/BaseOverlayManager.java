/*
 * Turns the options a subclass supplies into overlays on a BaiduMap and keeps the returned Overlay
 * handles for later removal and zooming. draw calls clearOverlays, copies getOverlayOptions into
 * its own list and adds each entry to the map. zoomToMarkers reads the recorded handles, so it
 * does nothing before draw. Subclasses also supply the marker and polyline click callbacks.
 */
package com.lanviza.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图覆盖物管理器，将子类提供的OverlayOptions创建为覆盖物并添加到BaiduMap对象
 */
public abstract class BaseOverlayManager implements
        BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap map = null;
    private List<OverlayOptions> overlayOptions = null;
    /**
     * Handles returned by addOverlay, in option order; these are what clearOverlays uses to take
     * draw's overlays off the map.
     */
    List<Overlay> overlays = null;

    public BaseOverlayManager(BaiduMap map) {
        this.map = map;

        if (overlayOptions == null) {
            overlayOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }
    }

    /**
     * 覆写此方法设置要管理的Overlay列表
     *
     * @return 管理的OverlayOption对象，用于构建Overlay对象
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 将overlay添加到地图内，调用此接口之前需要先实现getOverlayOptions
     */
    public final void draw() {
        if (map != null) {

            // Clearing first means a second draw replaces the earlier overlays instead of stacking
            // duplicates.
            clearOverlays();

            if (this.getOverlayOptions() != null) {
                this.overlayOptions.addAll(this.getOverlayOptions());
            }

            // 将overlay添加到地图上
            for (OverlayOptions option : this.overlayOptions) {
                this.overlays.add(this.map.addOverlay(option));
            }
        }
    }

    /**
     * 清除所有覆盖物
     */
    public final void clearOverlays() {
        if (map != null) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }

            this.overlayOptions.clear();
            this.overlays.clear();
        }
    }

    /**
     * 地图缩放到marker的范围
     */
    public void zoomToMarkers() {
        if (map != null && overlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : overlays) {
                // 只按照marker做缩放
                if (overlay instanceof Marker) {
                    // Non-marker overlays such as polylines are skipped, so their extent does not
                    // affect the zoomed bounds.
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder
                    .build()));
        }
    }
}
