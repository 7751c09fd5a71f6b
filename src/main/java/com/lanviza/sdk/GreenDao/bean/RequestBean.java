/*
 * Request envelope of string fields that describe the client, such as its id, timestamp id,
 * version, device model, screen and system, plus a business body of any type. All fields start
 * null, and the accessors get and set them with no checks.
 */
package com.lanviza.sdk.GreenDao.bean;

import com.lanviza.bean.BaseBean;

/**
 * 请求报文：客户端信息加业务请求体 reqBody
 */
public class RequestBean extends BaseBean {

    /**
     * 客户端标识
     */
    private String cid;

    /**
     * 客户端时间标识
     */
    private String ctid;

    /**
     * 客户端版本
     */
    private String cv;

    /**
     * 是否加密
     */
    private String en;

    /**
     * 机型
     */
    private String sn;

    /**
     * 屏幕分辨率
     */
    private String sp;

    /**
     * 系统版本
     */
    private String sv;

    /**
     * 系统类型，1 为 Android
     */
    private String st;

    /**
     * Stored as given. Its type is open, so whatever later handles the envelope decides how to
     * read it.
     */
    private Object reqBody;

    /**
     * cid and ctid are plain strings here. AppUtils.getClientId and getClientCTId produce values
     * of this kind.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtid() {
        return ctid;
    }

    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    /**
     * The reference passed in is kept, so changes to that object after setReqBody are seen by
     * anything that reads it later.
     */
    public Object getReqBody() {
        return reqBody;
    }

    public void setReqBody(Object reqBody) {
        this.reqBody = reqBody;
    }
}
