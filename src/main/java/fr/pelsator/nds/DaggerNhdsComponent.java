/*
 * Builds the object graph for the app's activities. The Builder takes the required context module
 * and creates the component, whose constructor wires every factory once; each inject call then
 * fills an activity's fields from that wiring. Tools, the network object, the video controller and
 * the layout config list are wrapped in DoubleCheck, so one component hands out one shared
 * instance of each. Only the network object's construction reads system info, and the application
 * is taken fresh from the module on every injection.
 */
package fr.pelsator.nds;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fr.pelsator.nds.common.SystemInfo;
import fr.pelsator.nds.common.SystemInfo_Factory;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.common.Tools_Factory;
import fr.pelsator.nds.module.NhdsContextModule;
import fr.pelsator.nds.module.NhdsContextModule_ProvideNhdsApplicationFactory;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.network.TNetwork_Factory;
import fr.pelsator.nds.objects.video.MjpegController;
import fr.pelsator.nds.objects.video.MjpegController_Factory;
import fr.pelsator.nds.ui.ConfigLayoutList;
import fr.pelsator.nds.ui.ConfigLayoutList_Factory;
import fr.pelsator.nds.ui.DetailsActivity;
import fr.pelsator.nds.ui.DetailsActivity_MembersInjector;
import fr.pelsator.nds.ui.FullScreenActivity;
import fr.pelsator.nds.ui.FullScreenActivity_MembersInjector;
import fr.pelsator.nds.ui.LoadingActivity;
import fr.pelsator.nds.ui.LoadingActivity_MembersInjector;
import fr.pelsator.nds.ui.NhdsActivity;
import fr.pelsator.nds.ui.NhdsActivity_MembersInjector;

public final class DaggerNhdsComponent {
  private DaggerNhdsComponent() {}
  public static Builder builder() {
    return new Builder();
  }
  private static final class NhdsComponentImpl implements NhdsComponent {
    private final NhdsComponentImpl nhdsComponentImpl = this;
    private final NhdsContextModule nhdsContextModule;
    Provider<NhdsApplication> provideNhdsApplicationProvider;
    Provider<SystemInfo> systemInfoProvider;
    Provider<Tools> toolsProvider;
    Provider<TNetwork> tNetworkProvider;
    Provider<MjpegController> mjpegControllerProvider;
    Provider<ConfigLayoutList> configLayoutListProvider;
    /**
     * The module is kept as a field because the inject methods call the module's provide method on
     * it directly rather than going through a provider.
     */
    private NhdsComponentImpl(NhdsContextModule nhdsContextModuleParam) {
      this.nhdsContextModule = nhdsContextModuleParam;
      initialize(nhdsContextModuleParam);
    }
    @SuppressWarnings("unchecked")
    private void initialize(final NhdsContextModule nhdsContextModuleParam) {
      // The application provider is created first because the system info and network factories
      // below capture it when they are created; reordering would pass them a null provider.
      this.provideNhdsApplicationProvider = NhdsContextModule_ProvideNhdsApplicationFactory.create(nhdsContextModuleParam);
      this.systemInfoProvider = SystemInfo_Factory.create(provideNhdsApplicationProvider);
      // DoubleCheck builds the instance on the first get() and returns that same instance on every
      // later call, so every activity shares one object.
      this.toolsProvider = DoubleCheck.provider(Tools_Factory.create());
      // The network object is created once from the application, system info and the shared tools,
      // so the system info factory runs only when this is first requested.
      this.tNetworkProvider = DoubleCheck.provider(TNetwork_Factory.create(provideNhdsApplicationProvider, systemInfoProvider, toolsProvider));
      this.mjpegControllerProvider = DoubleCheck.provider(MjpegController_Factory.create());
      this.configLayoutListProvider = DoubleCheck.provider(ConfigLayoutList_Factory.create());
    }
    @Override
    public void inject(NhdsActivity activity) {
      injectNhdsActivity(activity);
    }
    @Override
    public void inject(LoadingActivity activity) {
      injectLoadingActivity(activity);
    }
    @Override
    public void inject(DetailsActivity activity) {
      injectDetailsActivity(activity);
    }
    @Override
    public void inject(FullScreenActivity activity) {
      injectFullScreenActivity(activity);
    }
    private NhdsActivity injectNhdsActivity(NhdsActivity instance) {
      // The application is read through the static module method on every injection instead of
      // through the stored provider field.
      NhdsActivity_MembersInjector.injectNhdsApplication(instance, NhdsContextModule_ProvideNhdsApplicationFactory.provideNhdsApplication(nhdsContextModule));
      NhdsActivity_MembersInjector.injectTNetwork(instance, tNetworkProvider.get());
      NhdsActivity_MembersInjector.injectTools(instance, toolsProvider.get());
      NhdsActivity_MembersInjector.injectMjpegController(instance, mjpegControllerProvider.get());
      NhdsActivity_MembersInjector.injectConfigs(instance, configLayoutListProvider.get());
      return instance;
    }
    private LoadingActivity injectLoadingActivity(LoadingActivity instance) {
      LoadingActivity_MembersInjector.injectNhdsApplication(instance, NhdsContextModule_ProvideNhdsApplicationFactory.provideNhdsApplication(nhdsContextModule));
      LoadingActivity_MembersInjector.injectTNetwork(instance, tNetworkProvider.get());
      LoadingActivity_MembersInjector.injectConfigs(instance, configLayoutListProvider.get());
      return instance;
    }
    /**
     * DetailsActivity receives only the shared tools.
     */
    private DetailsActivity injectDetailsActivity(DetailsActivity instance) {
      DetailsActivity_MembersInjector.injectTools(instance, toolsProvider.get());
      return instance;
    }
    /**
     * FullScreenActivity gets the same network, tools and video controller instances as
     * NhdsActivity.
     */
    private FullScreenActivity injectFullScreenActivity(FullScreenActivity instance) {
      FullScreenActivity_MembersInjector.injectTNetwork(instance, tNetworkProvider.get());
      FullScreenActivity_MembersInjector.injectTools(instance, toolsProvider.get());
      FullScreenActivity_MembersInjector.injectMjpegController(instance, mjpegControllerProvider.get());
      return instance;
    }
  }
  public static final class Builder {
    private NhdsContextModule nhdsContextModule;
    private Builder() {
    }
    public Builder nhdsContextModule(NhdsContextModule nhdsContextModule) {
      // A null module fails here at once instead of failing later in build().
      this.nhdsContextModule = Preconditions.checkNotNull(nhdsContextModule);
      return this;
    }
    public NhdsComponent build() {
      // Throws if nhdsContextModule() was never called, so the component never exists without its
      // module.
      Preconditions.checkBuilderRequirement(nhdsContextModule, NhdsContextModule.class);
      return new NhdsComponentImpl(nhdsContextModule);
    }
  }
}
