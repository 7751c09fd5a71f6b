/*
 * Logout request carrying only the user id as a string.
 */
package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 退出登录（10000）
 */
public class OutLoginReq extends BaseBean {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
