/*
 * Request binding WeChat to an existing user: the user id plus the WeChat openId, unionId,
 * nickname, avatar address and sex, all as strings.
 */
package com.lanviza.bean.userinfo;

import com.lanviza.bean.BaseBean;

/**
 * 绑定微信（20072）
 */
public class WeiXinBindReq extends BaseBean {

    private String userId;

    /**
     * Same WeChat field names as WeChatReq, but this class extends BaseBean directly, so it
     * carries no password or verification code.
     */
    private String openId;

    private String unionId;

    private String nickName;

    private String headimgurl;

    /**
     * Sex is text here, not the Integer used by UpdateUserInfoReq.
     */
    private String userSex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }
}
