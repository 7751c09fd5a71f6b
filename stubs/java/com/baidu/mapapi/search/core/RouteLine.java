/* Stand-in for the Baidu search SDK's RouteLine: a route from its starting to its terminal node. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.search.route.PlanNode;

/**
 * This has no steps, distance or duration, unlike Baidu's.
 */
public class RouteLine {

    private final PlanNode starting;
    private final PlanNode terminal;

    protected RouteLine(PlanNode starting, PlanNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public PlanNode getStarting() {
        return starting;
    }

    public PlanNode getTerminal() {
        return terminal;
    }
}
