/* Stand-in for the Baidu map SDK's SDKInitializer: records the application context. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        // This only stores the context; Baidu's call also starts the SDK.
        SDKInitializer.context = context;
    }

    /** 记录的context，GeoCoder用它创建android.location.Geocoder */
    public static Context getContext() {
        return context;
    }
}
