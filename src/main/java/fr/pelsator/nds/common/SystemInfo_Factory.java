/*
 * Dagger-style factory that builds a SystemInfo from an application taken from the supplied
 * provider. get() queries the provider and creates a new SystemInfo on every call. The static
 * create and newInstance build the factory or the object directly.
 */
package fr.pelsator.nds.common;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.NhdsApplication;

public final class SystemInfo_Factory implements Factory<SystemInfo> {
  private final Provider<NhdsApplication> nhdsApplicationProvider;

  public SystemInfo_Factory(Provider<NhdsApplication> nhdsApplicationProvider) {  
    this.nhdsApplicationProvider = nhdsApplicationProvider;
  }

  @Override
  public SystemInfo get() {  
    return newInstance(nhdsApplicationProvider.get());
  }

  public static SystemInfo_Factory create(Provider<NhdsApplication> nhdsApplicationProvider) {  
    return new SystemInfo_Factory(nhdsApplicationProvider);
  }

  public static SystemInfo newInstance(NhdsApplication nhdsApplication) {  
    return new SystemInfo(nhdsApplication);
  }
}
