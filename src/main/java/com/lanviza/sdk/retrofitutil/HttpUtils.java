/*
 * Sends each command-coded POST of the app through one Retrofit service and reports the outcome to
 * a ModelCallBackInf. The endpoint comes from Urls, the stored cookie and a signature go into a
 * shared header map, and getEntity wraps the body with device fields. On response, Set-Cookie is
 * saved, the body is parsed as ResponseBean, and login data is wiped when the return code starts
 * with 4.
 */
package com.lanviza.sdk.retrofitutil;

import android.content.Context;
import android.os.Build;
import android.view.Display;

import com.alibaba.fastjson.JSON;
import com.lanviza.bean.BaseBean;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.ConnectUitl;
import com.lanviza.lib.tools.DefaultData;
import com.lanviza.lib.tools.MD5Util;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.sdk.GreenDao.bean.RequestBean;
import com.lanviza.sdk.GreenDao.bean.ResponseBean;
import com.lanviza.sdk.retrofitutil.callback.ModelCallBackInf;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpUtils {
	/**
	 * 用静态内部类的初始化来实现单例(静态内部类的加载本身是线程安全的)
	 * 1、使用私有构造方法。
	 * 2、创建一个静态内部类用私有构造方法创建实例。
	 * 3、提供一个获取实例的公开方法
	 */
	private static class LazyHolder{
		/**
		 * Created when LazyHolder is first touched, which the JVM does once under
		 * class-initialisation locking, so every getInstance call shares one instance and one
		 * header map.
		 */
		private static final HttpUtils INSTANCE=new HttpUtils();
	}

	private HttpUtils(){}

	public static HttpUtils getInstance(){
		return LazyHolder.INSTANCE;
	}

	private final String TAG =getClass().getSimpleName()+":";
	/**
	 * 请求头字段
	 */
	public final String HEADER_SET_COOKIE="Cookie";
	/**
	 * Header map kept across calls on the singleton: the cookie entry is replaced or removed on
	 * each request and xs is overwritten, so the latest request's values are what get sent.
	 */
	private Map<String, String> map= new HashMap<>();
	private String getEntityString(Context context, Object reqBody){
		String content=null;
		try {
			Display display= AppUtils.getDisplayPx(context);
			int width=display.getWidth();
			int height=display.getHeight();
			//创建RequestBean实体类对象
			RequestBean request=new RequestBean();
			request.setCid(AppUtils.getClientId(context));
			request.setCtid(AppUtils.getClientCTId());
			request.setCv(AppUtils.getAppVersionName(context));
			request.setEn("0");
			request.setSn(Build.MODEL);
			request.setSp(width+""+height);
			request.setSv(Build.VERSION.RELEASE);
			request.setSt("1");
			request.setReqBody(reqBody==null?new Object():reqBody);
			//转换成json的样式
			content=JSON.toJSONString(request);
		}catch (Exception e){
			MyLog.printlnException(e);
		}
		return content;
	}

	private BaseBean getEntity(Context context, Object reqBody){
		RequestBean request=new RequestBean();
		try {
			Display display= AppUtils.getDisplayPx(context);
			int width=display.getWidth();
			int height=display.getHeight();
			request.setCid(AppUtils.getClientId(context));
			request.setCtid(AppUtils.getClientCTId());
			request.setCv(AppUtils.getAppVersionName(context));
			request.setEn("0");
			request.setSn(Build.MODEL);
			// Width and height are joined without a separator, so a 1080 by 1920 display gives an
			// sp of 10801920.
			request.setSp(width+""+height);
			request.setSv(Build.VERSION.RELEASE);
			// A null body becomes an empty Object. If any lookup above throws, the exception is
			// logged and the bean is returned without the remaining fields.
			request.setReqBody(reqBody==null?new Object():reqBody);
		}catch (Exception e){
			MyLog.printlnException(e);
		}
		return request;
	}

	public void requestDatas(Context context, String commandID, BaseBean reqBody, boolean md5, ModelCallBackInf callback){
		callReq(context,commandID,reqBody,md5,callback);
	}

	private void callReq(Context context, final String code, BaseBean reqBody, boolean md5, final ModelCallBackInf callback) {
		if(null==context){

		}else{
			int netWorkType = ConnectUitl.checkNetworkType(context);
			// Type 0 from ConnectUitl ends the call before any lookup, reporting code 111111 to
			// the callback.
			if (netWorkType==0) {//无网络
				if (null != callback){
					callback.onHttpFailure("111111", "");
				}
			}else {
				String baseUrl = Urls.getUrlByCode(context).get(code);
				MyLog.d(TAG, code+DefaultData.getDetailMessage().get(code)+":"+baseUrl);
				IUserBiz service = null;
				try {
					service = RetrofitUtil.getInstance().getRetrofit(context,Urls.class).create(IUserBiz.class);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					if (null != callback){
						callback.onHttpFailure("", "");
					}
					return;
				}
				/*根据本地保存的cookie设置请求头
				* */
				String cookie = SharedDbUitls.getInstance().getPreString("cookie");
				// The stored cookie is the last Set-Cookie value a response saved. An empty string
				// drops the header so no earlier value stays in the shared map.
				if ("".equals(cookie)){//如果取出来的是空的，就清除map中的cookie信息
					map.remove(HEADER_SET_COOKIE);
				}else {//否则把cookie放入请求头
					map.put(HEADER_SET_COOKIE,cookie);
				}
				BaseBean basebean = getEntity(context, reqBody);
				MyLog.d(TAG, code + DefaultData.getDetailMessage().get(code) + JSON.toJSONString(getEntity(context, reqBody)));

				//请求签名：去掉域名的地址、请求体和签名盐值拼接后取MD5
				map.put("xs", MD5Util.MD5(baseUrl.replace(Urls.address,"")+"_"+JSON.toJSONString(basebean)+"_YOUR_SIGN_SALT", 32));
				Call<String> userCall = service.getData(baseUrl,map,basebean);
				/*
				* 异步执行请求
				* */
				 userCall.enqueue(new Callback() {
					 @Override
					 public void onResponse(retrofit2.Call call, Response response) {
						 MyLog.d(TAG + code + DefaultData.getDetailMessage().get(code) + "   responseCode : " + response.code() + response.body());
						 if (null != response && null != response.body()) {
							 try {
								 //解析头文件，保存cookie到本地
								 for (int i = 0; i < response.headers().size(); i++) {
									 // Each Set-Cookie header overwrites the stored cookie, so
									 // when several arrive only the last one is kept.
									 if ("Set-Cookie".equals(response.headers().name(i))) {
										 SharedDbUitls.getInstance().setPreString("cookie", response.headers().value(i));
										 MyLog.i("Set-Cookie saved");
									 }

								 }
								 ResponseBean responseBean = JSON.parseObject(response.body().toString(), ResponseBean.class);
								 if (null != responseBean && null != responseBean.getRetCode()) {
									 //返回码以4开头时清空本地登录信息
									 if (!"".equals(responseBean.getRetCode()) && "4".equals(responseBean.getRetCode().toCharArray()[0] + "")) {
										 SharedDbUitls.getInstance().setPreString("cookie","");//清空保存的Cookie
										 SharedDbUitls.getInstance().setPreBoolean("islogin",false);
										 SharedDbUitls.getInstance().setPreString("userId","");
										 SharedDbUitls.getInstance().setPreString("userName","");
										 SharedDbUitls.getInstance().setPreString("cellNum","");
										 SharedDbUitls.getInstance().setPreString("url","");
										 SharedDbUitls.getInstance().setPreString("wechatId","");
									 }
									 if (null != callback) {
										 callback.onHttpSuccess(responseBean);
									 }
									 return;
								 }
							 } catch (Exception e) {
								 MyLog.printlnException(e);
							 }
						 }

						 // Reached for an empty body, an unparsable body, or a ResponseBean
						 // without retCode; each reports empty strings.
						 if (null != callback) {
							 callback.onHttpFailure("", "");
						 }
					 }

					 @Override
					 public void onFailure(Call call, Throwable t) {
						 MyLog.d(TAG + code + " " + DefaultData.getDetailMessage().get(code) + "  error : " + t.toString());
						 MyLog.printlnException(t);
						 if (null != callback) {
							 // The extra hint is given only when the network type read before the
							 // call was 4 or 5.
							 if ((netWorkType == 4) || (netWorkType == 5) ){
								 callback.onHttpFailure("", "请您查看移动网络设置,建议接入CMNET");
							 }else {
								 callback.onHttpFailure("", "");
							 }
						 }
					 }
				 });

			}
		}
	}


}
