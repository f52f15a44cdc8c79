/*
 * Fills the three @Inject fields of a LoadingActivity from Dagger providers. The constructor and
 * create() only store the providers. injectMembers later asks each provider for a value and
 * assigns it through the matching static method, in the order nhdsApplication, tNetwork, configs.
 * The static methods can also set one field alone, which works because those fields are public.
 */
package fr.pelsator.nds.ui;

import dagger.MembersInjector;
import dagger.internal.Provider;

import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.network.TNetwork;

public final class LoadingActivity_MembersInjector implements MembersInjector<LoadingActivity> {
    private final Provider<NhdsApplication> nhdsApplicationProvider;
    private final Provider<TNetwork> tNetworkProvider;
    private final Provider<ConfigLayoutList> configsProvider;

    public LoadingActivity_MembersInjector(
            Provider<NhdsApplication> nhdsApplicationProvider,
            Provider<TNetwork> tNetworkProvider,
            Provider<ConfigLayoutList> configsProvider) {
        this.nhdsApplicationProvider = nhdsApplicationProvider;
        this.tNetworkProvider = tNetworkProvider;
        this.configsProvider = configsProvider;
    }

    public static MembersInjector<LoadingActivity> create(
            Provider<NhdsApplication> nhdsApplicationProvider,
            Provider<TNetwork> tNetworkProvider,
            Provider<ConfigLayoutList> configsProvider) {
        return new LoadingActivity_MembersInjector(
                nhdsApplicationProvider, tNetworkProvider, configsProvider);
    }

    /**
     * Each call asks the providers again, so whether instances are shared depends on how each
     * provider is scoped.
     */
    @Override
    public void injectMembers(LoadingActivity instance) {
        injectNhdsApplication(instance, nhdsApplicationProvider.get());
        injectTNetwork(instance, tNetworkProvider.get());
        injectConfigs(instance, configsProvider.get());
    }

    public static void injectNhdsApplication(LoadingActivity instance, NhdsApplication nhdsApplication) {
        instance.nhdsApplication = nhdsApplication;
    }

    public static void injectTNetwork(LoadingActivity instance, TNetwork tNetwork) {
        instance.tNetwork = tNetwork;
    }

    public static void injectConfigs(LoadingActivity instance, ConfigLayoutList configs) {
        instance.configs = configs;
    }
}
