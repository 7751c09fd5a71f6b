package com.lanviza.sdk.retrofitutil.callback;

import com.lanviza.sdk.GreenDao.bean.ResponseBean;

/**
 * 接口回调，用于展示回调结果
 */
public interface ModelCallBackInf {
    /**
     * @param bean 服务端返回的解析后的数据
     */
    void onHttpSuccess(ResponseBean bean);

    /**
     * @param errorCode 异常码
     * @param errorMsg 异常信息
     */
    void onHttpFailure(String errorCode,String errorMsg);
}
