/* Stand-in for the Baidu map SDK's LatLngBounds: the box around the points (the map draws nothing). */
package com.baidu.mapapi.model;

public final class LatLngBounds {

    public static final class Builder {

        /**
         * The points are dropped, so build() gives an empty box.
         */
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
