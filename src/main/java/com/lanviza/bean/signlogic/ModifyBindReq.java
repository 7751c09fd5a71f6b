/*
 * Request to change the bound number: the new number, the user id and two verification codes, the
 * second from the old number. The class only holds them and never compares the codes.
 */
package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 更换绑定手机号（20018）
 */
public class ModifyBindReq extends BaseBean {

    /**
     * 新手机号，DES 密文
     */
    private String serialNumber;

    /**
     * Identifies the account whose binding changes; held as plain text.
     */
    private String userId;

    /**
     * 用户输入的短信验证码，由服务端校验
     */
    private String verifyCode;

    /**
     * 原手机号收到的短信验证码，由服务端校验
     */
    private String oldVerifyCode;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getOldVerifyCode() {
        return oldVerifyCode;
    }

    /**
     * Both codes are stored as given; an empty or null code is not rejected here.
     */
    public void setOldVerifyCode(String oldVerifyCode) {
        this.oldVerifyCode = oldVerifyCode;
    }
}
