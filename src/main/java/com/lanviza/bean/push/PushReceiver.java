/*
 * Holds the fields of a push message as eight strings: two titles, a description, a shop id, a
 * type, a pay code, a good name and a mark title. Each field has a plain getter and setter with no
 * validation, and all are null until set. pushTitle and pushTitles are separate fields with
 * separate accessors, so setting one leaves the other unchanged. Extending BaseBean makes it
 * Serializable.
 */
package com.lanviza.bean.push;

import com.lanviza.bean.BaseBean;

public class PushReceiver extends BaseBean {
    private String pushTitle;
    private String pushTitles;
    private String pushDesc;
    private String shopId;
    private String type;
    private String payCode;
    private String goodName;
    private String markTitle;

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushTitles(){
        return pushTitles;
    }

    public void setPushTitles(String pushTitles){
        this.pushTitles =pushTitles;
    }

    public String getPushDesc() {
        return pushDesc;
    }

    public void setPushDesc(String pushDesc) {
        this.pushDesc = pushDesc;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getMarkTitle() {
        return markTitle;
    }

    public void setMarkTitle(String markTitle) {
        this.markTitle = markTitle;
    }

}
