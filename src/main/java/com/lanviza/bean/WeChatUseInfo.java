/*
 * A plain bean of the WeChat user's id, name, icon, sex and unionid, filled through setters and
 * read back through getters with no checks or conversions.
 */
package com.lanviza.bean;

/**
 * 微信授权得到的用户信息，作为 Intent 的 Serializable 参数传递
 */
public class WeChatUseInfo extends BaseBean {

    /**
     * 微信 openId
     */
    private String userId;

    private String userName;

    private String userIcon;

    /**
     * 0 未知，1 男，2 女
     */
    private String userSex;

    /**
     * Held separately from userId, which carries the openId; nothing here ties the two together.
     */
    private String unionid;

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

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserSex() {
        return userSex;
    }

    /**
     * Takes the sex code as text, so "1" rather than 1.
     */
    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
