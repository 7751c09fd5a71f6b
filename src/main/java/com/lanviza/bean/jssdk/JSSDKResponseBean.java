/*
 * Collects everything the app returns to H5 in one bean: device and session strings, the user's
 * profile, network state, location, an encrypted string, a version and a request signature. Every
 * field is a String, so numbers, flags and coordinates all reach H5 as text, and a field never set
 * stays null. Getters and setters are plain and do no conversion or validation.
 */
package com.lanviza.bean.jssdk;

import com.lanviza.bean.BaseBean;

/**
 * 回传给 H5 的数据
 */
public class JSSDKResponseBean extends BaseBean {

    private String cid;

    private String ctId;

    private String st;

    private String sv;

    private String sn;

    private String sp;

    private String cv;

    /**
     * The cookie is kept as one string; nothing here splits or parses it.
     */
    private String cookie;

    /**
     * userId through invitationCode share names and String types with SelectUserInfoRes, so those
     * values can be copied across field by field.
     */
    private String userId;

    private String userName;

    private String userSex;

    private String serialNumber;

    private String wechatId;

    private String photo;

    private String invitationCode;

    /**
     * Network state as text, not a boolean or enum, so its encoding is whatever the caller writes.
     */
    private String netStatus;

    /**
     * Strings here, whereas JSSDKRequestBean holds coordinates as doubles.
     */
    private String latitude;

    private String longitude;

    /**
     * 加密后的字符串
     */
    private String str;

    /**
     * Version is text and is compared nowhere in this class.
     */
    private String version;

    /**
     * 请求签名
     */
    private String xsString;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtId() {
        return ctId;
    }

    public void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    /**
     * Carried as text, so leading zeros are kept.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(String netStatus) {
        this.netStatus = netStatus;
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

    /**
     * Holds output only; this bean does no encryption itself.
     */
    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the signature exactly as stored by setXsString.
     */
    public String getXsString() {
        return xsString;
    }

    public void setXsString(String xsString) {
        this.xsString = xsString;
    }
}
