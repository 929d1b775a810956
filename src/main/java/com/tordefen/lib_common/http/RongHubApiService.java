/*
 * Retrofit interface that posts a map as the request body to obtain a token, emitted as a raw
 * String.
 */
package com.tordefen.lib_common.http;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RongHubApiService {
    String BASEURL = "http://api.cn.ronghub.com/";
    String APPKEY = "YOUR_APPKEY";

    @POST("user/getToken.json")
    Observable<String> getToken(@Body Map<String, String> map);
}
