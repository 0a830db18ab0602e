/*
 * Supplies a File for the network cache by handing a Context from the given provider to
 * NetworkModule.cacheFile. The constructor and create only store the module and the provider, and
 * the static cacheFile lets a caller that already has a Context skip the provider.
 */
package com.bralenia.addagatekeeper.network.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * The cache directory under the Context's cache dir. The Context is pulled only when get() runs.
 */
public final class NetworkModule_CacheFileFactory implements Factory<File> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_CacheFileFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // Both the provider and the module are asked again on each call, so two calls can give
    // different File objects unless a caching wrapper sits around this factory.
    return cacheFile(module, contextProvider.get());
  }

  public static NetworkModule_CacheFileFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_CacheFileFactory(module, contextProvider);
  }

  public static File cacheFile(NetworkModule instance, Context context) {
    // A null File from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.cacheFile(context));
  }
}
