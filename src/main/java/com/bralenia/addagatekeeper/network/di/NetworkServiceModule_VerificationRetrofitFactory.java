/*
 * Dagger factory that assembles the verification Retrofit from four providers: Gson, the OkHttp
 * client and the two custom converters. It has no call-adapter provider because the module's
 * verificationRetrofit creates its own plain RxJava2 adapter. On get() it resolves the providers
 * in parameter order and delegates to the static helper, which rejects a null result.
 */
package com.bralenia.addagatekeeper.network.di;

import com.google.gson.Gson;
import com.bralenia.addagatekeeper.network.converter.BaseResponseConverter;
import com.bralenia.addagatekeeper.network.converter.EmptyToNullConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkServiceModule_VerificationRetrofitFactory implements Factory<Retrofit> {
  private NetworkServiceModule module;

  private Provider<Gson> gsonProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<EmptyToNullConverter> emptyToNullConverterProvider;

  private Provider<BaseResponseConverter> baseResponseConverterProvider;

  public NetworkServiceModule_VerificationRetrofitFactory(
      NetworkServiceModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<EmptyToNullConverter> emptyToNullConverterProvider,
      Provider<BaseResponseConverter> baseResponseConverterProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.httpClientProvider = httpClientProvider;
    this.emptyToNullConverterProvider = emptyToNullConverterProvider;
    this.baseResponseConverterProvider = baseResponseConverterProvider;
  }

  @Override
  public Retrofit get() {
    // Every get() re-resolves all four providers, so their scoping decides whether Gson and the
    // converters are shared with the main Retrofit.
    return verificationRetrofit(
        module,
        gsonProvider.get(),
        httpClientProvider.get(),
        emptyToNullConverterProvider.get(),
        baseResponseConverterProvider.get());
  }

  public static Retrofit verificationRetrofit(
      NetworkServiceModule instance,
      Gson gson,
      OkHttpClient httpClient,
      EmptyToNullConverter emptyToNullConverter,
      BaseResponseConverter baseResponseConverter) {
    return Preconditions.checkNotNullFromProvides(
        instance.verificationRetrofit(
            gson, httpClient, emptyToNullConverter, baseResponseConverter));
  }
}
