/*
 * Dagger Factory for the module's LocationManager binding. It needs the module and a Context
 * provider, and resolves the Context anew on each get.
 */
package fr.pelsator.nds.module;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NhdsContextModule_ProvideNhdsLocationServiceFactory implements Factory<LocationManager> {
  private final NhdsContextModule module;

  private final Provider<Context> contextProvider;

  public NhdsContextModule_ProvideNhdsLocationServiceFactory(NhdsContextModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    // The Context is fetched from contextProvider at call time and passed to the module's provides
    // method.
    return provideNhdsLocationService(module, contextProvider.get());
  }

  public static NhdsContextModule_ProvideNhdsLocationServiceFactory create(NhdsContextModule module,
      Provider<Context> contextProvider) {
    return new NhdsContextModule_ProvideNhdsLocationServiceFactory(module, contextProvider);
  }

  public static LocationManager provideNhdsLocationService(NhdsContextModule instance,
      Context context) {
    // A null LocationManager from getSystemService makes checkNotNullFromProvides throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNhdsLocationService(context));
  }
}
