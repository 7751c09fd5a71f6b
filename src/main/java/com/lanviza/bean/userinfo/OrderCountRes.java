/*
 * Holds three order counts as plain int fields with getters and setters. Each starts at 0 until
 * set, and the setters accept any int, including negative values, without checks.
 */
package com.lanviza.bean.userinfo;

import com.lanviza.bean.BaseBean;

public class OrderCountRes extends BaseBean {

    /**
     * 代付款数量
     */
    private int noPayNum;

    /**
     * 代发货数量
     */
    private int noDeliveryNum;

    /**
     * 代收货数量
     */
    private int noGoodsNum;

    public int getNoPayNum() {
        return noPayNum;
    }

    public void setNoPayNum(int noPayNum) {
        this.noPayNum = noPayNum;
    }

    public int getNoDeliveryNum() {
        return noDeliveryNum;
    }

    public void setNoDeliveryNum(int noDeliveryNum) {
        this.noDeliveryNum = noDeliveryNum;
    }

    public int getNoGoodsNum() {
        return noGoodsNum;
    }

    public void setNoGoodsNum(int noGoodsNum) {
        this.noGoodsNum = noGoodsNum;
    }
}
