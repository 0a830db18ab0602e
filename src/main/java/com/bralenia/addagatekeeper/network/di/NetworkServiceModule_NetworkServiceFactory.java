/*
 * Dagger factory that builds an AppNetworkService proxy. On each get() it pulls a Retrofit from
 * retrofitProvider, hands it to the module's networkService, and rejects a null result through
 * checkNotNullFromProvides.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.api.AppNetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceModule_NetworkServiceFactory implements Factory<AppNetworkService> {
  private NetworkServiceModule module;

  private Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_NetworkServiceFactory(NetworkServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppNetworkService get() {
    // A fresh proxy is created on every get(); whether the Retrofit behind it is shared or rebuilt
    // depends on how retrofitProvider is scoped.
    return networkService(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_NetworkServiceFactory create(NetworkServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_NetworkServiceFactory(module, retrofitProvider);
  }

  public static AppNetworkService networkService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.networkService(retrofit));
  }
}
