/*
 * Supplies AcknowledgementAsyncTask objects to Dagger: get asks the held TNetwork provider on each
 * call and hands the result to newInstance, which runs the task's constructor.
 */
package fr.pelsator.nds.actions.acknowledgement;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.network.TNetwork;

public final class AcknowledgementAsyncTask_Factory
    implements Factory<AcknowledgementAsyncTask> {
  private final Provider<TNetwork> tNetworkProvider;

  public AcknowledgementAsyncTask_Factory(Provider<TNetwork> tNetworkProvider) {
    this.tNetworkProvider = tNetworkProvider;
  }

  @Override
  public AcknowledgementAsyncTask get() {
    // Each call gives a new task, which matters because an Android AsyncTask can be executed only
    // once.
    return newInstance(tNetworkProvider.get());
  }

  public static AcknowledgementAsyncTask_Factory create(
      Provider<TNetwork> tNetworkProvider) {
    return new AcknowledgementAsyncTask_Factory(tNetworkProvider);
  }

  public static AcknowledgementAsyncTask newInstance(TNetwork tNetwork) {
    return new AcknowledgementAsyncTask(tNetwork);
  }
}
