package com.lanviza.bean.signlogic;

/**
 * 手机号密码登录（60004），手机号与密码均为 DES 密文
 */
public class LoginReq extends ObtainSMSCodeReq {

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
