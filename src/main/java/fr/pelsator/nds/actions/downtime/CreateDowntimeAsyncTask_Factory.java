/*
 * Builds CreateDowntimeAsyncTask objects for Dagger: create wraps a TNetwork provider, get asks it
 * for a network handler on every call, and newInstance passes that handler to the task's
 * constructor.
 */
package fr.pelsator.nds.actions.downtime;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.network.TNetwork;

public final class CreateDowntimeAsyncTask_Factory
    implements Factory<CreateDowntimeAsyncTask> {
  private final Provider<TNetwork> tNetworkProvider;

  public CreateDowntimeAsyncTask_Factory(Provider<TNetwork> tNetworkProvider) {
    this.tNetworkProvider = tNetworkProvider;
  }

  @Override
  public CreateDowntimeAsyncTask get() {
    // Gives a separate task per call, since each AsyncTask runs only once.
    return newInstance(tNetworkProvider.get());
  }

  public static CreateDowntimeAsyncTask_Factory create(
      Provider<TNetwork> tNetworkProvider) {
    return new CreateDowntimeAsyncTask_Factory(tNetworkProvider);
  }

  public static CreateDowntimeAsyncTask newInstance(TNetwork tNetwork) {
    return new CreateDowntimeAsyncTask(tNetwork);
  }
}
