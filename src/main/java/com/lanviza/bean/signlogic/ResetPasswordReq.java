/*
 * Adds a user id to LoginReq's password and verification-code fields for both password requests.
 */
package com.lanviza.bean.signlogic;

/**
 * 重置密码（20071）与修改密码（20011），手机号与密码均为 DES 密文
 */
public class ResetPasswordReq extends LoginReq {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
