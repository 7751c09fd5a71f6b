package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 用户注册（60003），手机号与密码均为 DES 密文
 */
public class RegisterReq extends BaseBean {

    private String cellNum;

    private String password;

    /**
     * 邀请码
     */
    private String inviteCode;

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

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
