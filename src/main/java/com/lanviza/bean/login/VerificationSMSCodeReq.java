/*
 * Request holding a phone number, an SMS verification code, a send flag and an imei string, each
 * behind a plain getter and setter. The int flag defaults to 0 and the strings default to null
 * when they are not set.
 */
package com.lanviza.bean.login;

import com.lanviza.bean.BaseBean;

public class VerificationSMSCodeReq extends BaseBean {

    /**
     * 手机号码
     */
    private String cellNum;

    /**
     * 手机验证码
     */
    private String verifyCode;

    /**
     * 发送短信标识
     */
    private int sendSmsFlag;

    private String imei;

    public String getCellNum() {
        return cellNum;
    }

    public void setCellNum(String cellNum) {
        this.cellNum = cellNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getSendSmsFlag() {
        return sendSmsFlag;
    }

    public void setSendSmsFlag(int sendSmsFlag) {
        this.sendSmsFlag = sendSmsFlag;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
