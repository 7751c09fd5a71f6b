/*
 * Supplies the address table for HttpUtils and the app's page links. A static block picks the
 * service and page hosts once at class load. getUrlByCode builds a map from command codes to full
 * addresses on its first call and returns that same map on later calls. Service codes point under
 * address, page codes under webAddress.
 */
package com.lanviza.sdk.retrofitutil;

import android.content.Context;

import java.util.HashMap;

/**
 * Class info :
 * 设置BaseUrl类
 */

public class Urls {

    public static String version;
    /**
     * Read only by the static block during class initialisation, so assigning it later changes no
     * address; 1 selects the api and download hosts.
     */
    public static int flag = 1;
    /**
     * HttpUtils strips this value from endpoint URLs before signing, so a service entry must start
     * with it for the signed text to be a bare path.
     */
    public static String address;
    /**
     * Prefix of the page entries from code 100001 onward.
     */
    private static String webAddress;
    private static String serverName;
    static {
        // The flag is applied first; afterwards the urls.address system property, when set,
        // overrides address for every flag value, but never webAddress.
        if (flag == 0) {                            //根据flag选择服务器地址
           address = "http://203.0.113.10:10800";
        } else if (flag == 1) {
            webAddress = "http://download.shop-web.example";
            address = "http://api.shop-web.example";
        } else if (flag == 2) {
            webAddress = "http://tdownload.shop-web.example";
            address = "http://tapi.shop-web.example";
        }
        //设置项 urls.address 可把接口地址指向其他服务器
        address = System.getProperty("urls.address", address);

    }
    /**
     * Stays null until the first getUrlByCode call. The addresses are read at that point, so a
     * later change to address is not reflected in the map.
     */
    private static HashMap<String, String> urls = null;


