/*
 * Fills the injectable fields of an NhdsActivity from five providers. A caller builds the injector
 * once, with create or the constructor, and then calls injectMembers on each activity instance.
 * Each call asks every provider for a value and writes it straight into the matching field, so
 * those fields must be reachable from this package. The static inject methods each set one field
 * and can also be used alone, for example to give a single field a chosen value.
 */
package fr.pelsator.nds.ui;

import dagger.MembersInjector;
import dagger.internal.Provider;

import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.objects.video.MjpegController;

public final class NhdsActivity_MembersInjector implements MembersInjector<NhdsActivity> {
  private final Provider<NhdsApplication> nhdsApplicationProvider;

  private final Provider<TNetwork> tNetworkProvider;

  private final Provider<Tools> toolsProvider;

  private final Provider<MjpegController> mjpegControllerProvider;

  private final Provider<ConfigLayoutList> configsProvider;

  public NhdsActivity_MembersInjector(Provider<NhdsApplication> nhdsApplicationProvider,
      Provider<TNetwork> tNetworkProvider, Provider<Tools> toolsProvider,
      Provider<MjpegController> mjpegControllerProvider,
      Provider<ConfigLayoutList> configsProvider) {
    this.nhdsApplicationProvider = nhdsApplicationProvider;
    this.tNetworkProvider = tNetworkProvider;
    this.toolsProvider = toolsProvider;
    this.mjpegControllerProvider = mjpegControllerProvider;
    this.configsProvider = configsProvider;
  }

  public static MembersInjector<NhdsActivity> create(
      Provider<NhdsApplication> nhdsApplicationProvider, Provider<TNetwork> tNetworkProvider,
      Provider<Tools> toolsProvider, Provider<MjpegController> mjpegControllerProvider,
      Provider<ConfigLayoutList> configsProvider) {
    return new NhdsActivity_MembersInjector(nhdsApplicationProvider, tNetworkProvider, toolsProvider, mjpegControllerProvider, configsProvider);
  }

  @Override
  public void injectMembers(NhdsActivity instance) {
    // The providers are asked in this fixed order on every call. A provider that hands out a new
    // object on each get therefore gives each activity its own instance.
    injectNhdsApplication(instance, nhdsApplicationProvider.get());
    injectTNetwork(instance, tNetworkProvider.get());
    injectTools(instance, toolsProvider.get());
    injectMjpegController(instance, mjpegControllerProvider.get());
    injectConfigs(instance, configsProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so passing null leaves the field null.
   */
  public static void injectNhdsApplication(NhdsActivity instance, NhdsApplication nhdsApplication) {
    instance.nhdsApplication = nhdsApplication;
  }

  public static void injectTNetwork(NhdsActivity instance, TNetwork tNetwork) {
    instance.tNetwork = tNetwork;
  }

  public static void injectTools(NhdsActivity instance, Tools tools) {
    instance.tools = tools;
  }

  public static void injectMjpegController(NhdsActivity instance,
      MjpegController mjpegController) {
    instance.mjpegController = mjpegController;
  }

  public static void injectConfigs(NhdsActivity instance, ConfigLayoutList configs) {
    instance.configs = configs;
  }
}
