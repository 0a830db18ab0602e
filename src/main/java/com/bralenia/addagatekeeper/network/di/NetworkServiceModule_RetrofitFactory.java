/*
 * Dagger factory that assembles the main Retrofit. It holds one provider per argument of the
 * module's retrofit method. On get() it resolves all five providers and passes them, in parameter
 * order, to the static retrofit helper. That helper calls the module and throws via
 * checkNotNullFromProvides if the result is null.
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
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkServiceModule_RetrofitFactory implements Factory<Retrofit> {
  private NetworkServiceModule module;

  private Provider<Gson> gsonProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<EmptyToNullConverter> emptyToNullConverterProvider;

  private Provider<BaseResponseConverter> baseResponseConverterProvider;

  /**
   * Supplies the io-scheduled call adapter. That is the one input this factory has and the
   * verification factory lacks.
   */
  private Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  public NetworkServiceModule_RetrofitFactory(
      NetworkServiceModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<EmptyToNullConverter> emptyToNullConverterProvider,
      Provider<BaseResponseConverter> baseResponseConverterProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.httpClientProvider = httpClientProvider;
    this.emptyToNullConverterProvider = emptyToNullConverterProvider;
    this.baseResponseConverterProvider = baseResponseConverterProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
  }

  public static NetworkServiceModule_RetrofitFactory create(
      NetworkServiceModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<EmptyToNullConverter> emptyToNullConverterProvider,
      Provider<BaseResponseConverter> baseResponseConverterProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    return new NetworkServiceModule_RetrofitFactory(
        module,
        gsonProvider,
        httpClientProvider,
        emptyToNullConverterProvider,
        baseResponseConverterProvider,
        rxJava2CallAdapterFactoryProvider);
  }

  @Override
  public Retrofit get() {
    // Each get() resolves every provider again, so an unscoped provider yields a new Gson,
    // converter or adapter per call. The argument order must match the module's retrofit
    // parameters exactly, since two swapped providers of different types would not compile but the
    // sequence is otherwise purely positional.
    return retrofit(
        module,
        gsonProvider.get(),
        httpClientProvider.get(),
        emptyToNullConverterProvider.get(),
        baseResponseConverterProvider.get(),
        rxJava2CallAdapterFactoryProvider.get());
  }

  public static Retrofit retrofit(
      NetworkServiceModule instance,
      Gson gson,
      OkHttpClient httpClient,
      EmptyToNullConverter emptyToNullConverter,
      BaseResponseConverter baseResponseConverter,
      RxJava2CallAdapterFactory rxJava2CallAdapterFactory) {
    // The static form lets generated components call the module directly with already-resolved
    // arguments, skipping the provider fields.
    return Preconditions.checkNotNullFromProvides(
        instance.retrofit(
            gson,
            httpClient,
            emptyToNullConverter,
            baseResponseConverter,
            rxJava2CallAdapterFactory));
  }
}
