/*
 * Yields the FieldInterceptor by calling NetworkModule.fieldInterceptor. get builds a new one on
 * each call, but DaggerAppComponent wraps this factory in DoubleCheck, so the graph uses one.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.interceptor.FieldInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_FieldInterceptorFactory
    implements Factory<FieldInterceptor> {
  private final NetworkModule module;

  public NetworkModule_FieldInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public FieldInterceptor get() {
    return fieldInterceptor(module);
  }

  public static NetworkModule_FieldInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_FieldInterceptorFactory(module);
  }

  public static FieldInterceptor fieldInterceptor(NetworkModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.fieldInterceptor());
  }
}
