/*
 * Yields the ServerErrorInterceptor from NetworkModule.serverErrorInterceptor, which constructs it
 * with the argument 8. The component memoizes this factory, so both OkHttp clients share one
 * instance.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.interceptor.ServerErrorInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ServerErrorInterceptorFactory
    implements Factory<ServerErrorInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ServerErrorInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ServerErrorInterceptor get() {
    // Each get calls the module again; sharing depends on the DoubleCheck wrapper in
    // DaggerAppComponent.
    return serverErrorInterceptor(module);
  }

  public static NetworkModule_ServerErrorInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ServerErrorInterceptorFactory(module);
  }

  public static ServerErrorInterceptor serverErrorInterceptor(NetworkModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.serverErrorInterceptor());
  }
}
