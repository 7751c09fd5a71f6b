/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre or zoom (nothing is drawn). */
package com.baidu.mapapi.map;

/**
 * This carries no centre or zoom, unlike Baidu's.
 */
public final class MapStatusUpdate {
}
