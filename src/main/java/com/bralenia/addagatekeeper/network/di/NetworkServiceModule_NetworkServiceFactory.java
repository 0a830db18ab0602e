package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.api.AppNetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Each get() builds a new service proxy from whatever Retrofit the provider supplies.
 */
public final class NetworkServiceModule_NetworkServiceFactory implements Factory<AppNetworkService> {
  private NetworkServiceModule module;

  private Provider<Retrofit> retrofitProvider;

  @Override
  public AppNetworkService get() {
    return networkService(module, retrofitProvider.get());
  }

  public static AppNetworkService networkService(NetworkServiceModule instance, Retrofit retrofit) {
    // A null result from the module method raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.networkService(retrofit));
  }
}
