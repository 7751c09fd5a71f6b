/*
 * Request carrying only the logged-in user's phone number; the field is named serialNumber, not
 * phoneNum as in PushUploadReq.
 */
package com.lanviza.bean.homepage;

import com.lanviza.bean.BaseBean;

/**
 * 查询消息（20012、20013）请求
 */
public class NewsCountReq extends BaseBean {

    /**
     * 登录用户的手机号
     */
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
