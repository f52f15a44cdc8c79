/*
 * Dagger factory for SimpleCircleGauge. On each get call it reads a context, two Boolean flags and
 * a Tools instance from its providers and passes them to the constructor in that order. The static
 * create method wraps the providers in a new factory, and newInstance calls the constructor
 * directly with plain values.
 */
package fr.pelsator.nds.objects.flat.gauge;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

/**
 * Dagger implementation of Factory
**/

public final class SimpleCircleGauge_Factory implements Factory<SimpleCircleGauge> {
  /**
   * The providers are stored as given and read each time get is called, so each call can receive
   * different values.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Boolean> isAnimatedProvider;

  private final Provider<Boolean> isPercentageForcedProvider;

  private final Provider<Tools> toolsProvider;

  public SimpleCircleGauge_Factory(Provider<Context> contextProvider,
      Provider<Boolean> isAnimatedProvider, Provider<Boolean> isPercentageForcedProvider,
      Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.isAnimatedProvider = isAnimatedProvider;
    this.isPercentageForcedProvider = isPercentageForcedProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public SimpleCircleGauge get() {
    // The Boolean values are unboxed when passed to the constructor, so a null from
    // isAnimatedProvider or isPercentageForcedProvider throws NullPointerException.
    return newInstance(
        contextProvider.get(),
        isAnimatedProvider.get(),
        isPercentageForcedProvider.get(),
        toolsProvider.get());
  }

  public static SimpleCircleGauge_Factory create(Provider<Context> contextProvider,
      Provider<Boolean> isAnimatedProvider, Provider<Boolean> isPercentageForcedProvider,
      Provider<Tools> toolsProvider) {
    return new SimpleCircleGauge_Factory(contextProvider, isAnimatedProvider, isPercentageForcedProvider, toolsProvider);
  }

  /**
   * Proxies {@link SimpleCircleGauge#SimpleCircleGauge(Context, boolean, boolean, Tools)}.
   */
  public static SimpleCircleGauge newInstance(Context context, boolean isAnimated,
      boolean isPercentageForced, Tools tools) {
    return new SimpleCircleGauge(context, isAnimated, isPercentageForced, tools);
  }
}
