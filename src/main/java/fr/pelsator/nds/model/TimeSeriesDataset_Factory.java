/*
 * Dagger Factory that builds TimeSeriesDataset instances. It holds one Provider for each
 * constructor argument. get reads each of them and hands the results to the constructor through
 * newInstance.
 */
package fr.pelsator.nds.model;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

public final class TimeSeriesDataset_Factory implements Factory<TimeSeriesDataset> {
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

  public TimeSeriesDataset_Factory(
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
  public TimeSeriesDataset get() {
    // Each call queries every provider again and returns a new TimeSeriesDataset with its own
    // empty series map. The Float values are unboxed, so a null from a provider throws
    // NullPointerException.
    return newInstance(
        nameProvider.get(),
        minProvider.get(),
        maxProvider.get(),
        warningProvider.get(),
        criticalProvider.get(),
        dataUnitProvider.get(),
        toolsProvider.get());
  }

  public static TimeSeriesDataset_Factory create(
      Provider<String> nameProvider,
      Provider<Float> minProvider,
      Provider<Float> maxProvider,
      Provider<Float> warningProvider,
      Provider<Float> criticalProvider,
      Provider<String> dataUnitProvider,
      Provider<Tools> toolsProvider) {
    // Only stores the providers; none of them is queried until get runs.
    return new TimeSeriesDataset_Factory(nameProvider, minProvider, maxProvider, warningProvider, criticalProvider, dataUnitProvider, toolsProvider);
  }

  public static TimeSeriesDataset newInstance(String name, float min, float max, float warning, float critical, String dataUnit, Tools tools) {
    // Static entry point that builds a dataset from plain values, bypassing the providers.
    return new TimeSeriesDataset(name, min, max, warning, critical, dataUnit, tools);
  }
}
