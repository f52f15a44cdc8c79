/*
 * Dagger Factory exposing NhdsContextModule's Context binding. Both get and the static helper
 * delegate to the module's provides method and reject a null result.
 */
package fr.pelsator.nds.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NhdsContextModule_ProvideNhdsApplicationContextFactory implements Factory<Context> {
  private final NhdsContextModule module;

  public NhdsContextModule_ProvideNhdsApplicationContextFactory(NhdsContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideNhdsApplicationContext(module);
  }

  public static NhdsContextModule_ProvideNhdsApplicationContextFactory create(
      NhdsContextModule module) {
    return new NhdsContextModule_ProvideNhdsApplicationContextFactory(module);
  }

  public static Context provideNhdsApplicationContext(NhdsContextModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so injected
    // Context is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideNhdsApplicationContext());
  }
}
