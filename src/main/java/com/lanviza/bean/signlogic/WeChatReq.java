/*
 * Adds the WeChat profile (openId, unionId, avatar address, nickname, sex) to LoginReq's fields,
 * so the same bean serves login and phone binding.
 */
package com.lanviza.bean.signlogic;

/**
 * 微信登录（10005）与绑定手机号（10006）
 */
public class WeChatReq extends LoginReq {

    /**
     * Same names as in WeiXinBindReq, which carries these WeChat fields without extending
     * LoginReq.
     */
    private String openId;

    private String unionId;

    private String headimgurl;

    private String nickName;

    /**
     * Sex travels as text here, as in WeChatUseInfo, while UpdateUserInfoReq uses an Integer.
     */
    private String userSex;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }
}
