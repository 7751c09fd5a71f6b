/*
 * Stand-in for ShareSDK's WeChat app message payload (cn.sharesdk.wechat.utils.WXAppExtendObject).
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
