/*
 * Builds the main OkHttpClient. It stores the NetworkModule and four providers, and on get pulls
 * the logging, field and server-error interceptors and the Cache from them, then delegates to
 * NetworkModule.okHttpClient. The static okHttpClient method does the same with ready instances
 * and rejects a null result.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.interceptor.FieldInterceptor;
import com.bralenia.addagatekeeper.network.interceptor.HttpLoggingInterceptor;
import com.bralenia.addagatekeeper.network.interceptor.ServerErrorInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<FieldInterceptor> fieldInterceptorProvider;

  private final Provider<ServerErrorInterceptor> serverErrorInterceptorProvider;

  private final Provider<Cache> cacheProvider;

  public NetworkModule_OkHttpClientFactory(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<FieldInterceptor> fieldInterceptorProvider,
      Provider<ServerErrorInterceptor> serverErrorInterceptorProvider,
      Provider<Cache> cacheProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.fieldInterceptorProvider = fieldInterceptorProvider;
    this.serverErrorInterceptorProvider = serverErrorInterceptorProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get asks the providers again. Because DaggerAppComponent passes DoubleCheck providers,
    // these are the shared instances, and the DoubleCheck around this factory means get runs once
    // per component.
    return okHttpClient(
        module,
        loggingInterceptorProvider.get(),
        fieldInterceptorProvider.get(),
        serverErrorInterceptorProvider.get(),
        cacheProvider.get());
  }

  /**
   * Only stores its arguments, so nothing is built until get is called.
   */
  public static NetworkModule_OkHttpClientFactory create(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<FieldInterceptor> fieldInterceptorProvider,
      Provider<ServerErrorInterceptor> serverErrorInterceptorProvider,
      Provider<Cache> cacheProvider) {
    return new NetworkModule_OkHttpClientFactory(
        module,
        loggingInterceptorProvider,
        fieldInterceptorProvider,
        serverErrorInterceptorProvider,
        cacheProvider);
  }

  public static OkHttpClient okHttpClient(
      NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor,
      FieldInterceptor fieldInterceptor,
      ServerErrorInterceptor serverErrorInterceptor,
      Cache cache) {
    // checkNotNullFromProvides throws NullPointerException if NetworkModule.okHttpClient returns
    // null.
    return Preconditions.checkNotNullFromProvides(
        instance.okHttpClient(loggingInterceptor, fieldInterceptor, serverErrorInterceptor, cache));
  }
}
