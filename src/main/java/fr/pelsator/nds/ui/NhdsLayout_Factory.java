/*
 * Builds NhdsLayout instances from three providers. create wraps the providers in a factory, and
 * each get asks every provider for its current value and passes them to newInstance, which calls
 * the layout's injecting constructor. Every get therefore yields a new layout rather than a shared
 * one.
 */
package fr.pelsator.nds.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.NhdsApplication;

public final class NhdsLayout_Factory implements Factory<NhdsLayout> {
  private final Provider<Context> contextProvider;

  private final Provider<NhdsAbstractActivity> parentActivityProvider;

  private final Provider<NhdsApplication> nhdsApplicationProvider;

  public NhdsLayout_Factory(Provider<Context> contextProvider,
      Provider<NhdsAbstractActivity> parentActivityProvider,
      Provider<NhdsApplication> nhdsApplicationProvider) {
    this.contextProvider = contextProvider;
    this.parentActivityProvider = parentActivityProvider;
    this.nhdsApplicationProvider = nhdsApplicationProvider;
  }

  @Override
  public NhdsLayout get() {
    return newInstance(contextProvider.get(), parentActivityProvider.get(), nhdsApplicationProvider.get());
  }

  public static NhdsLayout_Factory create(Provider<Context> contextProvider,
      Provider<NhdsAbstractActivity> parentActivityProvider,
      Provider<NhdsApplication> nhdsApplicationProvider) {
    return new NhdsLayout_Factory(contextProvider, parentActivityProvider, nhdsApplicationProvider);
  }

  /**
   * Calls the constructor directly, so a caller that already holds the three values can build a
   * layout without any providers.
   */
  public static NhdsLayout newInstance(Context context, NhdsAbstractActivity parentActivity,
      NhdsApplication nhdsApplication) {
    return new NhdsLayout(context, parentActivity, nhdsApplication);
  }
}
