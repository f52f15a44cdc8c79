/*
 * Sets the public tools field of a DetailsActivity. injectMembers takes one value from the
 * provider on each call, and the static injectTools lets a caller assign a given instance.
 * DetailsActivity reads the field in onCreate, so injection has to run before that.
 */
package fr.pelsator.nds.ui;

import dagger.MembersInjector;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class DetailsActivity_MembersInjector implements MembersInjector<DetailsActivity> {
  private final Provider<Tools> toolsProvider;

  public DetailsActivity_MembersInjector(Provider<Tools> toolsProvider) {
    this.toolsProvider = toolsProvider;
  }

  public static MembersInjector<DetailsActivity> create(Provider<Tools> toolsProvider) {
    return new DetailsActivity_MembersInjector(toolsProvider);
  }

  @Override
  public void injectMembers(DetailsActivity instance) {
    injectTools(instance, toolsProvider.get());
  }

  public static void injectTools(DetailsActivity instance, Tools tools) {
    instance.tools = tools;
  }
}
