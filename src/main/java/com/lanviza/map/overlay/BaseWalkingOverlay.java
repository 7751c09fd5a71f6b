/*
 * Walking-route overlay: stores a WalkingRouteLine for BaseRouteOverlay to draw.
 */
package com.lanviza.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 用于显示一条步行路线的overlay
 */
public class BaseWalkingOverlay extends BaseRouteOverlay {

    /**
     * 构造函数
     *
     * @param baiduMap 该BaseWalkingOverlay引用的 BaiduMap
     */
    public BaseWalkingOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置步行路线数据
     *
     * @param line 步行路线
     */
    public void setRouteLine(WalkingRouteLine line) {
        // Only the line's start and end points are used when the overlay options are built.
        routeLine = line;
    }
}
