/*
 * Builds ConfigLayout objects from five providers, one for each constructor argument. The factory
 * only stores the providers and asks them for values when get is called, so whether a new layout
 * receives new or shared dependencies depends on each provider. newInstance lets a caller pass the
 * five values directly and skip the providers.
 */
package fr.pelsator.nds.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.objects.video.MjpegController;

public final class ConfigLayout_Factory implements Factory<ConfigLayout> {
  private final Provider<Context> contextProvider;

  private final Provider<NhdsActivity> parentActivityProvider;

  private final Provider<TNetwork> tNetworkProvider;

  private final Provider<Tools> toolsProvider;

  private final Provider<MjpegController> mjpegControllerProvider;

  public ConfigLayout_Factory(Provider<Context> contextProvider,
      Provider<NhdsActivity> parentActivityProvider, Provider<TNetwork> tNetworkProvider,
      Provider<Tools> toolsProvider, Provider<MjpegController> mjpegControllerProvider) {
    this.contextProvider = contextProvider;
    this.parentActivityProvider = parentActivityProvider;
    this.tNetworkProvider = tNetworkProvider;
    this.toolsProvider = toolsProvider;
    this.mjpegControllerProvider = mjpegControllerProvider;
  }

  @Override
  public ConfigLayout get() {
    // The providers are queried in constructor argument order: context, parent activity, network,
    // tools, then video controller.
    return newInstance(contextProvider.get(), parentActivityProvider.get(), tNetworkProvider.get(), toolsProvider.get(), mjpegControllerProvider.get());
  }

  public static ConfigLayout_Factory create(Provider<Context> contextProvider,
      Provider<NhdsActivity> parentActivityProvider, Provider<TNetwork> tNetworkProvider,
      Provider<Tools> toolsProvider, Provider<MjpegController> mjpegControllerProvider) {
    // Each call returns a new factory that wraps the given providers, unlike
    // ConfigLayoutList_Factory, which hands out a single shared instance.
    return new ConfigLayout_Factory(contextProvider, parentActivityProvider, tNetworkProvider, toolsProvider, mjpegControllerProvider);
  }

  public static ConfigLayout newInstance(Context context, NhdsActivity parentActivity,
      TNetwork tNetwork, Tools tools, MjpegController mjpegController) {
    return new ConfigLayout(context, parentActivity, tNetwork, tools, mjpegController);
  }
}
