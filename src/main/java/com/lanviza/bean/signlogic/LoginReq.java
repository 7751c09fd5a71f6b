package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 手机号密码登录（60004），手机号与密码均为 DES 密文
 */
public class LoginReq extends BaseBean {

    private String cellNum;

    private String password;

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
}
