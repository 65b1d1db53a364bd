/*
 * Keeps one process-wide instance that builds and caches a Retrofit HttpService over a shared
 * OkHttpClient with 15-second connect, read and write timeouts. getHttpService resolves the base
 * URL on every call. It rebuilds the service only when that URL differs from the one it was last
 * built with. Both public methods are synchronized on the instance, so setBaseUrl can never
 * interleave with a rebuild.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.BuildConfig;
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit HttpService on the web base URL: setBaseUrl, else the init's base web URL, else BuildConfig.BASE_URL.
 */
public class RetrofitManager {

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingleFactory {
        private static final RetrofitManager instance = new RetrofitManager();
    }

    public static RetrofitManager getInstance() {
        return SingleFactory.instance;
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private String baseUrl;
    private String serviceUrl;
    private HttpService httpService;

    private RetrofitManager() {
    }

    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized HttpService getHttpService() {
        String url = baseUrl;
        if (TextUtils.isEmpty(url)) {
            url = ZJViewerSdkImpl.getBaseWebUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = BuildConfig.BASE_URL;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (httpService == null || !url.equals(serviceUrl)) {
            httpService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(HttpService.class);
            serviceUrl = url;
        }
        return httpService;
    }
}
