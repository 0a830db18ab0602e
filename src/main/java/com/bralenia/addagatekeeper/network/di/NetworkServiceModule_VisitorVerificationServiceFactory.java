/*
 * Dagger factory that builds a VisitorVerificationService proxy. On each get() it takes a Retrofit
 * from retrofitProvider and passes it to the module's visitorVerificationService.
 * checkNotNullFromProvides rejects a null proxy. Which Retrofit arrives, main or verification,
 * depends on how the provider is wired.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.api.VisitorVerificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceModule_VisitorVerificationServiceFactory implements Factory<VisitorVerificationService> {
  private NetworkServiceModule module;

  private Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_VisitorVerificationServiceFactory(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static NetworkServiceModule_VisitorVerificationServiceFactory create(NetworkServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_VisitorVerificationServiceFactory(module, retrofitProvider);
  }

  @Override
  public VisitorVerificationService get() {
    // A new proxy is created per get(), and the provider is asked for a Retrofit each time.
    return visitorVerificationService(module, retrofitProvider.get());
  }

  public static VisitorVerificationService visitorVerificationService(NetworkServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.visitorVerificationService(retrofit));
  }
}
