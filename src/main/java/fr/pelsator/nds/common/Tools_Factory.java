/*
 * Supplies Tools for Dagger: create() returns one shared factory held by the nested holder, while
 * get() builds a new Tools each time.
 */
package fr.pelsator.nds.common;

import dagger.internal.Factory;

public final class Tools_Factory implements Factory<Tools> {
  @Override
  public Tools get() {
    return newInstance();
  }

  public static Tools_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Tools newInstance() {
    return new Tools();
  }

  private static final class InstanceHolder {
    static final Tools_Factory INSTANCE = new Tools_Factory();
  }
}
