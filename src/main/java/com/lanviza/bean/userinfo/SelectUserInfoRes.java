/*
 * Holds the user's profile as eight strings and returns each exactly as set; nothing is derived or
 * validated, so any field never set stays null.
 */
package com.lanviza.bean.userinfo;

import com.lanviza.bean.BaseBean;

/**
 * 用户信息
 */
public class SelectUserInfoRes extends BaseBean {

    private String userId;

    private String userName;

    /**
     * Sex is a String here but an Integer in UpdateUserInfoReq, so a value read here must be
     * parsed before being sent back in an update.
     */
    private String userSex;

    /**
     * Text, so leading zeros are kept.
     */
    private String serialNumber;

    /**
     * Text, not image bytes; nothing here decodes it.
     */
    private String photo;

    private String wechatId;

    /**
     * authenticationName and invitationCode are plain strings with no format check.
     */
    private String authenticationName;

    private String invitationCode;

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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getAuthenticationName() {
        return authenticationName;
    }

    public void setAuthenticationName(String authenticationName) {
        this.authenticationName = authenticationName;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
