/*
 * Keeps the app's single component in an enum singleton; getNhdsComponent returns null until
 * NhdsApplication.onCreate has called initializeApplicationComponent.
 */
package fr.pelsator.nds;

import fr.pelsator.nds.module.NhdsContextModule;

public enum Injector {
  INSTANCE;

  private NhdsComponent nhdsComponent;

  void initializeApplicationComponent(NhdsApplication application) {
    nhdsComponent = DaggerNhdsComponent.builder()
        .nhdsContextModule(new NhdsContextModule(application))
        .build();
  }

  public NhdsComponent getNhdsComponent() {
    return nhdsComponent;
  }
}
