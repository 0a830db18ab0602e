/*
 * Wires the networking object graph. Builder collects a ContextModule and default-constructs the
 * other two modules, the constructor runs initialize to chain the providers, and the two getters
 * assemble the service interfaces on demand. Gson, the interceptors, the cache file, the Cache,
 * both OkHttp clients, the converters and the call adapter factory are each wrapped in
 * DoubleCheck, so each is created lazily on first get and reused for the component's life. The
 * Retrofit objects are not cached: every getter call builds a new Retrofit over those shared
 * pieces.
 */
package com.bralenia.addagatekeeper.network.di;

import android.content.Context;

import com.google.gson.Gson;
import com.bralenia.addagatekeeper.network.api.AppNetworkService;
import com.bralenia.addagatekeeper.network.api.VisitorVerificationService;
import com.bralenia.addagatekeeper.network.converter.BaseResponseConverter;
import com.bralenia.addagatekeeper.network.converter.EmptyToNullConverter;
import com.bralenia.addagatekeeper.network.interceptor.FieldInterceptor;
import com.bralenia.addagatekeeper.network.interceptor.HttpLoggingInterceptor;
import com.bralenia.addagatekeeper.network.interceptor.ServerErrorInterceptor;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Gson> gsonProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<FieldInterceptor> fieldInterceptorProvider;

  private Provider<ServerErrorInterceptor> serverErrorInterceptorProvider;

  private Provider<File> cacheFileProvider;

  private Provider<Context> contextProvider;

  private Provider<Cache> cacheProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<EmptyToNullConverter> emptyToNullConverterProvider;

  private Provider<BaseResponseConverter> baseResponseConverterProvider;

  private Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  private Provider<OkHttpClient> okHttpClientForVisitorVerificationProvider;

  private final NetworkServiceModule networkServiceModule;

  private DaggerAppComponent(
      NetworkServiceModule networkServiceModuleParam,
      NetworkModule networkModuleParam,
      ContextModule contextModuleParam) {
    this.networkServiceModule = networkServiceModuleParam;
    initialize(networkServiceModuleParam, networkModuleParam, contextModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Uses the main OkHttpClient and is the only Retrofit here given the RxJava2 call adapter
   * factory. Gson and both converters are shared with the verification Retrofit.
   */
  private Retrofit retrofit() {
    return NetworkServiceModule_RetrofitFactory.retrofit(
        networkServiceModule,
        gsonProvider.get(),
        okHttpClientProvider.get(),
        emptyToNullConverterProvider.get(),
        baseResponseConverterProvider.get(),
        rxJava2CallAdapterFactoryProvider.get());
  }

  /**
   * Built on the verification OkHttpClient with the same Gson and converters; no call adapter
   * factory is passed.
   */
  private Retrofit visitorVerificationRetrofit() {
    return NetworkServiceModule_VerificationRetrofitFactory.verificationRetrofit(
        networkServiceModule,
        gsonProvider.get(),
        okHttpClientForVisitorVerificationProvider.get(),
        emptyToNullConverterProvider.get(),
        baseResponseConverterProvider.get());
  }

  /**
   * Each provider must be assigned before any provider that takes it as an argument, because the
   * factories capture the Provider reference at create time. Moving the cache line above
   * cacheFileProvider would hand that factory null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final NetworkServiceModule networkServiceModuleParam,
      final NetworkModule networkModuleParam,
      final ContextModule contextModuleParam) {

    this.gsonProvider =
        DoubleCheck.provider(NetworkServiceModule_GsonFactory.create(networkServiceModuleParam));

    this.loggingInterceptorProvider =
        DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(networkModuleParam));

    this.fieldInterceptorProvider =
        DoubleCheck.provider(NetworkModule_FieldInterceptorFactory.create(networkModuleParam));

    this.serverErrorInterceptorProvider =
        DoubleCheck.provider(NetworkModule_ServerErrorInterceptorFactory.create(networkModuleParam));

    // contextProvider is assigned inline inside this argument, so it exists before the cache file
    // factory captures it.
    this.cacheFileProvider =
        DoubleCheck.provider(
            NetworkModule_CacheFileFactory.create(
                networkModuleParam,
                (this.contextProvider =
                    DoubleCheck.provider(ContextModule_ContextFactory.create(contextModuleParam)))));

    // One memoized Cache backs both OkHttp clients, so they share the okhttp_cache directory
    // through a single Cache object.
    this.cacheProvider =
        DoubleCheck.provider(
            NetworkModule_CacheFactory.create(networkModuleParam, cacheFileProvider));

    this.okHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_OkHttpClientFactory.create(
                networkModuleParam,
                loggingInterceptorProvider,
                fieldInterceptorProvider,
                serverErrorInterceptorProvider,
                cacheProvider));

    this.emptyToNullConverterProvider =
        DoubleCheck.provider(
            NetworkServiceModule_EmptyToNullConverterFactory.create(networkServiceModuleParam));

    this.baseResponseConverterProvider =
        DoubleCheck.provider(
            NetworkServiceModule_BaseResponseConverterFactory.create(networkServiceModuleParam));

    this.rxJava2CallAdapterFactoryProvider =
        DoubleCheck.provider(
            NetworkServiceModule_RxJava2CallAdapterFactoryFactory.create(networkServiceModuleParam));

    // The read timeout is read from preferences when this provider first runs and is kept
    // afterwards, so a later preference change applies only to a new component.
    this.okHttpClientForVisitorVerificationProvider =
        DoubleCheck.provider(
            NetworkModule_OkHttpClientForVisitorVerificationFactory.create(
                networkModuleParam,
                loggingInterceptorProvider,
                fieldInterceptorProvider,
                serverErrorInterceptorProvider,
                cacheProvider));
  }

  /**
   * Each call builds a new Retrofit and a new service proxy; keep the result if one instance is
   * wanted.
   */
  @Override
  public AppNetworkService getNetworkService() {
    return NetworkServiceModule_NetworkServiceFactory.networkService(
        networkServiceModule, retrofit());
  }

  @Override
  public VisitorVerificationService getVisitorVerificationService() {
    return NetworkServiceModule_VisitorVerificationServiceFactory.visitorVerificationService(
        networkServiceModule, visitorVerificationRetrofit());
  }

  public static final class Builder {
    private NetworkServiceModule networkServiceModule;

    private NetworkModule networkModule;

    private ContextModule contextModule;

    private Builder() {}

    public Builder contextModule(ContextModule contextModule) {
      // A null argument fails here with NullPointerException rather than inside build.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Only contextModule has a setter, so the other two modules are always default-constructed
     * here. checkBuilderRequirement throws IllegalStateException when contextModule was never set.
     */
    public AppComponent build() {
      if (networkServiceModule == null) {
        this.networkServiceModule = new NetworkServiceModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      return new DaggerAppComponent(networkServiceModule, networkModule, contextModule);
    }
  }
}
