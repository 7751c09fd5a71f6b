/* Stand-in for the Baidu search SDK's TransitRouteLine. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {

    TransitRouteLine(PlanNode starting, PlanNode terminal) {
        super(starting, terminal);
    }
}
