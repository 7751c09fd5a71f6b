/*
 * Declares the single POST call HttpUtils uses: the full endpoint string replaces {url} unescaped,
 * and the given header map and body are sent as they are.
 */
package com.lanviza.sdk.retrofitutil;

import com.lanviza.bean.BaseBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IUserBiz {
    @POST("{url}")
   Call<String> getData(@Path(value="url",encoded = true) String url,
                                    @HeaderMap Map<String, String> headers,
                                    @Body  BaseBean baseBean);
}
