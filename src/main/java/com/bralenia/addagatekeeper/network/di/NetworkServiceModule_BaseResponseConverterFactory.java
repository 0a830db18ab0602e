/*
 * Dagger factory that supplies a BaseResponseConverter by calling the module's method. Both get()
 * and the static helper route through checkNotNullFromProvides, which throws if the module returns
 * null instead of injecting a null converter.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.converter.BaseResponseConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkServiceModule_BaseResponseConverterFactory implements Factory<BaseResponseConverter> {
  private final NetworkServiceModule module;

  public NetworkServiceModule_BaseResponseConverterFactory(NetworkServiceModule module) {
    this.module = module;
  }

  @Override
  public BaseResponseConverter get() {
    return baseResponseConverter(module);
  }

  public static NetworkServiceModule_BaseResponseConverterFactory create(NetworkServiceModule module) {
    return new NetworkServiceModule_BaseResponseConverterFactory(module);
  }

  public static BaseResponseConverter baseResponseConverter(NetworkServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.baseResponseConverter());
  }
}
