/* Stand-in for the Baidu map SDK's Polyline. */
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
