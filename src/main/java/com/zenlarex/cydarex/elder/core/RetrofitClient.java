/*
 * Process-wide holder for the ElderApi service, built once with Retrofit using RxJava2 call
 * adapters, Gson conversion and the shared OkHttpClient from HttpClientProvider, so every API call
 * passes through its SignInterceptor.
 */
package com.zenlarex.cydarex.elder.core;

import android.content.Context;

import com.zenlarex.cydarex.elder.api.ElderApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static volatile RetrofitClient instance;

    private final ElderApi apiService;

    private RetrofitClient(Context context) {
        apiService = new Retrofit.Builder()
                .baseUrl("https://api.elder-news.example")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientProvider.getInstance(context).getOkHttpClient())
                .build().create(ElderApi.class);
    }

    /**
     * 使用ApplicationContext来获取单例的Retrofit和ApiService
     */
    public static RetrofitClient getInstance(Context context) {
        // Double-checked lazy creation; the first caller's application context also seeds
        // HttpClientProvider if that has not been built yet.
        if (null == instance) {
            synchronized (RetrofitClient.class) {
                if (null == instance) {
                    instance = new RetrofitClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ElderApi getApi() {
        return apiService;
    }

}
