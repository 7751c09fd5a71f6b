/*
 * Empty subclass of BaseBean, so it is Serializable through that parent.
 */
package com.lanviza.bean;

public class Bean extends BaseBean {
}
