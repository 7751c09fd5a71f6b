/* Stand-in for the Baidu search SDK's RouteLine: a route from its starting to its terminal node. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.utils.DistanceUtil;

public class RouteLine {

    private final PlanNode starting;
    private final PlanNode terminal;
    private final int distance;

    protected RouteLine(PlanNode starting, PlanNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = (int) Math.round(DistanceUtil.getDistance(starting.getLocation(),
                terminal.getLocation()));
    }

    public PlanNode getStarting() {
        return starting;
    }

    public PlanNode getTerminal() {
        return terminal;
    }

    /** 路线长度，单位米 */
    public int getDistance() {
        return distance;
    }
}
