/*
 * Builds DoubleCircleGauge objects through Dagger's Factory interface from four providers. Every
 * get() call reads the context, both flags and Tools from the providers and forwards them to
 * newInstance, which calls the constructor, so each call yields a new gauge. The flags arrive as
 * Boolean and are unboxed when passed on, so a provider returning null makes get() throw
 * NullPointerException. create wraps the providers; newInstance serves callers that already hold
 * the values.
 */
package fr.pelsator.nds.objects.flat.gauge;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class DoubleCircleGauge_Factory implements Factory<DoubleCircleGauge> {
  private final Provider<Context> contextProvider;

  /**
   * Whether the gauge steps its updates on a background thread; read on every get() call.
   */
  private final Provider<Boolean> animatedProvider;

  private final Provider<Boolean> percentageForcedProvider;

  private final Provider<Tools> toolsProvider;

  public DoubleCircleGauge_Factory(Provider<Context> contextProvider,
      Provider<Boolean> animatedProvider, Provider<Boolean> percentageForcedProvider,
      Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.animatedProvider = animatedProvider;
    this.percentageForcedProvider = percentageForcedProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public DoubleCircleGauge get() {
    return newInstance(contextProvider.get(), animatedProvider.get(), percentageForcedProvider.get(), toolsProvider.get());
  }

  public static DoubleCircleGauge_Factory create(Provider<Context> contextProvider,
      Provider<Boolean> animatedProvider, Provider<Boolean> percentageForcedProvider,
      Provider<Tools> toolsProvider) {
    return new DoubleCircleGauge_Factory(contextProvider, animatedProvider, percentageForcedProvider, toolsProvider);
  }

  public static DoubleCircleGauge newInstance(Context context, boolean animated,
      boolean percentageForced, Tools tools) {
    return new DoubleCircleGauge(context, animated, percentageForced, tools);
  }
}
