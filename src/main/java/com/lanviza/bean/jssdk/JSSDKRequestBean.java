/*
 * One bean covers every H5 call through the bridge: callback names and a debug flag, page
 * navigation (title, url, back handling, tab), sharing, contact and location, string encryption
 * and request signing, key-value caching, and payment. The class ties no field to any call and
 * validates nothing; each field is held as set and read back through plain getters and setters.
 * The three booleans default to false and the two coordinates to 0.0 when never set, so an absent
 * value cannot be told apart from a real false or zero.
 */
package com.lanviza.bean.jssdk;

import com.lanviza.bean.BaseBean;

/**
 * H5 通过 newSdkInterface 调用时传入的参数
 */
public class JSSDKRequestBean extends BaseBean {

    /**
     * 成功回调的 js 方法名
     */
    private String callbackSuccess;

    /**
     * 失败回调的 js 方法名
     */
    private String callbackError;

    /**
     * 为 true 时弹出请求原文
     */
    private boolean debug;

    /**
     * Title and url are plain strings held as given, with no format check.
     */
    private String title;

    private String url;

    /**
     * 新页面返回时是否交给 H5 处理
     */
    private boolean isBack;

    /**
     * Another primitive flag; like debug and isBack it can never be null.
     */
    private boolean enable;

    /**
     * 首页 tab 序号
     */
    private String pageIndex;

    /**
     * 分享链接
     */
    private String link;

    /**
     * 分享图片
     */
    private String imgUrl;

    /**
     * 分享内容
     */
    private String content;

    /**
     * A phone number kept as text, so leading zeros and plus signs survive.
     */
    private String phoneNum;

    /**
     * Coordinates are doubles here, while JSSDKResponseBean and PushUploadReq hold them as
     * strings, so moving a value between them needs a conversion.
     */
    private double latitude;

    private double longitude;

    private String shopName;

    /**
     * 待加密的字符串
     */
    private String sourceStr;

    /**
     * 签名用的请求地址
     */
    private String reqUrl;

    /**
     * 签名用的请求体
     */
    private String reqBody;

    /**
     * 本地缓存的键
     */
    private String key;

    /**
     * 本地缓存的值
     */
    private String value;

    /**
     * 支付宝订单信息
     */
    private String orderString;

    /**
     * 微信预支付单号
     */
    private String prepayId;

    /**
     * nonceStr, timeStamp and sign are all strings; timeStamp in particular is never parsed or
     * range-checked here.
     */
    private String nonceStr;

    private String timeStamp;

    private String sign;

    public String getCallbackSuccess() {
        return callbackSuccess;
    }

    public void setCallbackSuccess(String callbackSuccess) {
        this.callbackSuccess = callbackSuccess;
    }

    public String getCallbackError() {
        return callbackError;
    }

    public void setCallbackError(String callbackError) {
        this.callbackError = callbackError;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Named getIsBack instead of isBack, so JavaBeans introspection reports the property as
     * isBack, matching the field; an isBack() getter would report it as back.
     */
    public boolean getIsBack() {
        return isBack;
    }

    /**
     * Pairs with getIsBack under the same isBack property name.
     */
    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * The tab index is a String, so any number must be parsed by the caller.
     */
    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSourceStr() {
        return sourceStr;
    }

    public void setSourceStr(String sourceStr) {
        this.sourceStr = sourceStr;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getReqBody() {
        return reqBody;
    }

    public void setReqBody(String reqBody) {
        this.reqBody = reqBody;
    }

    public String getKey() {
        return key;
    }

    /**
     * Key and value are stored as given; an empty or null key is not rejected here.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
