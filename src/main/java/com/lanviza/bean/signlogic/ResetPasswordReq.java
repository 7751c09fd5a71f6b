package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 重置密码（20071）与修改密码（20011），手机号与密码均为 DES 密文
 */
public class ResetPasswordReq extends BaseBean {

    private String cellNum;

    private String password;

    private String userId;

    public String getCellNum() {
        return cellNum;
    }

    public void setCellNum(String cellNum) {
        this.cellNum = cellNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
