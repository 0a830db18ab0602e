/*
 * Supplies the OkHttp pieces: a cache file in the app cache directory, a Cache over it, three
 * interceptors, and two clients built from them. The two clients share interceptors, order and
 * cache, and differ only in the timeouts the verification client sets.
 */
package com.bralenia.addagatekeeper.network.di;

import android.content.Context;

import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.network.interceptor.FieldInterceptor;
import com.bralenia.addagatekeeper.network.interceptor.HttpLoggingInterceptor;
import com.bralenia.addagatekeeper.network.interceptor.ServerErrorInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import timber.log.Timber;

public class NetworkModule {

    public File cacheFile(Context context) {
        return new File(context.getCacheDir(), "okhttp_cache");
    }

    public Cache cache(File cacheFile) {
        // Size is in bytes: 10 * 1000 * 1000 = 10,000,000, that is decimal megabytes.
        return new Cache(cacheFile, 10 * 1000 * 1000); //10MB
    }

    HttpLoggingInterceptor loggingInterceptor() {
        // Log lines go to Timber.d, so they show only where a Timber tree is planted.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
            Timber.d(message);
        });
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return logging;
    }

    FieldInterceptor fieldInterceptor() {
        return new FieldInterceptor();
    }

    ServerErrorInterceptor serverErrorInterceptor() {
        return new ServerErrorInterceptor(8);
    }

    public OkHttpClient okHttpClient(HttpLoggingInterceptor loggingInterceptor,
                               FieldInterceptor fieldInterceptor,
                               ServerErrorInterceptor serverErrorInterceptor,
                               Cache cache) {
        // OkHttp runs application interceptors in the order added, so serverErrorInterceptor sees
        // each request first and its response last. Logging sees the request before
        // fieldInterceptor does, and timeouts stay at OkHttp's defaults.
        return new OkHttpClient.Builder()
                .addInterceptor(serverErrorInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(fieldInterceptor)
                .cache(cache)
                .build();
    }

    public OkHttpClient okHttpClientForVisitorVerification(HttpLoggingInterceptor loggingInterceptor,
                                                           FieldInterceptor fieldInterceptor,
                                                           ServerErrorInterceptor serverErrorInterceptor,
                                                           Cache cache) {
        return new OkHttpClient.Builder()
                .addInterceptor(serverErrorInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(fieldInterceptor)
                .cache(cache)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(PreferenceHelper.getInstance().getLong("max_wait_time_for_server_response", 10 * 1000), TimeUnit.MILLISECONDS)
                .build();
    }

}
