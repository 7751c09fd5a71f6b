/*
 * Response holding a single authCode string returned by the code request, null until set.
 */
package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 短信验证码（60001）返回
 */
public class ObtainSMSCodeRes extends BaseBean {

    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
