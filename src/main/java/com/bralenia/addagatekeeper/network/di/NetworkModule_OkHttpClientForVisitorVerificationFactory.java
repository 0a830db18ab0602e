/*
 * Builds the visitor-verification OkHttpClient from the same four inputs as the main client. On
 * get it pulls the logging, field and server-error interceptors and the Cache from its providers,
 * then calls NetworkModule.okHttpClientForVisitorVerification. It differs from
 * NetworkModule_OkHttpClientFactory only in which module method it calls, and that method adds the
 * write timeout and the preference-based read timeout.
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

public final class NetworkModule_OkHttpClientForVisitorVerificationFactory
    implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<FieldInterceptor> fieldInterceptorProvider;

  private final Provider<ServerErrorInterceptor> serverErrorInterceptorProvider;

  private final Provider<Cache> cacheProvider;

  public NetworkModule_OkHttpClientForVisitorVerificationFactory(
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
    // The read timeout comes from preferences inside the module method, so the value in effect is
    // the one stored when this get first runs under the component's DoubleCheck.
    return okHttpClientForVisitorVerification(
        module,
        loggingInterceptorProvider.get(),
        fieldInterceptorProvider.get(),
        serverErrorInterceptorProvider.get(),
        cacheProvider.get());
  }

  public static NetworkModule_OkHttpClientForVisitorVerificationFactory create(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<FieldInterceptor> fieldInterceptorProvider,
      Provider<ServerErrorInterceptor> serverErrorInterceptorProvider,
      Provider<Cache> cacheProvider) {
    // Only stores its arguments; the client is not built until get.
    return new NetworkModule_OkHttpClientForVisitorVerificationFactory(
        module,
        loggingInterceptorProvider,
        fieldInterceptorProvider,
        serverErrorInterceptorProvider,
        cacheProvider);
  }

  public static OkHttpClient okHttpClientForVisitorVerification(
      NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor,
      FieldInterceptor fieldInterceptor,
      ServerErrorInterceptor serverErrorInterceptor,
      Cache cache) {
    // A null client from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(
        instance.okHttpClientForVisitorVerification(
            loggingInterceptor, fieldInterceptor, serverErrorInterceptor, cache));
  }
}
