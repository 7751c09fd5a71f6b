/*
 * Response after WeChat login or binding: user id, name, serial number, avatar address, sex and
 * WeChat id, all strings with plain accessors.
 */
package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 微信登录与绑定的返回
 */
public class WeChatRes extends BaseBean {

    /**
     * Field names match SelectUserInfoRes except url, which that class lacks, while it has photo,
     * authenticationName and invitationCode that this one lacks.
     */
    private String userId;

    private String userName;

    private String serialNumber;

    /**
     * 头像地址
     */
    private String url;

    /**
     * Sex is text; no code values are checked here.
     */
    private String userSex;

    private String wechatId;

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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }
}
