/*
 * Dagger Factory that builds SingleValuedDataset instances. It holds one Provider for each
 * constructor argument. get reads each of them and passes the results to the constructor through
 * newInstance.
 */
package fr.pelsator.nds.model;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class SingleValuedDataset_Factory implements Factory<SingleValuedDataset> {
  /**
   * The seven provider fields follow the constructor's parameter order: name, min, max, warning,
   * critical, dataUnit, tools.
   */
  private final Provider<String> nameProvider;

  private final Provider<Float> minProvider;

  private final Provider<Float> maxProvider;

  private final Provider<Float> warningProvider;

  private final Provider<Float> criticalProvider;

  private final Provider<String> dataUnitProvider;

  private final Provider<Tools> toolsProvider;

  public SingleValuedDataset_Factory(
      Provider<String> nameProvider,
      Provider<Float> minProvider,
      Provider<Float> maxProvider,
      Provider<Float> warningProvider,
      Provider<Float> criticalProvider,
      Provider<String> dataUnitProvider,
      Provider<Tools> toolsProvider) {
    this.nameProvider = nameProvider;
    this.minProvider = minProvider;
    this.maxProvider = maxProvider;
    this.warningProvider = warningProvider;
    this.criticalProvider = criticalProvider;
    this.dataUnitProvider = dataUnitProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public SingleValuedDataset get() {
    // Each call asks every provider again and returns a new SingleValuedDataset, so no instance is
    // shared. The Float values are unboxed into the float parameters, which would throw
    // NullPointerException if a provider returned null.
    return newInstance(
        nameProvider.get(),
        minProvider.get(),
        maxProvider.get(),
        warningProvider.get(),
        criticalProvider.get(),
        dataUnitProvider.get(),
        toolsProvider.get());
  }

  public static SingleValuedDataset_Factory create(
      Provider<String> nameProvider,
      Provider<Float> minProvider,
      Provider<Float> maxProvider,
      Provider<Float> warningProvider,
      Provider<Float> criticalProvider,
      Provider<String> dataUnitProvider,
      Provider<Tools> toolsProvider) {
    // Only wraps the providers; nothing is read from them until get is called.
    return new SingleValuedDataset_Factory(nameProvider, minProvider, maxProvider, warningProvider, criticalProvider, dataUnitProvider, toolsProvider);
  }

  public static SingleValuedDataset newInstance(String name, float min, float max, float warning, float critical, String dataUnit, Tools tools) {
    // Static entry point that builds a dataset from plain values without going through any
    // Provider.
    return new SingleValuedDataset(name, min, max, warning, critical, dataUnit, tools);
  }
}
