/*
 * Supplies LCDClock objects through Dagger's Factory interface. Every get() call reads a Context
 * and a Tools from the providers and builds a new clock through newInstance. create only wraps the
 * providers, and newInstance calls the constructor directly with values the caller already holds.
 */
package fr.pelsator.nds.objects.flat.clock;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class LCDClock_Factory implements Factory<LCDClock> {
  private final Provider<Context> contextProvider;

  private final Provider<Tools> toolsProvider;

  public LCDClock_Factory(Provider<Context> contextProvider, Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public LCDClock get() {
    return newInstance(contextProvider.get(), toolsProvider.get());
  }

  public static LCDClock_Factory create(Provider<Context> contextProvider,
      Provider<Tools> toolsProvider) {
    return new LCDClock_Factory(contextProvider, toolsProvider);
  }

  public static LCDClock newInstance(Context context, Tools tools) {
    return new LCDClock(context, tools);
  }
}
