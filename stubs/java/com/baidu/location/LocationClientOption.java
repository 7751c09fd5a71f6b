/* Stand-in for the Baidu location SDK's LocationClientOption; LocationClient uses the scan span. */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setLocationMode(LocationMode locationMode) {
    }

    /**
     * The type is ignored here; Baidu's client converts its fixes into this coordinate type.
     */
    public void setCoorType(String coorType) {
    }

    /** 定位请求间隔，毫秒 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
