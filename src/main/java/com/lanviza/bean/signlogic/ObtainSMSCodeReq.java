/*
 * Request carrying only a phone number string, which is null until setCellNum is called.
 */
package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

public class ObtainSMSCodeReq extends BaseBean {


    private String cellNum;

    public String getCellNum() {
        return cellNum;
    }

    public void setCellNum(String cellNum) {
        this.cellNum = cellNum;
    }
}