    /**
     * The method is synchronized, so only one caller can build the map. The map is returned
     * directly, so a caller that modifies it changes every later lookup, and an unknown code
     * yields null.
     */
    public static synchronized HashMap<String, String> getUrlByCode(Context c){
        if(urls!=null){
            synchronized(Urls.class){
                if(urls!=null){
                    return urls;
                }
            }
        }else{
            // Keys are numeric strings; for example, code 20052 maps to address plus
            // /biz-orange/DN/version/info. Some codes share one path, such as 20020 and 70012,
            // 20018 and 70013, and 20021 and 70014.
            urls=new HashMap<>();
            //退出登录
            urls.put("10000",address+"/ltmama-session/loginOut");
            //获取微信授权信息接口
            urls.put("10005",address+"/biz-orange/LN/weChatAuthor/getWeChatAuthorized");
            //获取未注册用户微信登陆关联手机信息
            urls.put("10006",address+"/biz-orange/LN/weChatAuthor/getBindPhoneUserInfo");
            /**
             * 获取个人中心内容数据
             */
            urls.put("20001",address+"/biz-orange/DN/startApp/getFirstPage");
            /**
             * 账号修改   密码
             */
            urls.put("20011",address+"/biz-orange/DN/userInfo/updatePassword");
            /**
             * 订单列表
             */
            urls.put("20029",address+"/biz-orange/DH/order/orderTotal");

            /**
             * 重置密码
             */
            urls.put("20071",address+"/biz-orange/DN/userInfo/resetPassword");
            /**
             * 首页获取新消息
             */
            urls.put("20012",address+"/biz-orange/DA/msg/hasNewMsg");
            /**
             * 获取消息列表
             */
            urls.put("20013",address+"/biz-orange/DA/msg/getMsgList");
            /**
             * 账号修改   账号
             */
            urls.put("20018",address+"/biz-orange/DN/userInfo/updatePhone");
            /**
             *  获取最新安装包下载地址
             */
            urls.put("20052",address+"/biz-orange/DN/version/info");
            /**
             *  内部加单dialog   推荐商圈  ----附近门店
             */
            urls.put("20060",address+"/biz-orange/DA/shop/getShopListByPosition");
            /**
             *  用户绑定微信接口
             */
            urls.put("20072",address+"/biz-orange/DN/userInfo/bindweChatInfo");
            /**个人中心修改资料
             *
             */
            urls.put("20020",address+"/biz-orange/DN/userInfo/updatePersonInfo");
            // No description of its own: this is the same query path that 70014 maps to.
            urls.put("20021",address+"/biz-orange/DN/userInfo/queryInfo");
            /**
             * 热点搜索专区
             */
            urls.put("20053",address+"/biz-orange/DN/hotSearchService/hotsearch");
            /**
             * 供搜索框输入、语音输入时模糊匹配，以提示商品列表
             */
            urls.put("20055",address+"/biz-orange/DN/KeywordService/getVagueQueryList");
            /**
             *  发送短信验证码
             */
            urls.put("60001",address+"/biz-orange/LN/smsService/getSmsCode");
            /**
             * 注册验证接口
             */
            urls.put("60002",address+"/biz-orange/LN/userRegiste/registeValidate");

            /**
             * 用户注册
             */
            urls.put("60003",address+"/biz-orange/LN/userRegiste/registe");
            /**
             * 用户登录
             */
            urls.put("60004",address+"/biz-orange/LN/userLogin/login");
            /**
             * 微信支付统一下单
             */
            urls.put("50001",address+"/biz-orange/ZF/weixinPay/unifiedOrder");
            /**
             * 支付宝支付接口
             */
            urls.put("50012",address+"/biz-orange/ZF/alipay/paySign");
            /**
             * 新会员中心（NI）
             * 修改个人信息
             */
            urls.put("70012",address+"/biz-orange/DN/userInfo/updatePersonInfo");
            /**
             * 新会员中心（NI）
             * 更换绑定手机号
             */
            urls.put("70013",address+"/biz-orange/DN/userInfo/updatePhone");
            /**
             * 新会员中心（NI）
             * 查询个人信息
             */
            urls.put("70014",address+"/biz-orange/DN/userInfo/queryInfo");
            /**
             * 首页
             * 搜索关键字
             */
            urls.put("10001",address+"/biz-orange/DH/hotSearchService/hotsearch");
            /**
             * 首页
             * 热点搜索商品
             */
            urls.put("10002",address+"/biz-orange/DH/hotSearchGoodService/getHotSearchGoodList");
            //----------------------------跳转页面--------------------------------
            //商品搜索
            urls.put("100001",webAddress+"/search.html");
            //首页/banner功能
            urls.put("100002",webAddress+"/home.html");
            //限时促销、本周优品、优惠券
            urls.put("100003",webAddress+"/promotion-sale.html");
            //邀请朋友有奖
            urls.put("100004",webAddress+"/invite.html");
            //添加地址
            urls.put("100005",webAddress+"/add-address.html");
            //商品发现
            urls.put("100006",webAddress+"/discovery.html");
            //商品详情
            urls.put("100007",webAddress+"/product-details.html");
            //收货地址管理
            urls.put("100008",webAddress+"/receiving-addr.html");
            //购物车
            urls.put("100009",webAddress+"/shopping-cart.html");
            //订单
            urls.put("100010",webAddress+"/order.html");
            //订单详情
            urls.put("100011",webAddress+"/order-detail.html");
            //物流详情
            urls.put("100012",webAddress+"/logistics.html");
            //我的收藏
            urls.put("100013",webAddress+"/collection.html");
            //我的优惠券
            urls.put("100014",webAddress+"/coupon.html");
            //实体店商品
            urls.put("100015",webAddress+"/experience-shop.html");
            //门店详情
            urls.put("100016",webAddress+"/shop-detail.html");
            //消息详情
            urls.put("100017",webAddress+"/msg-detail.html?msgId=");
            //社区版首页
            urls.put("100018",webAddress+"/sign-deal.html");
            //搜索列表
            urls.put("100019",webAddress+"/search.html?key=");
            //订单支付
            urls.put("100020",webAddress+"/order-pay.html");
        }
        // Same instance on every call. Entries 100017 and 100019 end with an open query parameter,
        // msgId= and key=, so a value can be appended.
        return urls;
    }
}
