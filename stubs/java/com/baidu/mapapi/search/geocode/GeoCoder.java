/*
 * Stand-in for the Baidu search SDK's GeoCoder (a service). Reverse geocoding asks Android's own
 * android.location.Geocoder, with the context given to SDKInitializer, and delivers the result on
 * the main looper.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<Address> addresses = null;
        try {
            // Android's Geocoder runs here on the calling thread and blocks it, while Baidu's
            // reverseGeoCode returns at once and answers later.
            addresses = new Geocoder(SDKInitializer.getContext()).getFromLocation(
                    option.location.latitude, option.location.longitude, 1);
        } catch (IOException e) {
            // 地理编码服务不可用，按未找到处理
        }
        if (addresses == null || addresses.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = addresses.get(0).getAddressLine(0);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
