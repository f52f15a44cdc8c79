/*
 * Builds DeleteDowntimeAsyncTask objects for Dagger, passing a TNetwork drawn from the held
 * provider to the task's constructor.
 */
package fr.pelsator.nds.actions.downtime;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.network.TNetwork;

public final class DeleteDowntimeAsyncTask_Factory
    implements Factory<DeleteDowntimeAsyncTask> {
  private final Provider<TNetwork> tNetworkProvider;

  public DeleteDowntimeAsyncTask_Factory(Provider<TNetwork> tNetworkProvider) {
    this.tNetworkProvider = tNetworkProvider;
  }

  @Override
  public DeleteDowntimeAsyncTask get() {
    return newInstance(tNetworkProvider.get());
  }

  public static DeleteDowntimeAsyncTask_Factory create(
      Provider<TNetwork> tNetworkProvider) {
    return new DeleteDowntimeAsyncTask_Factory(tNetworkProvider);
  }

  /**
   * Builds the task straight from a handler without going through the provider; the task still
   * needs the downtime as its first execute argument.
   */
  public static DeleteDowntimeAsyncTask newInstance(TNetwork tNetwork) {
    return new DeleteDowntimeAsyncTask(tNetwork);
  }
}
