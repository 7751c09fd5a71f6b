/* Stand-in for the Baidu search SDK's DrivingRouteLine. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

    DrivingRouteLine(PlanNode starting, PlanNode terminal) {
        super(starting, terminal);
    }
}
