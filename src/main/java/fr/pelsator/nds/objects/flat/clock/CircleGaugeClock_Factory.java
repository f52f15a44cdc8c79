/*
 * Supplies CircleGaugeClock objects through Dagger's Factory interface. Every get() call asks the
 * two providers for a Context and a Tools and passes them to the constructor through newInstance,
 * so each call yields a new clock. create wraps the providers, and newInstance serves callers that
 * already hold both values.
 */
package fr.pelsator.nds.objects.flat.clock;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class CircleGaugeClock_Factory implements Factory<CircleGaugeClock> {
  private final Provider<Context> contextProvider;

  private final Provider<Tools> toolsProvider;

  public CircleGaugeClock_Factory(Provider<Context> contextProvider,
      Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public CircleGaugeClock get() {
    return newInstance(contextProvider.get(), toolsProvider.get());
  }

  public static CircleGaugeClock_Factory create(Provider<Context> contextProvider,
      Provider<Tools> toolsProvider) {
    return new CircleGaugeClock_Factory(contextProvider, toolsProvider);
  }

  public static CircleGaugeClock newInstance(Context context, Tools tools) {
    return new CircleGaugeClock(context, tools);
  }
}
