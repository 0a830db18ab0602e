package com.bralenia.addagatekeeper.network.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Delegates to NetworkServiceModule.gson(), so each get() builds a new Gson. The component's
 * DoubleCheck wrapper makes it shared.
 */
public final class NetworkServiceModule_GsonFactory implements Factory<Gson> {
  private final NetworkServiceModule module;

  public NetworkServiceModule_GsonFactory(NetworkServiceModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return gson(module);
  }

  public static NetworkServiceModule_GsonFactory create(NetworkServiceModule module) {
    return new NetworkServiceModule_GsonFactory(module);
  }

  public static Gson gson(NetworkServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.gson());
  }
}
