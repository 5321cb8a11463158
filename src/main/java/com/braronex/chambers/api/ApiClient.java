/*
 * Hands out one shared Retrofit instance. It builds a new one whenever Config.BASE_URL no longer
 * equals the URL the cached instance was built with. A caller that keeps an old instance keeps
 * using that instance's base URL.
 */
package com.braronex.chambers.api;

import android.os.Handler;
import android.os.Looper;

import com.braronex.chambers.tools.Config;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance on Config.BASE_URL (again when the setting changed), with Gson and
 * callbacks delivered on the main thread.
 */
public class ApiClient {

    private static Retrofit retrofit;
    /**
     * The URL the cached instance was built with. It is compared with Config.BASE_URL on every
     * call.
     */
    private static String baseUrl;

    public static synchronized Retrofit getClient() {
        // Because the method is synchronized, two threads cannot both see a stale instance and
        // each build a new one.
        if (retrofit == null || !Config.BASE_URL.equals(baseUrl)) {
            baseUrl = Config.BASE_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posts each callback to the main looper, so Retrofit callbacks can
                            // update views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
