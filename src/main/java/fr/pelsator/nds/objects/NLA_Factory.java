/*
 * Builds NLA instances for Dagger. Each get call pulls one value from each of the four providers
 * and passes them to the NLA constructor, so every call yields a new view. create wraps a set of
 * providers in a factory, and newInstance builds an NLA directly from ready values.
 */
package fr.pelsator.nds.objects;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;

import java.util.HashMap;

public final class NLA_Factory implements Factory<NLA> {
  private final Provider<Context> contextProvider;

  private final Provider<HashMap<String, String>> networkDataProvider;

  private final Provider<TNetwork> tNetworkProvider;

  private final Provider<Tools> toolsProvider;

  public NLA_Factory(
      Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider,
      Provider<TNetwork> tNetworkProvider,
      Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.networkDataProvider = networkDataProvider;
    this.tNetworkProvider = tNetworkProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public NLA get() {
    // The provider values are fetched in the constructor's parameter order: context, network data
    // map, network and tools.
    return newInstance(
        contextProvider.get(),
        networkDataProvider.get(),
        tNetworkProvider.get(),
        toolsProvider.get());
  }

  public static NLA_Factory create(
      Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider,
      Provider<TNetwork> tNetworkProvider,
      Provider<Tools> toolsProvider) {
    return new NLA_Factory(contextProvider, networkDataProvider, tNetworkProvider, toolsProvider);
  }

  public static NLA newInstance(
      Context context, HashMap<String, String> _networkdata, TNetwork tNetwork, Tools tools) {
    return new NLA(context, _networkdata, tNetwork, tools);
  }
}
