/*
 * Builds VuMeterView instances for Dagger. get asks both providers for a Context and a Tools on
 * every call and passes them to the injected constructor, so each call yields a new view.
 */
package fr.pelsator.nds.objects;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class VuMeterView_Factory implements Factory<VuMeterView> {
  private final Provider<Context> contextProvider;

  private final Provider<Tools> toolsProvider;

  public VuMeterView_Factory(Provider<Context> contextProvider, Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public VuMeterView get() {
    return newInstance(contextProvider.get(), toolsProvider.get());
  }

  public static VuMeterView_Factory create(Provider<Context> contextProvider,
      Provider<Tools> toolsProvider) {
    return new VuMeterView_Factory(contextProvider, toolsProvider);
  }

  /**
   * Static path that constructs a view directly from the given dependencies.
   */
  public static VuMeterView newInstance(Context context, Tools tools) {
    return new VuMeterView(context, tools);
  }
}
