package com.lanviza.bean;

import java.io.Serializable;

/**
 * bean文件的基类
 */
public class BaseBean implements Serializable {
}
