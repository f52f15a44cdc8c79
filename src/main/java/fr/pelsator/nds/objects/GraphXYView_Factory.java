/*
 * Builds GraphXYView instances for Dagger: the factory keeps one provider per constructor
 * argument, and each get() pulls a Context, the parameter map and a Tools, in that order, and
 * hands them to newInstance, which runs the injected constructor. Every call returns a new view,
 * parsed and laid out from the map supplied at that moment; newInstance also serves callers that
 * already hold the three values.
 */
package fr.pelsator.nds.objects;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GraphXYView_Factory implements Factory<GraphXYView> {
  private final Provider<Context> contextProvider;

  private final Provider<HashMap<String, String>> networkDataProvider;

  private final Provider<Tools> toolsProvider;

  public GraphXYView_Factory(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider, Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.networkDataProvider = networkDataProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public GraphXYView get() {
    return newInstance(contextProvider.get(), networkDataProvider.get(), toolsProvider.get());
  }

  public static GraphXYView_Factory create(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider, Provider<Tools> toolsProvider) {
    return new GraphXYView_Factory(contextProvider, networkDataProvider, toolsProvider);
  }

  public static GraphXYView newInstance(Context context, HashMap<String, String> dataset,
      Tools tools) {
    return new GraphXYView(context, dataset, tools);
  }
}
