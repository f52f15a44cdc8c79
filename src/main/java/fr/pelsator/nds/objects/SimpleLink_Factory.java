/*
 * Builds SimpleLink views for the Dagger dependency-injection library. It keeps one Provider per
 * constructor argument, and each get pulls a fresh value from every provider and hands them to the
 * constructor. create only wraps the providers in a new factory, while newInstance skips the
 * providers and calls the constructor with ready values.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Point;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class SimpleLink_Factory implements Factory<SimpleLink> {
    /**
     * Providers are kept in the constructor's own argument order, which get follows when passing
     * their values on.
     */
    private final Provider<Point> pStartProvider;
    private final Provider<Point> pEndProvider;
    private final Provider<Double> fluxPositionProvider;
    private final Provider<String> datasetProvider;
    private final Provider<Context> contextProvider;
    private final Provider<Tools> toolsProvider;

    public SimpleLink_Factory(Provider<Point> pStartProvider,
                              Provider<Point> pEndProvider,
                              Provider<Double> fluxPositionProvider,
                              Provider<String> datasetProvider,
                              Provider<Context> contextProvider,
                              Provider<Tools> toolsProvider) {
        this.pStartProvider = pStartProvider;
        this.pEndProvider = pEndProvider;
        this.fluxPositionProvider = fluxPositionProvider;
        this.datasetProvider = datasetProvider;
        this.contextProvider = contextProvider;
        this.toolsProvider = toolsProvider;
    }

    @Override
    public SimpleLink get() {
        // Every call asks each provider again, once and in argument order, and returns a new
        // SimpleLink, so no view is shared between calls.
        return newInstance(pStartProvider.get(), pEndProvider.get(), fluxPositionProvider.get(), datasetProvider.get(), contextProvider.get(), toolsProvider.get());
    }

    public static SimpleLink_Factory create(Provider<Point> pStartProvider,
                                            Provider<Point> pEndProvider,
                                            Provider<Double> fluxPositionProvider,
                                            Provider<String> datasetProvider,
                                            Provider<Context> contextProvider,
                                            Provider<Tools> toolsProvider) {
        return new SimpleLink_Factory(pStartProvider,
                pEndProvider,
                fluxPositionProvider,
                datasetProvider,
                contextProvider,
                toolsProvider);
    }

    public static SimpleLink newInstance(Point pStart,
                                         Point pEnd,
                                         Double fluxPosition,
                                         String dataset,
                                         Context context,
                                         Tools tools) {
        // Arguments must stay in SimpleLink's constructor order: start, end, flux position,
        // dataset, context, tools.
        return new SimpleLink(pStart, pEnd, fluxPosition, dataset, context, tools);
    }
}
