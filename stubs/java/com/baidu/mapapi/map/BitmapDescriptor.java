/* Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image (the stand-in draws none). */
package com.baidu.mapapi.map;

/**
 * This holds no bitmap, unlike Baidu's.
 */
public final class BitmapDescriptor {
}
