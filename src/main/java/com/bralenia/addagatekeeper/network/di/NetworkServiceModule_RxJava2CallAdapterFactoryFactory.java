/*
 * Dagger factory that supplies the RxJava2 call adapter factory by calling the module's
 * rxJava2CallAdapterFactory. A null return is rejected through checkNotNullFromProvides.
 */
package com.bralenia.addagatekeeper.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkServiceModule_RxJava2CallAdapterFactoryFactory implements Factory<RxJava2CallAdapterFactory> {
  private final NetworkServiceModule module;

  public NetworkServiceModule_RxJava2CallAdapterFactoryFactory(NetworkServiceModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return rxJava2CallAdapterFactory(module);
  }

  public static NetworkServiceModule_RxJava2CallAdapterFactoryFactory create(NetworkServiceModule module) {
    return new NetworkServiceModule_RxJava2CallAdapterFactoryFactory(module);
  }

  public static RxJava2CallAdapterFactory rxJava2CallAdapterFactory(NetworkServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.rxJava2CallAdapterFactory());
  }
}
