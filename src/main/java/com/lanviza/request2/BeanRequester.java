/*
 * Wraps ModelRequest so that callers get results through the core BeanCallback interface instead
 * of the request2 one.
 */
package com.lanviza.request2;

import android.content.Context;

import com.lanviza.bean.BaseBean;
import com.lanviza.request.ModelRequest;

public class BeanRequester<E extends BaseBean> {

	protected Context context = null;
	private ModelRequest client = null;

	public BeanRequester(Context context) {
		this.context = context;
		client = new ModelRequest(context);
	}

	public void send(String url,BaseBean bean ,final com.lanviza.core.callback.BeanCallback callback,Class clazz ) {

		if(client!=null){
			// Maps the callbacks by name: onFailure is forwarded as onWarning, onError is
			// forwarded as onFailure, and a null callback drops the result.
			client.requestData(bean, url, new BeanCallback() {

				@Override
				public void onSuccess(BaseBean bean) {
					if (callback != null) {
						callback.onSuccess(bean);
					}
				}

				@Override
				public void onFailure(String key, String msg) {
					if (callback != null) {
						callback.onWarning(key, msg);
					}
				}

				@Override
				public void onError(String key, String msg) {
					if (callback != null) {
						callback.onFailure(key, msg);
					}
				}
			}, clazz);
		}
	}
}
