/* Stand-in for the Baidu map SDK's MapStatus: the map's centre and zoom level (nothing is drawn). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public static final class Builder {

        /**
         * The target and zoom are dropped, so build() gives an empty status.
         */
        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
