/*
 * Builds AuthenticationAsyncTask objects for Dagger from a TNetwork taken from the held provider
 * on each get call.
 */
package fr.pelsator.nds.actions.authentication;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.network.TNetwork;

public final class AuthenticationAsyncTask_Factory
    implements Factory<AuthenticationAsyncTask> {
  private final Provider<TNetwork> tNetworkProvider;

  public AuthenticationAsyncTask_Factory(Provider<TNetwork> tNetworkProvider) {
    this.tNetworkProvider = tNetworkProvider;
  }

  @Override
  public AuthenticationAsyncTask get() {
    // The returned task has no delegate yet, so callers must call setDelegate before execute, or
    // onPostExecute fails on a null delegate.
    return newInstance(tNetworkProvider.get());
  }

  public static AuthenticationAsyncTask_Factory create(
      Provider<TNetwork> tNetworkProvider) {
    return new AuthenticationAsyncTask_Factory(tNetworkProvider);
  }

  public static AuthenticationAsyncTask newInstance(TNetwork tNetwork) {
    return new AuthenticationAsyncTask(tNetwork);
  }
}
