/*
 * Wraps the list of MsgInfo entries; the list is null until set and the setter stores the
 * reference it is given.
 */
package com.lanviza.bean.msgnotification;

import com.lanviza.bean.BaseBean;

import java.util.List;

/**
 * 一组消息
 */
public class MsgListInfo extends BaseBean {

    private List<MsgInfo> msgListByData;

    public List<MsgInfo> getMsgListByData() {
        return msgListByData;
    }

    public void setMsgListByData(List<MsgInfo> msgListByData) {
        this.msgListByData = msgListByData;
    }
}
