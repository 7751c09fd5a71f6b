/*
 * Adds an invite code to LoginReq, so registration also carries the inherited password and
 * verification code.
 */
package com.lanviza.bean.signlogic;

/**
 * 用户注册（60003），手机号与密码均为 DES 密文
 */
public class RegisterReq extends LoginReq {

    /**
     * 邀请码
     */
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
