/*
 * Fills the three public injected fields of a FullScreenActivity (network, tools and video
 * controller) from three providers. injectMembers takes one value from each provider and assigns
 * them in that order, while the static inject methods let a caller set each field on its own.
 * onCreate reads tools and mjpegController and the lifecycle callbacks read tNetwork, so injection
 * has to finish before the activity uses them.
 */
package fr.pelsator.nds.ui;

import dagger.MembersInjector;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.objects.video.MjpegController;

public final class FullScreenActivity_MembersInjector implements MembersInjector<FullScreenActivity> {
  private final Provider<TNetwork> tNetworkProvider;

  private final Provider<Tools> toolsProvider;

  private final Provider<MjpegController> mjpegControllerProvider;

  public FullScreenActivity_MembersInjector(Provider<TNetwork> tNetworkProvider,
      Provider<Tools> toolsProvider, Provider<MjpegController> mjpegControllerProvider) {
    this.tNetworkProvider = tNetworkProvider;
    this.toolsProvider = toolsProvider;
    this.mjpegControllerProvider = mjpegControllerProvider;
  }

  public static MembersInjector<FullScreenActivity> create(Provider<TNetwork> tNetworkProvider,
      Provider<Tools> toolsProvider, Provider<MjpegController> mjpegControllerProvider) {
    return new FullScreenActivity_MembersInjector(tNetworkProvider, toolsProvider, mjpegControllerProvider);
  }

  @Override
  public void injectMembers(FullScreenActivity instance) {
    // Each provider is asked for its value only at injection time, not when the injector is built.
    injectTNetwork(instance, tNetworkProvider.get());
    injectTools(instance, toolsProvider.get());
    injectMjpegController(instance, mjpegControllerProvider.get());
  }

  public static void injectTNetwork(FullScreenActivity instance, TNetwork tNetwork) {
    instance.tNetwork = tNetwork;
  }

  public static void injectTools(FullScreenActivity instance, Tools tools) {
    instance.tools = tools;
  }

  public static void injectMjpegController(FullScreenActivity instance,
      MjpegController mjpegController) {
    instance.mjpegController = mjpegController;
  }
}
