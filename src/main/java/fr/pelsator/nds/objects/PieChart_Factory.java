/*
 * Builds PieChart instances for Dagger from three providers: context, network data map and Tools.
 * get() pulls one value from each provider and passes them to newInstance, which calls the
 * PieChart constructor directly. create() only wraps the providers in a new factory.
 */
package fr.pelsator.nds.objects;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;

public final class PieChart_Factory implements Factory<PieChart>
{
	private final Provider<Context> contextProvider;
	private final Provider<HashMap<String, String>> networkDataProvider;
	private final Provider<Tools> toolsProvider;

	public PieChart_Factory(Provider<Context> contextProvider,
							Provider<HashMap<String, String>> networkDataProvider,
							Provider<Tools> toolsProvider)
	{
		this.contextProvider = contextProvider;
		this.networkDataProvider = networkDataProvider;
		this.toolsProvider = toolsProvider;
	}

	@Override
	public PieChart get()
	{
		// Fresh values are asked for on every call, so each get() yields a new chart built from
		// whatever map the provider returns.
		return newInstance(contextProvider.get(), networkDataProvider.get(), toolsProvider.get());
	}

	public static PieChart_Factory create(Provider<Context> contextProvider,
										  Provider<HashMap<String, String>> networkDataProvider,
										  Provider<Tools> toolsProvider)
	{
		return new PieChart_Factory(contextProvider, networkDataProvider, toolsProvider);
	}

	public static PieChart newInstance(Context context, HashMap<String, String> networkData, Tools tools)
	{
		// Argument order must match the constructor PieChart marks with @Inject.
		return new PieChart(context, networkData, tools);
	}
}
