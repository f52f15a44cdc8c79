/*
 * Dagger factory that creates SimpleBarGauge instances from four providers. Each get call asks
 * every provider for a value and passes them to the constructor in order: context, animated flag,
 * percentage flag, tools. create wraps the providers in a factory, and newInstance builds a gauge
 * from plain values.
 */
package fr.pelsator.nds.objects.flat.gauge;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

/**
 * Dagger implementation of Factory
**/

public final class SimpleBarGauge_Factory implements Factory<SimpleBarGauge> {
  /**
   * The providers are kept and read on every get call, not once when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Boolean> animatedProvider;

  private final Provider<Boolean> percentageForcedProvider;

  private final Provider<Tools> toolsProvider;

  public SimpleBarGauge_Factory(Provider<Context> contextProvider,
      Provider<Boolean> animatedProvider, Provider<Boolean> percentageForcedProvider,
      Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.animatedProvider = animatedProvider;
    this.percentageForcedProvider = percentageForcedProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public SimpleBarGauge get() {
    // The two Boolean values are unboxed for the constructor, so a null from either of those
    // providers throws NullPointerException.
    return newInstance(
        contextProvider.get(),
        animatedProvider.get(),
        percentageForcedProvider.get(),
        toolsProvider.get());
  }

  public static SimpleBarGauge_Factory create(Provider<Context> contextProvider,
      Provider<Boolean> animatedProvider, Provider<Boolean> percentageForcedProvider,
      Provider<Tools> toolsProvider) {
    return new SimpleBarGauge_Factory(contextProvider, animatedProvider, percentageForcedProvider, toolsProvider);
  }

  /**
   * Proxies {@link SimpleBarGauge#SimpleBarGauge(Context, boolean, boolean, Tools)}.
   */
  public static SimpleBarGauge newInstance(Context context, boolean isAnimated,
      boolean isPercentageForced, Tools tools) {
    return new SimpleBarGauge(context, isAnimated, isPercentageForced, tools);
  }
}
