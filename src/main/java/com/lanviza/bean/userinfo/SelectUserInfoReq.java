/*
 * Query request carrying only the user id as a string, null until set.
 */
package com.lanviza.bean.userinfo;

import com.lanviza.bean.BaseBean;

/**
 * 用户信息（20021）与订单数量（20029）查询
 */
public class SelectUserInfoReq extends BaseBean {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
