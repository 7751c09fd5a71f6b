package com.lanviza.request2;

import com.lanviza.bean.BaseBean;

/**
 * Results of one request. Both failure paths carry a key and a message.
 */
public interface BeanCallback<T extends BaseBean> {

	/**
	 * 成功时回调
	 * 
	 * @param bean
	 */
	public void onSuccess(T bean);

	/**
	 * 失败时回调
	 * 
	 * @param key
	 * @param msg
	 */
	public void onFailure(String key, String msg);

	/**
	 * 错误回调
	 * 
	 * @param key
	 * @param msg
	 */
	public void onError(String key, String msg);

}
