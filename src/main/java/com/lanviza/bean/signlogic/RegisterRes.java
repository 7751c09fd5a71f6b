package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

/**
 * 用户注册返回
 */
public class RegisterRes extends BaseBean {
}
