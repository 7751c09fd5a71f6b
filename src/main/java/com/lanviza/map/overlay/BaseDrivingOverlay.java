/*
 * Driving-route overlay: stores a DrivingRouteLine for BaseRouteOverlay to draw.
 */
package com.lanviza.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 用于显示一条驾车路线的overlay
 */
public class BaseDrivingOverlay extends BaseRouteOverlay {

    /**
     * 构造函数
     *
     * @param baiduMap 该BaseDrivingOverlay引用的 BaiduMap
     */
    public BaseDrivingOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置驾车路线数据
     *
     * @param line 驾车路线
     */
    public void setRouteLine(DrivingRouteLine line) {
        // Only the line's start and end points are used when the overlay options are built.
        routeLine = line;
    }
}
