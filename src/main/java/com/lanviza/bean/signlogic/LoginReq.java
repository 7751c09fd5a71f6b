/*
 * Adds password and verifyCode to the fields inherited from ObtainSMSCodeReq; RegisterReq,
 * ResetPasswordReq and WeChatReq all extend this class and so carry both.
 */
package com.lanviza.bean.signlogic;

/**
 * 手机号密码登录（60004），手机号与密码均为 DES 密文
 */
public class LoginReq extends ObtainSMSCodeReq {

    private String password;

    /**
     * 用户输入的短信验证码，由服务端校验
     */
    private String verifyCode;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
