/*
 * Retrofit interface for a car data web API whose JSON replies are wrapped in ReqJisuInfo.
 * carBrand lists brands without arguments, and carType sends a map of query parameters to get
 * models.
 */
package com.tordefen.lib_common.http;

import com.tordefen.lib_common.model.ReqJisuInfo;
import com.tordefen.lib_common.model.cartCertification.CartBrand;
import com.tordefen.lib_common.model.cartCertification.CartModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * <p>
 * Description : 类似阿里云 返回json的请求定义
 */

public interface JisuApiService {
    String BASEURL = "http://autocars.market.alicloudapi.com/";
    String APPCODE = "YOUR_APPCODE";
    String APPKEY = "YOUR_APPKEY";
    String APPSECRET = "YOUR_APPSECRET";

    /**
     * The Authorization header value is fixed when the class compiles, by joining the text
     * "APPCODE " with the APPCODE constant.
     */
    @POST("carNewList")
    @Headers({"Authorization:APPCODE " + APPCODE})
    Observable<ReqJisuInfo<List<CartBrand>>> carBrand();

    @POST("carNewDetail")
    @Headers({"Authorization:APPCODE " + APPCODE})
    Observable<ReqJisuInfo<List<CartModel>>> carType(@QueryMap Map<String, String> map);
}
