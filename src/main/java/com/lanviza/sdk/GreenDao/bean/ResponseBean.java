/*
 * Holds a backend reply envelope as three plain strings with bean accessors; rspBody stays
 * unparsed text, so a caller checks retCode first and then decodes rspBody on its own.
 */
package com.lanviza.sdk.GreenDao.bean;

import com.lanviza.bean.BaseBean;

/**
 * 响应报文：retCode 为 000000 时成功，rspBody 为业务数据的 JSON 字符串
 */
public class ResponseBean extends BaseBean {

    private String retCode;

    private String retDesc;

    private String rspBody;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public String getRspBody() {
        return rspBody;
    }

    public void setRspBody(String rspBody) {
        this.rspBody = rspBody;
    }
}
