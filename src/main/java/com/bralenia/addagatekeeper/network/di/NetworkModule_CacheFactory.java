package com.bralenia.addagatekeeper.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Builds the OkHttp Cache over the cache file. Every get() makes a new Cache; the component's
 * DoubleCheck keeps it to one.
 */
public final class NetworkModule_CacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  private final Provider<File> cacheFileProvider;

  public NetworkModule_CacheFactory(NetworkModule module, Provider<File> cacheFileProvider) {
    this.module = module;
    this.cacheFileProvider = cacheFileProvider;
  }

  @Override
  public Cache get() {
    return cache(module, cacheFileProvider.get());
  }

  public static NetworkModule_CacheFactory create(
      NetworkModule module, Provider<File> cacheFileProvider) {
    return new NetworkModule_CacheFactory(module, cacheFileProvider);
  }

  public static Cache cache(NetworkModule instance, File cacheFile) {
    return Preconditions.checkNotNullFromProvides(instance.cache(cacheFile));
  }
}
