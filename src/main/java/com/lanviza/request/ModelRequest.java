/*
 * Sends a request bean through the HttpUtils singleton and turns the reply into one of three
 * callbacks. A transport failure goes to onError. A reply with the success code has its rspBody
 * parsed into clazz with fastjson and goes to onSuccess. Any other reply, or a parse exception,
 * goes to onFailure.
 */
package com.lanviza.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanviza.bean.BaseBean;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.request2.BeanCallback;
import com.lanviza.sdk.GreenDao.bean.ResponseBean;
import com.lanviza.sdk.retrofitutil.HttpUtils;
import com.lanviza.sdk.retrofitutil.callback.ModelCallBackInf;

public class ModelRequest<T extends BaseBean> {
	protected Context context = null;

	public ModelRequest(Context context) {
		this.context=context;
	}

	public void requestData(BaseBean req, String interName, final BeanCallback callback, final Class<T> clazz) {

		HttpUtils.getInstance().requestDatas(context,interName,req, false, new ModelCallBackInf() {
			@Override
			public void onHttpSuccess(ResponseBean response) {
				String retCode = response.getRetCode();
				// "000000" marks a successful response
				if (!TextUtils.isEmpty(retCode)&&retCode.equals("000000")) {
					try {
						T bean = JSON.parseObject(response.getRspBody(), clazz);
						callback.onSuccess(bean);
						// Without this return, a parsed success would also fall through to
						// onFailure.
						return;
					} catch (Exception e) {
						MyLog.printlnException(e);
					}
				}
				// String concatenation turns a null retCode into the text "null" here.
				callback.onFailure(""+retCode, response.getRetDesc());
			}

			@Override
			public void onHttpFailure(String code, String msg) {
				callback.onError(code, msg);
			}
		});
	}
}
