/*
 * Dagger factory that supplies an EmptyToNullConverter by calling the module's method. Both get()
 * and the static helper pass the result through checkNotNullFromProvides, so a null from the
 * module fails at injection time.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.converter.EmptyToNullConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkServiceModule_EmptyToNullConverterFactory implements Factory<EmptyToNullConverter> {
  private final NetworkServiceModule module;

  public NetworkServiceModule_EmptyToNullConverterFactory(NetworkServiceModule module) {
    this.module = module;
  }

  @Override
  public EmptyToNullConverter get() {
    return emptyToNullConverter(module);
  }

  public static NetworkServiceModule_EmptyToNullConverterFactory create(NetworkServiceModule module) {
    return new NetworkServiceModule_EmptyToNullConverterFactory(module);
  }

  public static EmptyToNullConverter emptyToNullConverter(NetworkServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.emptyToNullConverter());
  }
}
