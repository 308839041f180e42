/*
 * Builds a new Retrofit instance for a base URL on every call, each with its own OkHttpClient and
 * a Gson converter.
 */
package com.syvanix.mybase;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    public static Retrofit createRetrofit(String pBaseUrl) {

        // Retrofit requires pBaseUrl to end with '/'. The whole call is limited to one minute,
        // connecting to 30 seconds and each read to 15 seconds.
        return new Retrofit.Builder().baseUrl(pBaseUrl)
                .client(new OkHttpClient().newBuilder()
                        .callTimeout(1, TimeUnit.MINUTES)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS).build())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
