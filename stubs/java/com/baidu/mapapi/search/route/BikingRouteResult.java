/* Stand-in for the Baidu search SDK's BikingRouteResult (the project searches for none). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
