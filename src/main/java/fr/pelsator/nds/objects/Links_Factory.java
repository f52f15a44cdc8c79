/*
 * Builds Links objects for Dagger from three providers: on every get() it pulls a Context, the map
 * from the provider named networkDataProvider and a Tools, then passes them to newInstance, which
 * runs the injected constructor. Each call therefore yields a new Links built from whatever map
 * the provider returns at that moment; create() wraps the constructor, and newInstance builds a
 * Links from values already in hand.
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
public final class Links_Factory implements Factory<Links> {
  private final Provider<Context> contextProvider;

  private final Provider<HashMap<String, String>> networkDataProvider;

  private final Provider<Tools> toolsProvider;

  public Links_Factory(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider, Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.networkDataProvider = networkDataProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public Links get() {
    return newInstance(contextProvider.get(), networkDataProvider.get(), toolsProvider.get());
  }

  public static Links_Factory create(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider, Provider<Tools> toolsProvider) {
    return new Links_Factory(contextProvider, networkDataProvider, toolsProvider);
  }

  public static Links newInstance(Context context, HashMap<String, String> dataset, Tools tools) {
    return new Links(context, dataset, tools);
  }
}
