/*
 * Transit-route overlay: stores a TransitRouteLine for BaseRouteOverlay to draw.
 */
package com.lanviza.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 用于显示一条换乘路线的overlay
 */
public class BaseTransitOverlay extends BaseRouteOverlay {

    /**
     * 构造函数
     *
     * @param baiduMap 该BaseTransitOverlay引用的 BaiduMap
     */
    public BaseTransitOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置换乘路线数据
     *
     * @param line 换乘路线
     */
    public void setRouteLine(TransitRouteLine line) {
        // Only the line's start and end points are used when the overlay options are built.
        routeLine = line;
    }
}
