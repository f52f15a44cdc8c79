/*
 * Builds TNetwork instances for dependency injection from three providers, taking a fresh value
 * from each provider on every get call and passing them to the constructor.
 */
package fr.pelsator.nds.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.common.SystemInfo;
import fr.pelsator.nds.common.Tools;

public final class TNetwork_Factory implements Factory<TNetwork> {

	private final Provider<NhdsApplication> nhdsApplicationProvider;
	private final Provider<SystemInfo> systemInfoProvider;
	private final Provider<Tools> toolsProvider;

	public TNetwork_Factory(Provider<NhdsApplication> nhdsApplicationProvider,
			Provider<SystemInfo> systemInfoProvider,
			Provider<Tools> toolsProvider) {
		this.nhdsApplicationProvider = nhdsApplicationProvider;
		this.systemInfoProvider = systemInfoProvider;
		this.toolsProvider = toolsProvider;
	}

	@Override
	public TNetwork get() {
		return newInstance(nhdsApplicationProvider.get(),
				systemInfoProvider.get(), toolsProvider.get());
	}

	public static TNetwork_Factory create(
			Provider<NhdsApplication> nhdsApplicationProvider,
			Provider<SystemInfo> systemInfoProvider,
			Provider<Tools> toolsProvider) {
		return new TNetwork_Factory(nhdsApplicationProvider, systemInfoProvider,
				toolsProvider);
	}

	/**
	 * Calls the injected constructor directly, which also starts a location fetcher thread for
	 * each new instance.
	 */
	public static TNetwork newInstance(NhdsApplication nhdsApplication,
			SystemInfo systemInfo, Tools tools) {
		return new TNetwork(nhdsApplication, systemInfo, tools);
	}
}
