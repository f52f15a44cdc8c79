/*
 * Dagger factory that builds GraphHBarView through its injecting constructor. It supplies the
 * context and the Tools instance from the two providers it holds.
 */
package fr.pelsator.nds.objects;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class GraphHBarView_Factory implements Factory<GraphHBarView> {
  private final Provider<Context> contextProvider;

  private final Provider<Tools> toolsProvider;

  public GraphHBarView_Factory(Provider<Context> contextProvider, Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public GraphHBarView get() {
    // Each call pulls fresh values from both providers and returns a new view.
    return newInstance(contextProvider.get(), toolsProvider.get());
  }

  public static GraphHBarView_Factory create(Provider<Context> contextProvider,
      Provider<Tools> toolsProvider) {
    return new GraphHBarView_Factory(contextProvider, toolsProvider);
  }

  public static GraphHBarView newInstance(Context context, Tools tools) {
    return new GraphHBarView(context, tools);
  }
}
