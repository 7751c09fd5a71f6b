/*
 * Describes an error as an integer code plus a text description. The five constants are negative
 * codes from -1 to -5. A new instance starts with errCode -3, the same value as DATA_ERR, until
 * setErrCode changes it, and the setter accepts any int, not only the constants.
 */
package com.lanviza.bean.jssdk;

import com.lanviza.bean.BaseBean;

public class JSSDKErrorBean extends BaseBean{
    /**
     * 手机系统操作方面的错误
     */
    public static final transient int OS_ERR=-1;
    /**
     * 网络请求错误
     */
    public static final transient int NET_ERR=-2;
    /**
     * 数据错误
     */
    public static final transient int DATA_ERR=-3;
    /**
     * 用户取消
     */
    public static final transient int USER_CANCEL=-4;
    /**
     * 用户权限未开启
     */
    public static final transient int USER_PERMISSION=-5;

    /**
     * 默认的错误码
     */
    public int errCode=-3;
    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrDescrip() {
        return errDescrip;
    }

    public void setErrDescrip(String errDescrip) {
        this.errDescrip = errDescrip;
    }

    public String errDescrip="";
}
