/*
 * Supplies ConfigLayoutList instances: create always returns one shared factory held in a lazily
 * loaded holder class, and each get builds a new list with the no-argument constructor.
 */
package fr.pelsator.nds.ui;

import dagger.internal.Factory;

public final class ConfigLayoutList_Factory implements Factory<ConfigLayoutList> {
  @Override
  public ConfigLayoutList get() {
    return newInstance();
  }

  public static ConfigLayoutList_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigLayoutList newInstance() {
    return new ConfigLayoutList();
  }

  private static final class InstanceHolder {
    static final ConfigLayoutList_Factory INSTANCE = new ConfigLayoutList_Factory();
  }
}
