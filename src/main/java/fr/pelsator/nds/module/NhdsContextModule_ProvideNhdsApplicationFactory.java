/*
 * Dagger Factory exposing NhdsContextModule's NhdsApplication binding. Every get delegates to the
 * module and rejects a null result.
 */
package fr.pelsator.nds.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.pelsator.nds.NhdsApplication;

public final class NhdsContextModule_ProvideNhdsApplicationFactory implements Factory<NhdsApplication> {
  private final NhdsContextModule module;

  public NhdsContextModule_ProvideNhdsApplicationFactory(NhdsContextModule module) {
    this.module = module;
  }

  @Override
  public NhdsApplication get() {
    return provideNhdsApplication(module);
  }

  public static NhdsContextModule_ProvideNhdsApplicationFactory create(NhdsContextModule module) {
    return new NhdsContextModule_ProvideNhdsApplicationFactory(module);
  }

  public static NhdsApplication provideNhdsApplication(NhdsContextModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null instead of
    // an application.
    return Preconditions.checkNotNullFromProvides(instance.provideNhdsApplication());
  }
}
