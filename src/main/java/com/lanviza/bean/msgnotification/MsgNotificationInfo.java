/*
 * Wraps a list of MsgListInfo entries; setMsgList keeps the caller's list reference rather than a
 * copy, and the list is null until set.
 */
package com.lanviza.bean.msgnotification;

import com.lanviza.bean.BaseBean;

import java.util.ArrayList;

public class MsgNotificationInfo extends BaseBean {


    private ArrayList<MsgListInfo> msgList;
    public ArrayList<MsgListInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<MsgListInfo> msgList) {
        this.msgList = msgList;
    }




}
