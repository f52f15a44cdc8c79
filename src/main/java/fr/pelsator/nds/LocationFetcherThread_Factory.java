/*
 * Dagger factory that builds a new LocationFetcherThread on every get(), reading the listener and
 * application from their providers at that moment. create() stores the providers, and newInstance
 * builds the thread directly from values the caller already has.
 */
package fr.pelsator.nds;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.network.TNetwork;

public final class LocationFetcherThread_Factory implements Factory<LocationFetcherThread> {
  private final Provider<TNetwork.NHDSLocationListener> myLocationListenerProvider;

  private final Provider<NhdsApplication> nhdsApplicationProvider;

  public LocationFetcherThread_Factory(
      Provider<TNetwork.NHDSLocationListener> myLocationListenerProvider,
      Provider<NhdsApplication> nhdsApplicationProvider) {
    this.myLocationListenerProvider = myLocationListenerProvider;
    this.nhdsApplicationProvider = nhdsApplicationProvider;
  }

  @Override
  public LocationFetcherThread get() {
    // Nothing is cached, so each call returns a new, unstarted thread. start() must run on it
    // before requestLocation() or quit().
    return newInstance(myLocationListenerProvider.get(), nhdsApplicationProvider.get());
  }

  public static LocationFetcherThread_Factory create(
      Provider<TNetwork.NHDSLocationListener> myLocationListenerProvider,
      Provider<NhdsApplication> nhdsApplicationProvider) {
    return new LocationFetcherThread_Factory(myLocationListenerProvider, nhdsApplicationProvider);
  }

  public static LocationFetcherThread newInstance(
      TNetwork.NHDSLocationListener myLocationListener, NhdsApplication nhdsApplication) {
    return new LocationFetcherThread(myLocationListener, nhdsApplication);
  }
}
