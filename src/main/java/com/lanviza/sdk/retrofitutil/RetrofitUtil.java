/*
 * Builds one Retrofit client on the first getRetrofit call and returns that same client from then
 * on, so the server address is read only once and later changes to it are not seen. Callbacks of
 * enqueued calls are posted to the main looper, so they may touch views.
 */
package com.lanviza.sdk.retrofitutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 单例：请求体用 fastjson 序列化，响应按字符串返回，回调在主线程执行
 */
public class RetrofitUtil {
    /**
     * Loaded on the first getInstance call, so the one instance is made lazily, by class
     * initialisation.
     */
    private static class LazyHolder {
        private static final RetrofitUtil INSTANCE = new RetrofitUtil();
    }

    private Retrofit retrofit;

    public static RetrofitUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * @param urls 提供服务器地址的类，地址为 Urls.address
     */
    public synchronized Retrofit getRetrofit(Context context, Class<?> urls) throws NoSuchAlgorithmException {
        if (retrofit == null) {
            // Retrofit needs a base URL that ends in a slash; scalars come first so String replies
            // stay raw text, while other types go to fastjson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Urls.address + "/")
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .build();
        }
        return retrofit;
    }
}
