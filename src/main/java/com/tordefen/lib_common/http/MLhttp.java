/*
 * Builds one shared ApiService for the app. The instance is created lazily on the first
 * getInstance call and reused after that. The constructor finds the base URL by resource name at
 * runtime. It sets up an OkHttp client with 15-second connect and read timeouts, a lenient Gson
 * converter and an RxJava2 call adapter.
 */
package com.tordefen.lib_common.http;

import com.google.gson.GsonBuilder;
import com.tordefen.lib_common.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client; the base URL is the string resource base_url.
 */
public class MLhttp {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile MLhttp singleton = null;
    private final ApiService apiService;

    private MLhttp() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        android.content.Context context = BaseApplication.getAppContext();
        // The resource is looked up by name. If base_url is absent, getIdentifier returns 0 and
        // getString throws. Retrofit also rejects a base URL whose path does not end in a slash.
        String baseUrl = context.getString(context.getResources().getIdentifier("base_url", "string", context.getPackageName()));
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static MLhttp getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing one.
        if (singleton == null) {
            synchronized (MLhttp.class) {
                if (singleton == null) {
                    singleton = new MLhttp();
                }
            }
        }
        return singleton;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
