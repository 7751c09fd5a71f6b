/* Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location dot is shown. */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    /**
     * All arguments are ignored, since nothing is drawn.
     */
    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
            BitmapDescriptor customMarker) {
    }
}
