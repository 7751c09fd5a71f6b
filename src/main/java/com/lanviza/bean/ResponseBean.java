package com.lanviza.bean;

/**
 * The same envelope as com.lanviza.sdk.GreenDao.bean.ResponseBean, used as the result type where
 * the caller needs nothing from the answer.
 */
public class ResponseBean extends com.lanviza.sdk.GreenDao.bean.ResponseBean {
}
