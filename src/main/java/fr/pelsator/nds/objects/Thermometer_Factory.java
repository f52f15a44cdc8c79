/*
 * Dagger factory for Thermometer holding one provider per constructor argument. On each get() it
 * asks all four providers for a value and builds a new Thermometer, so nothing is kept between
 * calls.
 */
package fr.pelsator.nds.objects;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

import java.util.HashMap;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Thermometer_Factory implements Factory<Thermometer> {
  private final Provider<Context> contextProvider;

  private final Provider<HashMap<String, String>> networkDataProvider;

  private final Provider<Boolean> fullScreenProvider;

  private final Provider<Tools> toolsProvider;

  public Thermometer_Factory(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider,
      Provider<Boolean> fullScreenProvider, Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.networkDataProvider = networkDataProvider;
    this.fullScreenProvider = fullScreenProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public Thermometer get() {
    // The Boolean from fullScreenProvider is unboxed here, so a null value would throw
    // NullPointerException.
    return newInstance(contextProvider.get(), networkDataProvider.get(), fullScreenProvider.get(), toolsProvider.get());
  }

  public static Thermometer_Factory create(Provider<Context> contextProvider,
      Provider<HashMap<String, String>> networkDataProvider,
      Provider<Boolean> fullScreenProvider, Provider<Tools> toolsProvider) {
    return new Thermometer_Factory(contextProvider, networkDataProvider, fullScreenProvider, toolsProvider);
  }

  // Static entry point that bypasses the providers, for callers that already hold the four values.
  public static Thermometer newInstance(Context context, HashMap<String, String> networkData,
      boolean fullScreen, Tools tools) {
    return new Thermometer(context, networkData, fullScreen, tools);
  }
}
