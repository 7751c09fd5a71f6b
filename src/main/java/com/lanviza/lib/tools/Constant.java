/*
 * Defines shared constant names: a broadcast action for login-state changes, string keys for
 * search history, login flag, push switch, user profile fields, client version, cookie, location,
 * a URL and read message ids, an int INIT of -1 and three key strings.
 */
package com.lanviza.lib.tools;

/**
 *
 * 常量工具类
 *
 *
 */
public class Constant {
    // 登录状态变化广播
    public final static String LOGIN_STATE_BROADCAST = "broadcast.login.state.change";
    /**
     * 查询历史
     */
    public final static String SEARCH_HISTORY = "search_history";
    /**
     * 是否登陆
     */
    public final static String ISLOGIN = "islogin";

    /**
     * 推送开关
     */
    public final static String PUSH_SWITCH = "push_switch";

    /**
     * The keys below are plain case-sensitive strings, so code that writes and code that reads a
     * value must both use the same constant for it to match.
     */
    public static final String USERID = "userId";

    public static final String USERNAME = "userName";

    public static final String AUTHENTICATIONNAME = "authenticationName";

    public static final String SEX = "sex";

    public static final String CELLNUM = "cellNum";

    public static final String WECHATID = "wechatId";

    public static final String INVITATIONCODE = "invitationCode";

    public static final String CLIENT_VERSION = "client_version";

    public static final String COOKIE = "cookie";

    public static final String LONGITUDE = "longitude"; // user longitude

    public static final String LATITUDE = "latitude";   // user latitude

    public static final String URL = "url";

    public static final String READ_MESSAGE_IDS = "read_message_ids";

    public final static int INIT = -1;

    /**
     * 密钥
     */
    public final static String key1 = "REPLACE_WITH_KEY1";
    public final static String key2 = "REPLACE_WITH_KEY2";
    public final static String key3 = "REPLACE_WITH_KEY3";
}
