/*
 * A Dagger factory whose only dependency is the module; get and the static loggingInterceptor both
 * end in the module's loggingInterceptor method.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.interceptor.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Delegates to NetworkModule.loggingInterceptor(), so each get() returns a new instance.
 */
public final class NetworkModule_LoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  /**
   * The module is the only state; no interceptor is kept between calls.
   */
  private final NetworkModule module;

  public NetworkModule_LoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return loggingInterceptor(module);
  }

  public static NetworkModule_LoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_LoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor loggingInterceptor(NetworkModule instance) {
    // A null from the module throws NullPointerException here, so injection never receives null.
    return Preconditions.checkNotNullFromProvides(instance.loggingInterceptor());
  }
}
