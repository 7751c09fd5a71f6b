/*
 * Request carrying a phone number and a position, all three as strings.
 */
package com.lanviza.bean.pushservice;

import com.lanviza.bean.BaseBean;

/**
 * 上报手机号与位置（20060）
 */
public class PushUploadReq extends BaseBean {

    private String phoneNum;

    /**
     * Coordinates are text here, unlike the doubles of JSSDKRequestBean, so a caller converts them
     * before setting.
     */
    private String latitude;

    private String longitude;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
