/*
 * Builds RemoteActionAsyncTask objects for Dagger; get draws a TNetwork from the held provider on
 * every call and passes it through newInstance to the constructor.
 */
package fr.pelsator.nds.actions.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.network.TNetwork;

public final class RemoteActionAsyncTask_Factory
    implements Factory<RemoteActionAsyncTask> {
  /**
   * Read on every get call, so each task takes whatever handler the provider returns at that
   * moment.
   */
  private final Provider<TNetwork> tNetworkProvider;

  public RemoteActionAsyncTask_Factory(Provider<TNetwork> tNetworkProvider) {
    this.tNetworkProvider = tNetworkProvider;
  }

  @Override
  public RemoteActionAsyncTask get() {
    return newInstance(tNetworkProvider.get());
  }

  public static RemoteActionAsyncTask_Factory create(
      Provider<TNetwork> tNetworkProvider) {
    return new RemoteActionAsyncTask_Factory(tNetworkProvider);
  }

  public static RemoteActionAsyncTask newInstance(TNetwork tNetwork) {
    return new RemoteActionAsyncTask(tNetwork);
  }
}
