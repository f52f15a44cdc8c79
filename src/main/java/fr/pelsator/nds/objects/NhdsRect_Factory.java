/*
 * Builds NhdsRect instances for Dagger from six providers, one for each constructor argument.
 * get() asks each provider for a value in the order the constructor takes them and passes the
 * values to newInstance, which calls the constructor directly. create() only wraps the six
 * providers in a new factory. newInstance can also be called with ready-made values, and then no
 * provider is involved.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.ui.NhdsActivity;

import java.util.HashMap;

public final class NhdsRect_Factory implements Factory<NhdsRect>
{
	/**
	 * Each provider is fixed at construction. Whether two NhdsRect objects share an argument
	 * depends on how that provider is scoped, not on this factory.
	 */
	private final Provider<Context> contextProvider;
	private final Provider<HashMap<String, String>> frameProvider;
	private final Provider<Handler> detailsHandlerProvider;
	private final Provider<NhdsActivity> nhdsActivityProvider;
	private final Provider<TNetwork> tNetworkProvider;
	private final Provider<Tools> toolsProvider;

	public NhdsRect_Factory(Provider<Context> contextProvider,
							Provider<HashMap<String, String>> frameProvider,
							Provider<Handler> detailsHandlerProvider,
							Provider<NhdsActivity> nhdsActivityProvider,
							Provider<TNetwork> tNetworkProvider,
							Provider<Tools> toolsProvider)
	{
		this.contextProvider = contextProvider;
		this.frameProvider = frameProvider;
		this.detailsHandlerProvider = detailsHandlerProvider;
		this.nhdsActivityProvider = nhdsActivityProvider;
		this.tNetworkProvider = tNetworkProvider;
		this.toolsProvider = toolsProvider;
	}

	@Override
	public NhdsRect get()
	{
		// Every call pulls fresh values from all six providers. So each get() returns a new
		// NhdsRect, even when some of its arguments are shared.
		return newInstance(contextProvider.get(),
						   frameProvider.get(),
						   detailsHandlerProvider.get(),
						   nhdsActivityProvider.get(),
						   tNetworkProvider.get(),
						   toolsProvider.get());
	}

	public static NhdsRect_Factory create(Provider<Context> contextProvider,
										  Provider<HashMap<String, String>> frameProvider,
										  Provider<Handler> detailsHandlerProvider,
										  Provider<NhdsActivity> nhdsActivityProvider,
										  Provider<TNetwork> tNetworkProvider,
										  Provider<Tools> toolsProvider)
	{
		return new NhdsRect_Factory(contextProvider,
									frameProvider,
									detailsHandlerProvider,
									nhdsActivityProvider,
									tNetworkProvider,
									toolsProvider);
	}

	public static NhdsRect newInstance(Context context,
									   HashMap<String, String> frame,
									   Handler detailsHandler,
									   NhdsActivity nhdsActivity,
									   TNetwork tNetwork,
									   Tools tools)
	{
		// Argument order must match the NhdsRect constructor. Every value is passed through
		// without checks.
		return new NhdsRect(context, frame, detailsHandler, nhdsActivity, tNetwork, tools);
	}
}
