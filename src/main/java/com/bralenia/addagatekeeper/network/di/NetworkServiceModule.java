/*
 * Builds the Retrofit clients and API service proxies used for the app's network calls. retrofit
 * and verificationRetrofit both point at the UrlHelper host plus "/" and chain the two custom
 * converter factories ahead of a Gson converter whose Gson has a Date deserializer. retrofit uses
 * an RxJava2 call adapter that subscribes on the io scheduler, while verificationRetrofit uses a
 * plain one. networkService and visitorVerificationService turn whichever Retrofit they are handed
 * into service proxies, so the bound Retrofit decides their host, converters and threading.
 */
package com.bralenia.addagatekeeper.network.di;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.network.api.AppNetworkService;
import com.bralenia.addagatekeeper.network.api.VisitorVerificationService;
import com.bralenia.addagatekeeper.network.converter.BaseResponseConverter;
import com.bralenia.addagatekeeper.network.converter.DateDeserializer;
import com.bralenia.addagatekeeper.network.converter.EmptyToNullConverter;

import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkServiceModule {

    public AppNetworkService networkService(Retrofit retrofit) {
        return retrofit.create(AppNetworkService.class);
    }

    public VisitorVerificationService visitorVerificationService(Retrofit retrofit){
        return retrofit.create(VisitorVerificationService.class);
    }

    EmptyToNullConverter emptyToNullConverter() {
        return new EmptyToNullConverter();
    }

    BaseResponseConverter baseResponseConverter() {
        return new BaseResponseConverter();
    }

    RxJava2CallAdapterFactory rxJava2CallAdapterFactory() {
        // createWithScheduler makes every adapted call subscribe on the io scheduler by default,
        // so the blocking HTTP work leaves the caller's thread without each caller choosing a
        // scheduler.
        return RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
    }

    Gson gson() {
        // Registering DateDeserializer makes every Date field in parsed JSON go through it instead
        // of Gson's default date handling.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();
    }

    public Retrofit retrofit(Gson gson,
                             OkHttpClient httpClient,
                             EmptyToNullConverter emptyToNullConverter,
                             BaseResponseConverter baseResponseConverter,
                             RxJava2CallAdapterFactory rxJava2CallAdapterFactory) {

        // Retrofit requires a base URL that ends in "/", hence the appended slash. Converter
        // factories are asked in the order added, and Gson accepts any type, so the two custom
        // converters must come first or they would never be reached.
        return new Retrofit.Builder().baseUrl(UrlHelper.getInstance().host + "/")
                .client(httpClient)
                .addConverterFactory(emptyToNullConverter)
                .addConverterFactory(baseResponseConverter)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(rxJava2CallAdapterFactory)
                .build();
    }

    public Retrofit verificationRetrofit(Gson gson,
                                         OkHttpClient httpClient,
                                         EmptyToNullConverter emptyToNullConverter,
                                         BaseResponseConverter baseResponseConverter) {
        return new Retrofit.Builder().baseUrl(UrlHelper.getInstance().host + "/")
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(emptyToNullConverter)
                .addConverterFactory(baseResponseConverter)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
    }
}
