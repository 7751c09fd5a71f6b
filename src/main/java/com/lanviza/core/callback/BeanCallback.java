/*
 * Receives a typed bean on success, or a code and message on failure or warning.
 */
package com.lanviza.core.callback;

import com.lanviza.bean.BaseBean;

public interface BeanCallback<T extends BaseBean> {

    void onSuccess(T t);

    void onFailure(String code, String message);

    void onWarning(String code, String message);
}
