/*
 * One message as five strings: id, title, content, send date and icon address, each read and
 * written through plain accessors with no parsing.
 */
package com.lanviza.bean.msgnotification;

import com.lanviza.bean.BaseBean;

/**
 * 一条消息
 */
public class MsgInfo extends BaseBean {

    /**
     * The id is text; NewsCountRes.Ids also carries message ids as strings.
     */
    private String id;

    private String msgTitle;

    private String msgContent;

    /**
     * 发送日期
     */
    private String startDate;

    /**
     * 图标地址
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Returns the date text unparsed, so any sorting or formatting is left to the caller.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
